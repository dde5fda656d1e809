/*
 * Shows a four-column grid of surahs for one reciter and lets the user pick surahs, either to
 * queue them for download or to delete them from local storage. onCreate reads the "type" extra to
 * set the title, reciter, storage folder and download type, binds the adapter to the items list
 * and wires the controls. onResume then calls reloadList, which after a one-second delay clears
 * all state and runs LoadFilesTask to rebuild items by counting the files found for each surah.
 * Selection is kept in three places that toggleItem, selectAll and toggleSelectType keep in step:
 * the checked flag on each Option, the selectedIds list and the selectedCount counter. The start
 * button either queues selectedIds with DownloadHelper or goes through confirmDelete, and a sample
 * button streams one remote file through SoundPlayer.
 */
package com.obvaria.brarano.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.negahetazheco.brarano.R;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.customview.GridLayoutManagerRtl;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.obvaria.brarano.ui.customview.SelectOptionsDialog;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

import app.ui.adapter.SoundAdapter;
import player.SoundPlayer;
import config.AppConfig;
import app.quran.data.Reciter;
import app.quran.data.SurahQuery;
import download.DownloadHelper;
import app.text.AyahInfo;
import listeners.ListListener;
import app.model4.Option;
import app.prefs.AppPreferences;
import path.StoragePaths;
import storage.prefs.ExpireStore;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.FileUtils;
import app.util2.NetworkUtil;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

public class ActivityDownloadDetailSound extends ActivityEnhanced {

    /**
     * Built once in onCreate around items; every change to items or to an Option's checked flag
     * below is followed by notifyDataSetChanged on it.
     */
    private SoundAdapter adapter = null;
    private ViewHolder binding;
    /**
     * One Option per surah, filled only by LoadFilesTask.onPostExecute and emptied by reloadList;
     * the adapter holds this same instance, so it is cleared and refilled rather than replaced.
     */
    private ArrayList<Option> items = new ArrayList<>();
    /**
     * Surah ids chosen for download or deletion; addSelectedId and removeSelectedId keep it free
     * of duplicates, and selectedCount is moved by hand next to each change so the label can show
     * the count.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * Sample playback state: isPlaying drives the play or pause icon, and player is released when
     * the sample is tapped again, when the start button is pressed, on back and on destroy.
     */
    private SoundPlayer player = null;
    private boolean isPlaying = false;
    /**
     * True while the start button queues downloads, false in delete mode; it decides which rows
     * toggleItem and selectAll may select and which test each uses.
     */
    private boolean isDownloadMode = true;
    /**
     * Mirrors the select-all checkbox; a single manual toggle clears it, so the checkbox does not
     * stay ticked over a partial selection.
     */
    private boolean isAllSelected = false;
    private int matchCount = 0;
    /**
     * Current reciter; its id, folder and url feed file counting, deletion, download queueing and
     * the sample URL, and the picker replaces it.
     */
    private Reciter qari = null;

    /**
     * Root folder for this type's sound files, set in onCreate for types 1 to 3; file counts and
     * deletions look in it under qari.folder.
     */
    private String folderPath = "";
    /**
     * type comes from the intent extra, 1 by default, and picks the title, reciter preference and
     * folder; storageType is the matching DownloadHelper constant passed with each queued surah.
     */
    private int storageType = 1;
    private int type = 1;

    /**
     * Equal to selectedIds.size() after each path that edits the list, and put in place of the
     * "num" placeholder in the select_item string.
     */
    private int selectedCount = 0;

    /**
     * The contains check keeps ids unique, so selecting a surah twice does not queue or delete it
     * twice.
     */
    private void addSelectedId(int id) {
        if (!selectedIds.contains(id))
            selectedIds.add(id);
    }

    /**
     * Chooses the message by type: type 1 uses one of two strings depending on whether the reciter
     * id is 36, and every other type uses the translation config message. The positive button
     * hands off to ActivityPayment through startActivityAndFinish; cancelling does nothing.
     */
    private void showSubscriptionDialog() {

        int message = 0;
        if (type == 1) {
            if (qari.id != 36)
                message = R.string.msg_active_app_quran_config;
            else
                message = R.string.msg_active_app_quran;
        } else
            message = R.string.msg_active_app_tarjome_config;

        new InfoDialog(this)
                .setTitle(getString(R.string.app_name))
                .setCancelable(false)
                .setShowNegative(true)
                .setShowPositive(true)
                .setMessage(getString(message))
                .setPositiveText(getString(R.string.subscription_buy))
                .setListener(new InfoDialog.InfoListener() {
                    @Override
                    public void onSuccess() {
                        ActivityUtils.startActivityAndFinish(ActivityDownloadDetailSound.this, ActivityPayment.class,
                                Boolean.FALSE);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }


    /**
     * Asks for confirmation only when something is selected, otherwise shows err_select. On
     * confirm, for each selected surah it removes the files whose names start with
     * AppConfig.getSurahFilePrefix(surah) in folderPath under qari.folder, then reloads so counts
     * and checked states are rebuilt from disk.
     */
    private void confirmDelete() {
        if (selectedIds != null && selectedIds.size() > 0) {

            new InfoDialog(this)
                    .setTitle(getString(R.string.delete_file))
                    .setCancelable(false)
                    .setShowNegative(true)
                    .setShowPositive(true)
                    .setMessage(getString(R.string.err_delete_downloaded_file))
                    .setListener(new InfoDialog.InfoListener() {
                        @Override
                        public void onSuccess() {
                            String[] paths = {
                                    folderPath  // downloaded path
                            };

                            for (int surah : selectedIds) {
                                FileUtils.
                                        deleteFilesWithPrefix(paths, qari.folder,
                                                AppConfig.getSurahFilePrefix(surah));
                            }

                            ToastUtils.showSuccess(ActivityDownloadDetailSound.this,
                                    R.string.delete_files_success);

                            // reloadList also empties selectedIds and resets selectedCount, so the
                            // deleted ids are not reused by a later press of the start button.
                            reloadList();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();

        } else {
            ToastUtils.showError(getContext(), R.string.err_select);
        }
    }


    /**
     * Handles a tap passed on by the adapter; out-of-range positions are ignored. A row that is
     * not enabled while ExpireStore reports expiry opens the subscription dialog instead of
     * toggling.
     */
    private void toggleItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {

            Option temp = items.get(position);

            // Subscription Action Here

            if (!temp.isEnabled() && ExpireStore.getInstance(getContext()).isExpired()) {
                showSubscriptionDialog();
            } else {

                // check each item is downloaded before or not
                if ((isDownloadMode && !temp.isVisible())
                        || (!isDownloadMode && temp.getOrder() > 0)) {
                    // Only rows eligible in the current mode get here: in download mode those
                    // whose isVisible is false, in delete mode those with getOrder above zero, the
                    // same tests selectAll uses. Any manual change drops the select-all state
                    // first.
                    if (isAllSelected) {
                        isAllSelected = false;
                        binding.ckbSelectAll.setChecked(false);
                    }
                    // The flag is read before it is flipped, so a checked row is removed and
                    // counted down and an unchecked one is added and counted up; with 3 selected,
                    // unticking one shows 2 in the label.
                    if (temp.isChecked()) {
                        removeSelectedId(temp.getId());
                        selectedCount--;
                    } else {
                        addSelectedId(temp.getId());
                        selectedCount++;
                    }
                    items.get(position).setChecked(!temp.isChecked());
                    adapter.notifyDataSetChanged();
                    // update selected item
                    binding.tvSelectedItem.setText(getString(R.string.select_item)
                            .replace("num", String.valueOf(selectedCount)));
                }
            }
        }
    }

    /**
     * Wires every control; it runs at the end of onCreate because each listener reads binding
     * fields, which exist only after injection.
     */
    private void setupListeners() {
        binding.llSelectAll.setOnClickListener(view -> selectAll());
        binding.ckbSelectAll.setOnClickListener(view -> selectAll());

        binding.llSelectType.setOnClickListener(view -> toggleSelectType());

        binding.cvSelectQari.setOnClickListener(view -> showQariPicker(type));

        // Toggles sample playback. The old player is released first, so a tap while playing just
        // stops it; otherwise a new SoundPlayer streams qari.url plus a fixed file name, and the
        // icon goes back to play on completion, on an exception or when there is no network.
        binding.cvAdapterDownloadSoundSample.setOnClickListener(view -> {
            DebugLog.print("playSample " + isPlaying);
            if (player != null)
                player.release();

            if (isPlaying) {
                isPlaying = false;
                binding.imgAdapterDownloadSoundSample.setImageDrawable(ResourcesCompat
                        .getDrawable(getContext().getResources(),
                                R.drawable.ic_play_arrow_24, null));
            } else {
                player = new SoundPlayer(getContext());
                isPlaying = true;

                binding.imgAdapterDownloadSoundSample.setImageDrawable(ResourcesCompat
                        .getDrawable(getContext().getResources(),
                                R.drawable.ic_pause_24, null));

                // With no connection nothing is played and isPlaying is reset at once, so the next
                // tap tries to play again instead of acting as a stop.
                if (NetworkUtil.isConnected(getContext())) {
                    try {
                        player.playFromPath(qari.url + "033056.mp3",
                                new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        isPlaying = false;
                                        DebugLog.print("onCompletion ");
                                        binding.imgAdapterDownloadSoundSample.setImageDrawable(ResourcesCompat
                                                .getDrawable(getContext().getResources(),
                                                        R.drawable.ic_play_arrow_24, null));
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        isPlaying = false;
                        binding.imgAdapterDownloadSoundSample.setImageDrawable(ResourcesCompat
                                .getDrawable(getContext().getResources(),
                                        R.drawable.ic_play_arrow_24, null));
                    }
                } else {
                    isPlaying = false;
                    ToastUtils.showError(getContext(), R.string.err_connect_to_network);
                    binding.imgAdapterDownloadSoundSample.setImageDrawable(ResourcesCompat
                            .getDrawable(getContext().getResources(),
                                    R.drawable.ic_play_arrow_24, null));
                }
            }
        });

        binding.imgActionBarBack.setOnClickListener(view -> onBackPressed());

        // Stops any sample before leaving for the queue or deleting, then acts according to the
        // mode.
        binding.cvDownloadStart.setOnClickListener(view -> {

            if (player != null)
                player.release();
            isPlaying = false;
            binding.imgAdapterDownloadSoundSample.setImageDrawable(ResourcesCompat
                    .getDrawable(getContext().getResources(),
                            R.drawable.ic_play_arrow_24, null));

            if (isDownloadMode) {
                // Download
                for (int surah : selectedIds) {
                    // Each selected surah is queued with the reciter id and this type's storage
                    // constant; with an empty selection nothing is queued, but the queue screen
                    // still opens.
                    DownloadHelper.addToQueue(getContext(), storageType,
                            qari.id, surah);
                }

                // download start here
                Bundle extras = new Bundle();
                extras.putBoolean("autoStart", true);

                ActivityUtils.startActivityWithExtras(ActivityDownloadDetailSound.this,
                        ActivityDownloadQueue.class, extras, Boolean.FALSE);
            } else {
                // Delete
                confirmDelete();
            }
        });
    }

    /**
     * Casting to Integer makes remove delete the matching value rather than the element at index
     * id; removing 5 from [2, 5] leaves [2], where remove by index 5 would throw.
     */
    private void removeSelectedId(int id) {
        if (selectedIds.contains(id))
            selectedIds.remove((Integer) id);
    }

    /**
     * Always starts from an empty selection. If isAllSelected is set it unticks every row and
     * leaves the selection empty; otherwise it ticks exactly the rows eligible in the current mode
     * and unticks the rest, so 10 rows with 7 eligible give 7 ids and 7 in the label. The label is
     * updated even when items is empty.
     */
    private void selectAll() {

        selectedIds.clear();
        selectedCount = 0;

        if (items != null && items.size() > 0) {
            if (isDownloadMode) {
                if (isAllSelected) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setChecked(false);
                        isAllSelected = false;
                    }
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        if (!items.get(i).isVisible()) {
                            selectedCount++;
                            addSelectedId(items.get(i).getId());
                            items.get(i).setChecked(true);
                        } else
                            items.get(i).setChecked(false);
                    }
                    isAllSelected = true;
                }
                binding.ckbSelectAll.setChecked(isAllSelected);
            } else {
                if (isAllSelected) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setChecked(false);
                        isAllSelected = false;
                    }
                } else {

                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getOrder() > 0) {
                            selectedCount++;
                            addSelectedId(items.get(i).getId());
                            items.get(i).setChecked(true);
                        } else
                            items.get(i).setChecked(false);
                    }
                    isAllSelected = true;
                }
                binding.ckbSelectAll.setChecked(isAllSelected);
            }

            adapter.notifyDataSetChanged();
        }

        // update selected item
        binding.tvSelectedItem.setText(getString(R.string.select_item)
                .replace("num", String.valueOf(selectedCount)));
    }


    /**
     * Waits one second on the app handler, then empties the selection and items and notifies the
     * adapter before starting a new LoadFilesTask, so old rows disappear before the rebuild.
     * Called from onResume, after a deletion and after a reciter change.
     */
    private void reloadList() {
        ApplicationLoader.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    selectedIds.clear();

                    items.clear();
                    adapter.notifyDataSetChanged();

                    selectedCount = 0;

                    binding.tvSelectedItem.setText(getString(R.string.select_item)
                            .replace("num", String.valueOf(selectedCount)));

                    // Create and execute task
                    new LoadFilesTask().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000L);
    }

    /**
     * Builds the surah grid off the main thread. doInBackground always returns false and
     * onPostExecute ignores the result; the ListListener callback collects the rows and
     * onPostExecute adds them to items on the main thread.
     */
    private class LoadFilesTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Filled on the background thread and handed over to items only in onPostExecute, so this
         * task changes items only on the main thread.
         */
        private final ArrayList<Option> loaded = new ArrayList<>();

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Rows arrive only through the callback; anything it adds after doInBackground has
            // returned would be missed by the addAll in onPostExecute.
            SurahQuery.listSurahs(getContext(), "id_asc", "",
                    new ListListener() {
                        @Override
                        public void onListLoaded(ArrayList<AyahInfo> list) {
                            if (list != null) {

                                String[] paths = {
                                        folderPath  // downloaded path
                                };

                                for (int i = 0; i < list.size(); i++) {
                                    boolean isLockedItem = false;

                                    // A row is locked only for type 1 with reciter 36, when its
                                    // ayah value is 30 or its surah is 1; the flag becomes the
                                    // Option's last argument.
                                    if ((list.get(i).ayah == 30 || list.get(i).surah == 1)
                                            && type == 1) {
                                        if (qari.id == 36)
                                            isLockedItem = true;
                                    }

                                    // Counts the files in folderPath under qari.folder whose names
                                    // start with the surah's prefix. When the count equals
                                    // getPage() the fifth argument is true: 7 expected and 7 found
                                    // gives true, 5 found gives false.
                                    int count = FileUtils.countFiles(paths, qari.folder,
                                            AppConfig.getSurahFilePrefix(list.get(i).surah));

                                    if (list.get(i).getPage() == count) {
                                        matchCount++;
                                    }

                                    // Rows are collected here and later appended to the same list
                                    // instance the adapter was constructed with, so it must be
                                    // filled in place and never reassigned.
                                    loaded.add(new Option(list.get(i).surah,
                                            list.get(i).getText(),
                                            list.get(i).getPage(),
                                            count,
                                            (list.get(i).getPage() == count),
                                            isLockedItem));
                                }
                            }
                        }

                        @Override
                        public void onError(String error) {

                        }
                    });


            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Posting adds the rows, refreshes the grid and hides the loading view in one
            // main-thread step, after whatever is already queued on that handler.
            ApplicationLoader.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    items.addAll(loaded);
                    adapter.notifyDataSetChanged();
                    hideLoading();
                }
            });
        }

        @Override
        protected void onPreExecute() {
            ApplicationLoader.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                }
            });
        }
    }


    /**
     * Switches between download and delete mode, but only when items exist; with an empty list
     * only the selection and the label are reset and the mode stays as it was. Entering delete
     * mode pre-selects every row with getOrder above zero and marks select-all, while going back
     * to download mode unticks every row. The button text, the colours and the adapter's
     * selectable flag follow the new mode.
     */
    private void toggleSelectType() {
        selectedIds.clear();
        selectedCount = 0;

        if (items != null && items.size() > 0) {
            if (isDownloadMode) {
                binding.tvSelectType.setText(getString(R.string.delete));
                binding.imgSelectType.setImageDrawable(ResourcesCompat
                        .getDrawable(getContext().getResources(),
                                R.drawable.ic_toggle_red, null));

                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getOrder() > 0) {
                        selectedCount++;
                        addSelectedId(items.get(i).getId());
                        items.get(i).setChecked(true);
                    } else
                        items.get(i).setChecked(false);
                }

                binding.ckbSelectAll.setChecked(true);

                isDownloadMode = false;

                isAllSelected = true;

                binding.tvDownloadStart.setText(getString(R.string.delete));
                binding.cvDownloadStart.setBackground(ResourcesCompat
                        .getDrawable(getContext().getResources(),
                                R.drawable.bg_rectangle_red, null));
            } else {
                binding.tvSelectType.setText(getString(R.string.download));
                binding.imgSelectType.setImageDrawable(ResourcesCompat
                        .getDrawable(getContext().getResources(),
                                R.drawable.ic_toggle_on, null));

                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setChecked(false);
                }

                binding.ckbSelectAll.setChecked(false);

                isDownloadMode = true;
                isAllSelected = false;

                binding.tvDownloadStart.setText(getString(R.string.download));
                binding.cvDownloadStart.setBackground(ResourcesCompat
                        .getDrawable(getContext().getResources(),
                                R.drawable.bg_rectangle_active, null));
            }

            // Called after isDownloadMode has been flipped, so the adapter receives the new mode,
            // not the old one.
            adapter.setSelectable(isDownloadMode);
            adapter.notifyDataSetChanged();
        }

        // update selected item
        binding.tvSelectedItem.setText(getString(R.string.select_item)
                .replace("num", String.valueOf(selectedCount)));
    }


    /**
     * Builds one dialog row per reciter of the given type. A reciter with an image name gets an
     * icon loaded from its asset, or from a fixed default asset when that load returns null; a
     * reciter without an image name gets no icon.
     */
    private void showQariPicker(int type) {
        ArrayList<Reciter> reciters = Reciter.getReciters(getContext(), type);
        ArrayList<SelectOptionsDialog.OptionItem> options = new ArrayList<>();

        if (reciters != null && reciters.size() > 0) {
            for (int i = 0; i < reciters.size(); i++) {

                BitmapDrawable drawable = null;
                if (!StringUtils.isEmptyOrNull(reciters.get(i).image)) {
                    if (reciters.get(i).image != null) {

                        // Load from assets
                        Bitmap bitmap = ViewUtils.loadAssetBitmap(getContext(),
                                "reciter/" + reciters.get(i).image + ".png");

                        // If asset not found, fall back to the default reciter image
                        if (bitmap == null) {
                            bitmap = ViewUtils.loadAssetBitmap(getContext(), "reciter/a105.png");
                        }

                        drawable = new BitmapDrawable(getContext().getResources(), bitmap);
                    }
                }

                options.add(new SelectOptionsDialog.OptionItem(reciters.get(i).nameFa, drawable));
            }


        }

        // Holds the current reciter's index once found, otherwise the first row
        int selectedQari = 0;
        for (int i = 0; i < reciters.size(); i++) {
            if (reciters.get(i).id == qari.id) {
                selectedQari = i;
                break;
            }
        }

        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.select_qari))
                .setItems(options)
                .setShowIcons(true)
                .setShowRadio(true)
                .setBottomSheet(true)
                .setSelectedIndex(selectedQari)
                .setInstantSelect(true)
                .setTextColor(R.color.text_primary)
                .setDialogColor(R.color.gray_light)
                .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int index) {
                        // Picking a reciter replaces qari and reloads, so counts, lock flags and
                        // the selection are rebuilt for it; the mode is left as it was.
                        qari = reciters.get(index);

                        binding.tvSelectQari.setText(reciters.get(index).nameFa);
                        reloadList();
                    }
                })
                .show();
    }

    /**
     * Releases the sample player after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (player != null)
            player.release();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding is created before the injector runs because it is passed to it as the target;
        // the full-screen and keep-screen-on settings come from AppPreferences.
        binding = new ViewHolder();
        new NAppCompatActivity.ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_download_detail_sound)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(binding)
                .inject();

        // type stays 1 unless the extra is present; the switch gives types 2 and 3 their own
        // titles and every other value the Quran title.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("type")) {
                type = extras.getInt("type");
            }
        }

        switch (type) {
            case 2: {
                String title = getString(R.string.tarjomeh_sound);
                binding.txtActionBarTitle.setText(title);
                break;
            }
            case 3: {
                String title = getString(R.string.tafsir_sound);
                binding.txtActionBarTitle.setText(title);
                break;
            }
            default: {
                String title = getString(R.string.quran_sound);
                binding.txtActionBarTitle.setText(title);
                break;
            }
        }


        // Show Loading
        showLoading();

        // Types 1 to 3 each take their reciter from their own preference, their folder from their
        // own storage path, and their own download type. Any other value only sets TYPE_GALRETIA.
        if (type == 1) {
            qari = Reciter.getReciter(getContext(), AppPreferences.getReciterId(getContext()));
            folderPath = new StoragePaths().getQuranSoundPath(getContext());

            storageType = DownloadHelper.TYPE_QURAN;
        } else if (type == 2) {
            qari = Reciter.getReciter(getContext(), AppPreferences.getTarjomehReciterId(getContext()));
            folderPath = new StoragePaths().getTarjomehSoundPath(getContext());

            storageType = DownloadHelper.TYPE_TARJOMEH;
        } else if (type == 3) {
            qari = Reciter.getReciter(getContext(), AppPreferences.getTafsirReciterId(getContext()));
            folderPath = new StoragePaths().getTafsirSoundPath(getContext());

            storageType = DownloadHelper.TYPE_TAFSIR;
        } else
            storageType = DownloadHelper.TYPE_GALRETIA;

        binding.tvSelectQari.setText(qari.nameFa);

        // update selected item
        binding.tvSelectedItem.setText(getString(R.string.select_item)
                .replace("num", String.valueOf(selectedCount)));

        // Created with the shared items list and the starting mode, with taps routed to
        // toggleItem; the grid stays empty until the reload started by onResume finishes.
        adapter = new SoundAdapter(this, items, isDownloadMode, position -> {
            toggleItem(position);
        });
        GridLayoutManagerRtl layoutManagerRtl = new GridLayoutManagerRtl(getContext(), 4);

        binding.rcvSureList.setLayoutManager(layoutManagerRtl);
        binding.rcvSureList.setAdapter(adapter);

        setupListeners();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first one after onCreate, so the grid and the
        // selection are rebuilt each time the screen comes back, for example from the download
        // queue.
        reloadList();
    }

    @Override
    public void onDestroy() {
        // player is set to null after release so that this method does not release it a second
        // time.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }


    /**
     * Both loading helpers post to the app handler instead of changing the views directly, so
     * onCreate, onPreExecute and onPostExecute can all call them and they run in the order they
     * were posted.
     */
    protected void showLoading() {
        ApplicationLoader.getHandler().post(new Runnable() {
            public void run() {
                binding.llContent.setVisibility(View.GONE);
                binding.llLoading.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void hideLoading() {
        ApplicationLoader.getHandler().post(new Runnable() {
            public void run() {
                binding.llContent.setVisibility(View.VISIBLE);
                binding.llLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Holds this screen's views; the instance is handed to the injector through setTarget in
     * onCreate.
     */
    private class ViewHolder {
        MaterialCardView cvAdapterDownloadSoundSample, cvSelectQari, cvDownloadStart;
        TextView tvSelectQari, tvSelectedItem, tvSelectType, tvDownloadStart;
        ImageView imgSelectType, imgAdapterDownloadSoundSample, imgActionBarBack;
        LinearLayout llSelectAll, llSelectType, llContent, llLoading;
        RecyclerView rcvSureList;
        CheckBox ckbSelectAll;
        TextView txtActionBarTitle;
    }
}
