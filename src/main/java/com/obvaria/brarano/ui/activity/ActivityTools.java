/*
 * Shows a two-column grid of tool shortcuts and sends each tap either to a target screen or to a
 * dialog-driven flow: the last-viewed bookmark, a surah picker, an ayah range, or audio playback.
 * The "addHome" intent extra, read in loadShortcuts, decides what the grid holds and what a tap
 * does. When it is set, a tap moves the item onto the saved home-page list and removes it from the
 * grid. loadShortcuts must run before setupShortcutList, because the adapter is built over the
 * list it fills. The shared SoundPlayer is started by playAyatOlKorsi and released when its dialog
 * is cancelled or in onPause.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ShortcutAdapter;

import app.bookmark.BookmarkStore;

import com.obvaria.brarano.ui.customview.GridLayoutManagerRtl;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.obvaria.brarano.ui.customview.LastViewDialog;
import com.obvaria.brarano.ui.customview.PopupSelectMenu;
import com.obvaria.brarano.ui.customview.SelectOptionsDialog;
import com.negahetazheco.brarano.R;

import app.quran.data.AyahRepository;
import app.quran.data.SurahQuery;

import app.quran.settings2.PlaySoundRangeDialog;

import app.text.AyahInfo;
import app.text.AyahText;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

import listeners.ListListener;

import app.model4.MenuItem;

import player.SoundPlayer;

import app.prefs.AppPreferences;
import app.prefs.ShortcutCreator;

import request.RequestParams;

import app.util2.ActivityUtils;
import app.util2.ToastUtils;

public class ActivityTools extends NAppCompatActivity {

    /**
     * Filled by ViewInjector in onCreate, so it stays null until inject() has run.
     */
    private ToolsViews views;
    private ShortcutAdapter shortcutAdapter;
    /**
     * The adapter is given this same list. In add-to-home mode a tapped entry is removed from both
     * at the same position.
     */
    private ArrayList<MenuItem> shortcuts = new ArrayList<MenuItem>();
    /**
     * Items already on the home page, loaded from the saved menu. Used to skip duplicates and
     * written out by saveHomeShortcuts.
     */
    private ArrayList<MenuItem> homeShortcuts = new ArrayList<MenuItem>();
    private SoundPlayer audioPlayer = new SoundPlayer(getContext());
    /**
     * Set from the "addHome" extra. It switches item taps from opening screens to adding them to
     * the home page.
     */
    boolean addHome = false;

    /**
     * Lets the user pick one of eight last-view categories and looks up the newest bookmark of the
     * matching stored type. If one exists, it opens the screen at that spot; otherwise it shows
     * that category's error toast.
     */
    private void openLastViewMenu() {
        LastViewDialog dialog = new LastViewDialog(this);
        dialog.setCancelable(true);
        dialog.setListener(new LastViewDialog.OnOptionSelectListener() {
            @Override
            public void onSelect(int selectedType) {
                RequestParams item = null;
                // Each dialog choice maps to a fixed bookmark type number passed to BookmarkStore.
                // A choice outside 1–8 leaves item null and reaches the error switch, where no
                // case matches, so nothing happens.
                switch (selectedType) {
                    case 1:
                        item = BookmarkStore.getLatestBookmark(getContext(), 5);
                        break;
                    case 2:
                        item = BookmarkStore.getLatestBookmark(getContext(), 6);
                        break;
                    case 3:
                        item = BookmarkStore.getLatestBookmark(getContext(), 4);
                        break;
                    case 4:
                        item = BookmarkStore.getLatestBookmark(getContext(), 11);
                        break;
                    case 5:
                        item = BookmarkStore.getLatestBookmark(getContext(), 7);
                        break;
                    case 6:
                        item = BookmarkStore.getLatestBookmark(getContext(), 8);
                        break;

                    case 7:
                        item = BookmarkStore.getLatestBookmark(getContext(), 9);
                        break;
                    case 8:
                        item = BookmarkStore.getLatestBookmark(getContext(), 10);
                        break;

                }

                if (item != null) {
                    Bundle bundle = new Bundle();
                    // Choices 1, 3, 4, 5 and 7 parse the bookmark name as an integer page or item
                    // id. Choices 2, 6 and 8 treat the name as an ayah id and resolve it through
                    // AyahRepository before opening a screen.
                    switch (selectedType) {
                        case 1:
                            bundle.putInt("page", Integer.parseInt(item.getName()));
                            ActivityUtils.startActivityWithExtras(ActivityTools.this, ActivityQuran.class, bundle, false);
                            break;

                        case 3:
                            bundle.putInt("itemid", Integer.parseInt(item.getName()));
                            ActivityUtils.startActivityWithExtras(ActivityTools.this, ActivityGalretiaDetail.class, bundle, false);
                            break;

                        case 4:
                            bundle.putInt("itemid", Integer.parseInt(item.getName()));
                            ActivityUtils.startActivityWithExtras(ActivityTools.this, ActivityGalretiaDetail.class, bundle, false);
                            break;

                        case 2:
                            // The resolved ayah supplies the page and surah, and its file name is
                            // passed under "surAye". The same three extras go to ActivityQuran,
                            // ActivityQuranTarjomeh or ActivityQuranTafsir depending on the
                            // choice.
                            AyahText ayah = AyahRepository.getAyahById(getContext(), item.getName());
                            bundle.putInt("page", ayah.page);
                            bundle.putInt("sure", ayah.surah);
                            bundle.putString("surAye", ayah.fileName);
                            ActivityUtils.startActivityWithExtras(ActivityTools.this, ActivityQuran.class, bundle, false);
                            break;

                        case 6:
                            AyahText ayah2 = AyahRepository.getAyahById(getContext(), item.getName());
                            bundle.putInt("page", ayah2.page);
                            bundle.putInt("sure", ayah2.surah);
                            bundle.putString("surAye", ayah2.fileName);
                            ActivityUtils.startActivityWithExtras(ActivityTools.this, ActivityQuranTarjomeh.class, bundle, false);
                            break;

                        case 8:
                            AyahText ayah3 = AyahRepository.getAyahById(getContext(), item.getName());
                            bundle.putInt("page", ayah3.page);
                            bundle.putInt("sure", ayah3.surah);
                            bundle.putString("surAye", ayah3.fileName);
                            ActivityUtils.startActivityWithExtras(ActivityTools.this, ActivityQuranTafsir.class, bundle, false);
                            break;

                        case 5:
                            bundle.putInt("page", Integer.parseInt(item.getName()));
                            ActivityUtils.startActivityWithExtras(ActivityTools.this, ActivityQuranTarjomeh.class, bundle, false);
                            break;

                        case 7:
                            bundle.putInt("page", Integer.parseInt(item.getName()));
                            ActivityUtils.startActivityWithExtras(ActivityTools.this, ActivityQuranTafsir.class, bundle, false);
                            break;
                    }
                } else {
                    // Each pair of choices shares one error text: 1–2 Quran, 3–4 Galretia, 5–6
                    // translation, 7–8 tafsir.
                    switch (selectedType) {
                        case 1:
                            ToastUtils.showError(ActivityTools.this, R.string.last_view_err_quran);
                            break;

                        case 2:
                            ToastUtils.showError(ActivityTools.this, R.string.last_view_err_quran);
                            break;

                        case 3:
                            ToastUtils.showError(ActivityTools.this, R.string.last_view_err_galretia);
                            break;

                        case 4:
                            ToastUtils.showError(ActivityTools.this, R.string.last_view_err_galretia);
                            break;

                        case 5:
                            ToastUtils.showError(ActivityTools.this, R.string.last_view_err_tarjome);
                            break;

                        case 6:
                            ToastUtils.showError(ActivityTools.this, R.string.last_view_err_tarjome);
                            break;

                        case 7:
                            ToastUtils.showError(ActivityTools.this, R.string.last_view_err_tafsir);
                            break;

                        case 8:
                            ToastUtils.showError(ActivityTools.this, R.string.last_view_err_tafsir);
                            break;

                    }
                }

            }
        }).show();
    }

    /**
     * Loads surahs in ascending id order and shows them in a three-column bottom-sheet picker that
     * acts on the first tap. It then opens ActivityLoghatname for the chosen surah. Load errors
     * are ignored, so nothing is shown on failure.
     */
    private void showSureDialog() {
        SurahQuery.listSurahs(getContext(), "id_asc", "", new ListListener() {
            @Override
            public void onListLoaded(final ArrayList<AyahInfo> sures) {

                ArrayList<SelectOptionsDialog.OptionItem> strings = new ArrayList<SelectOptionsDialog.OptionItem>();
                // The option list mirrors the loaded list index for index, so the index the dialog
                // reports maps straight back into sures.
                strings.add(new SelectOptionsDialog.OptionItem(sures.get(0).getText(), null));

                for (int i = 1; i < sures.size(); i++) {
                    strings.add(new SelectOptionsDialog.OptionItem(sures.get(i).getText(), null));
                }

                new SelectOptionsDialog(getActivity())
                        .setTitle(getString(R.string.sure))
                        .setItems(strings)
                        .setCancelable(true)
                        .setInstantSelect(true)
                        .setBottomSheet(true)
                        .setColumns(3)
                        .setSelectedIndex(0)
                        .setTextColor(R.color.text_primary)
                        .setDialogColor(R.color.gray_light)
                        .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                            @Override
                            public void onSelect(final int index) {
                                Bundle bundle = new Bundle();
                                // The chosen surah's surah field, not its list position, is what
                                // is passed as "sure".
                                bundle.putInt("sure", sures.get(index).surah);
                                ActivityUtils.startActivityWithExtras(ActivityTools.this, ActivityLoghatname.class, bundle, false);
                            }
                        })
                        .show();
            }

            @Override
            public void onError(String error) {
            }
        });

    }

    /**
     * Offers a single "add to phone home" popup action for a grid item, reached by both a long
     * press and the item's menu button.
     */
    private void showShortcutMenu(View v, int position) {
        final MenuItem item = shortcuts.get(position);
        if (item.target == null)
            return; // no screen to put on the phone's home
        ArrayList<PopupSelectMenu.PopupItem> menu = new ArrayList<PopupSelectMenu.PopupItem>();
        menu.add(new PopupSelectMenu.PopupItem(getString(R.string.shortcut_phone_add), null));
        new PopupSelectMenu(getContext(), v)
                .setItems(menu)
                .setOnItemClickListener(new PopupSelectMenu.OnPopupItemClickListener() {
                    @Override
                    public void onItemClick2(int selectedItem) {
                        ShortcutCreator creator = new ShortcutCreator(getActivity(), getContext());
                        // Item 15 gets the same fixed itemid/position extras that onShortcutClick
                        // uses when it is tapped. The phone shortcut therefore opens the same
                        // detail entry as a tap.
                        if (item.id == 15) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("itemid", 294);
                            bundle.putInt("position", 3);
                            creator.createShortcut(item.target, bundle, item.title, item.iconRes, item.id);
                        } else {
                            creator.createShortcut(item.target, null, item.title, item.iconRes, item.id);
                        }
                    }
                })
                .show();
    }

    /**
     * Asks for a start and an end index under one of three range types. It opens the Quran reader
     * at the first ayah of the start unit and passes the last ayah of the end unit.
     */
    private void openAyahRange() {
        PlaySoundRangeDialog dialog = new PlaySoundRangeDialog(getActivity());
        dialog.setListener(new PlaySoundRangeDialog.OnRangeSelectedListener() {
            @Override
            public void onRangeSelected(int rangeType, int startIndex, int endIndex) {
                // Any index of zero or below is rejected before the repository is queried. For
                // example, start 0 and end 5 shows the error and opens nothing.
                if (startIndex <= 0 || endIndex <= 0) {
                    ToastUtils.showError(getContext(), R.string.err_geting_data);
                    return;
                }

                AyahText startItem = null;
                AyahText endItem = null;

                // rangeType 1 reads the indices as page numbers, 2 as juz numbers, and any other
                // value as hizb numbers. For example, type 1 with start 3 and end 5 runs from the
                // first ayah on page 3 to the last ayah on page 5.
                if (rangeType == 1) {
                    startItem = AyahRepository.getFirstAyahOnPage(getContext(), startIndex);
                    endItem = AyahRepository.getLastAyahOnPage(getContext(), endIndex);
                } else if (rangeType == 2) {
                    startItem = AyahRepository.getFirstAyahOfJuz(getContext(), startIndex);
                    endItem = AyahRepository.getLastAyahOfJuz(getContext(), endIndex);
                } else {
                    startItem = AyahRepository.getFirstAyahOfHizb(getContext(), startIndex);
                    endItem = AyahRepository.getLastAyahOfHizb(getContext(), endIndex);
                }

                // A null from either lookup aborts with the same error, so the reader is never
                // opened with only one end of the range known.
                if (startItem == null || endItem == null) {
                    ToastUtils.showError(getContext(), R.string.err_geting_data);
                    return;
                }

                // Pass the end of the range
                Bundle bundle = new Bundle();
                bundle.putInt("page", startItem.page);
                bundle.putInt("sure", startItem.surah);
                bundle.putString("endSurAye", endItem.fileName);
                ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuran.class, bundle, false);
            }
        });
        dialog.show();
    }

    /**
     * Starts the asset audio, then shows a non-cancelable info dialog with the text. Cancel in the
     * dialog releases the player. Confirming leaves playback running until onPause releases it.
     */
    private void playAyatOlKorsi() {

        setAudioPlaying(true);
        InfoDialog infoDialog = new InfoDialog(getActivity());
        infoDialog.setTitle(getString(R.string.ayatolkorsi))
                .setCancelable(false)
                .setMessage(getString(R.string.ayatolkorsi_text))
                .setListener(new InfoDialog.InfoListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onCancel() {
                        if (audioPlayer != null) {
                            audioPlayer.release();
                        }
                    }
                });


        infoDialog.show();
    }

    /**
     * Ids 12, 14 and 15 always get their own handling. Any other item that has a target activity
     * opens it through startActivityAndFinish. The branches for 17, 22, 23, 20 and 21 run only
     * when that item's target is null, and an unlisted id with no target does nothing.
     */
    private void onShortcutClick(int position) {
        MenuItem shortcut = shortcuts.get(position);
        int id = shortcut.id;

        // items without their own handling open their target activity
        if (id != 12 && id != 14 && id != 15 && shortcut.target != null) {
            ActivityUtils.startActivityAndFinish(getActivity(), shortcut.target, false);
        } else if (id == 12) {
            openLastViewMenu();
        } else if (id == 14) {
            showSureDialog();
        } else if (id == 15) {
            Bundle bundle1 = new Bundle();
            bundle1.putInt("itemid", 294);
            bundle1.putInt("position", 3);
            ActivityUtils.startActivityWithExtras(this, ActivityGalretiaDetail.class, bundle1, false);
        } else if (id == 17) {
            openAyahRange();
        } else if (id == 22) {
            playAyatOlKorsi();
        } else if (id == 23) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", "https://stream.example");
            ActivityUtils.startActivityWithExtras(ActivityTools.this, ActivityLive.class, bundle, false);
        } else if (id == 21 || id == 20) {
            ToastUtils.showInfo(getContext(), R.string.shortcut_app_click_desc);
        }
    }

    /**
     * Sets the title and guide button, then reads the "addHome" flag. The grid is filled from the
     * full menu when adding to home, or from the default menu otherwise. The saved home list is
     * loaded in both cases.
     */
    private void loadShortcuts() {
        setActionBarTitle(R.string.tab_main_tools);
        setupGuideButton(getActivity(), "AcTools");
        Bundle data = getIntent().getExtras();
        // addHome stays false when there are no extras or the key is absent.
        if (data != null && data.containsKey("addHome"))
            addHome = data.getBoolean("addHome");

        if (addHome)
            shortcuts.addAll(MenuItem.getMenu(getContext()));
        else
            shortcuts.addAll(MenuItem.getDefaultMenu(getContext()));

        homeShortcuts.addAll(MenuItem.getSavedMenu(getContext()));
    }

    /**
     * Passing true plays the bundled "ayatolkorsi.mp3" asset on the shared player; false releases
     * it. The call is skipped while audioPlayer is null.
     */
    private void setAudioPlaying(Boolean isPlaying) {
        if (audioPlayer != null) {

            if (!isPlaying) {
                audioPlayer.release();
            } else {
                audioPlayer.playAsset("ayatolkorsi.mp3");
            }
        }

    }

    /**
     * Serializes the home item ids as a comma-led string: ids 3 and 7 give ",3,7", and an empty
     * list gives "". Each call rewrites the whole saved value.
     */
    private void saveHomeShortcuts() {
        String keys = "";
        for (MenuItem item : homeShortcuts) {
            keys += "," + item.id;
        }
        AppPreferences.setHomePageShortcut(getContext(), keys);
    }

    private void setupShortcutList() {
        shortcutAdapter = new ShortcutAdapter(getActivity(), shortcuts, new ShortcutAdapter.ShortcutListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (!addHome) {
                    onShortcutClick(position);
                    return;
                }


                // Ids 20 and 21 never enter the home id list. Each instead turns on its own
                // home-page preference.
                if (shortcuts.get(position).id == 20) {
                    AppPreferences.setShowOwghatHome(getContext(), true);
                } else if (shortcuts.get(position).id == 21) {
                    AppPreferences.setShowEventsHome(getContext(), true);
                } else {
                    // check if needs to add home shortcut
                    boolean needsToAdd = true;
                    // A linear scan by id keeps the saved home list free of duplicates. An item
                    // that is already present is still removed from the grid below.
                    for (MenuItem i : homeShortcuts) {
                        if (shortcuts.get(position).id == i.id) {
                            needsToAdd = false;
                            break;
                        }
                    }

                    if (needsToAdd) {
                        homeShortcuts.add(shortcuts.get(position));
                        saveHomeShortcuts();
                    }
                }

                // The backing list and the adapter are trimmed at the same position, so later
                // click positions keep matching entries in shortcuts.
                shortcuts.remove(position);
                shortcutAdapter.removeItem(position);
                ToastUtils.showInfo(getContext(), R.string.shortcut_app_add_desc);

            }

            @Override
            public void onItemLongClick(View v, int position) {
                showShortcutMenu(v, position);
            }

            @Override
            public void onMenuClick(View v, int position) {
                showShortcutMenu(v, position);
            }
        });

        // Two columns per row.
        GridLayoutManagerRtl layoutManager = new GridLayoutManagerRtl(getContext(), 2);

        views.rcvShortcut.setLayoutManager(layoutManager);
        views.rcvShortcut.setAdapter(shortcutAdapter);
    }

    @Override
    public void onBackPressed() {
        // When hosted inside a parent activity, back is forwarded to the parent. Otherwise the
        // default behaviour runs.
        if (getParent() != null)
            getParent().onBackPressed();
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        views = new ToolsViews();
        // Inflates the layout, applies the fullscreen and keep-screen-on preferences and assigns
        // the views into ToolsViews. This must finish before setupShortcutList uses
        // views.rcvShortcut.
        new ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_tools)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        loadShortcuts();
        setupShortcutList();

    }

    @Override
    public void onPause() {
        // Releasing here stops any audio started by playAyatOlKorsi once the screen leaves the
        // foreground, including after the dialog was confirmed.
        if (audioPlayer != null) {
            audioPlayer.release();
        }

        super.onPause();
    }

    /**
     * Target object whose field ViewInjector fills in onCreate.
     */
    private class ToolsViews {
        RecyclerView rcvShortcut;
    }

}
