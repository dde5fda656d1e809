/*
 * Shows one reciter's items in a two-column grid and lets the user pick items to queue for
 * download or, in delete mode, pick files already on disk to remove. onCreate loads the reciter
 * list, chooses the current reciter and wires the adapter. Each onResume calls reloadList, which
 * rebuilds the shared items list from ItemDao and marks each item by whether its mp3 exists. Taps,
 * select-all and the mode switch all keep selectedIndices, selectedCount, allSelected and the
 * checkbox in step. The action button then queues the selected positions or deletes their files.
 */
package com.obvaria.brarano.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import download.DownloadHelper;
import app.model3.Chapter;
import app.model3.Chapter2;
import app.model4.Item;
import app.galretia.adapter.DownloadDetailAdapter;
import app.prefs.AppPreferences;
import app.store.ItemDao;
import app.store.MadahDao;
import app.util2.ActivityUtils;
import app.util2.FileUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;
import config.AppConfig;
import com.google.android.material.card.MaterialCardView;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.customview.GridLayoutManagerRtl;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.obvaria.brarano.ui.customview.SelectOptionsDialog;
import com.negahetazheco.brarano.R;
import info.bramevik.framework.activity.NAppCompatActivity;
import path.StoragePaths;
import player.SoundPlayer;
import storage.prefs.ExpireStore;

import java.util.ArrayList;
import java.util.Objects;

public class ActivityDownloadDetailGalretia extends ActivityEnhanced {

    /**
     * Target for ViewInjector in onCreate, which fills these fields from
     * R.layout.activity_download_detail_galretia. The fields must exist before any click listener
     * or loading runnable touches them.
     */
    private class ViewHolder {
        LinearLayout llContent;
        LinearLayout llLoading;
        LinearLayout llSelectAll;
        LinearLayout llSelectType;
        CheckBox ckbSelectAll;
        TextView tvSelectedItem;
        TextView tvSelectType;
        ImageView imgSelectType;
        MaterialCardView cvSelectQari;
        TextView tvSelectQari;
        RecyclerView rcvSureList;
        MaterialCardView cvDownloadStart;
        TextView tvDownloadStart;
    }
    private ViewHolder views;
    /**
     * Built in onCreate with the same items list object, so reloadList's clear-and-add followed by
     * notifyDataSetChanged updates the grid without a new adapter.
     */
    private DownloadDetailAdapter adapter = null;
    private ArrayList<Item> items = new ArrayList<>();

    /**
     * Positions into items, not item ids. Clearing it on every reload and mode switch stops
     * positions from outliving the list they index.
     */
    private ArrayList<Integer> selectedIndices = new ArrayList<>();
    private SoundPlayer downloadTask = null;
    /**
     * True means selecting items with no file yet, for download. False means selecting items whose
     * file exists, for deletion.
     */
    private boolean downloadMode = true;
    private boolean allSelected = false;

    private int savedCounter = 0;
    private Chapter2 currentQari = null;
    private ArrayList<Chapter2> qariList = null;
    private int selectedQariPosition = 1;

    /**
     * Counter shown in tvSelectedItem. Every change to selectedIndices adjusts it in the same
     * step, so it tracks that list's size.
     */
    private int selectedCount = 0;

    /**
     * The contains check keeps positions unique, so the download loop queues each item once even
     * if it is selected twice.
     */
    private void addSelectedIndex(int position) {
        if (!selectedIndices.contains(position))
            selectedIndices.add(position);
    }
    /**
     * Shown from the tap listener for items outside the free range when the subscription has
     * expired. The positive button goes to the payment screen and finishes this one.
     */
    private void showPurchaseDialog() {
        new InfoDialog(ActivityDownloadDetailGalretia.this)
                .setTitle(getString(R.string.app_name))
                .setCancelable(false)
                .setShowNegative(true)
                .setShowPositive(true)
                .setPositiveText(getString(R.string.subscription_buy))
                .setMessage(getString(R.string.msg_active_app_galretia_download))
                .setListener(new InfoDialog.InfoListener() {
                    @Override
                    public void onSuccess() {
                        ActivityUtils.startActivityAndFinish(ActivityDownloadDetailGalretia.this, ActivityPayment.class, false);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show();
    }
    /**
     * Does nothing but show an error toast when nothing is selected. Otherwise it deletes only
     * after the user confirms the non-cancelable dialog.
     */
    private void deleteSelectedFiles() {
        if (selectedIndices.size() > 0) {
            new InfoDialog(this)
                    .setTitle(getString(R.string.delete_file))
                    .setCancelable(false)
                    .setShowNegative(true)
                    .setShowPositive(true)
                    .setMessage(getString(R.string.err_delete_downloaded_file))
                    .setListener(new InfoDialog.InfoListener() {
                        @Override
                        public void onSuccess() {
                            // Each path is the reciter folder plus "/" plus the item's detail.
                            // With folder "f" and detail "n.mp3" it becomes the galretia folder
                            // followed by "f/n.mp3".
                            String filePath = "";
                            for (int selectedRow : selectedIndices) {
                                filePath = new StoragePaths().getGalretiaFolder(getContext()) + currentQari.getFolder() + "/" + items.get(selectedRow).getDetail();
                                FileUtils.deleteFile(filePath);
                            }
                            ToastUtils.showSuccess(getContext(), R.string.delete_files_success);
                            // Reloads so each item's exists flag and the selection are rebuilt
                            // against what is now on disk.
                            reloadList();
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .show();
        } else {
            ToastUtils.showError(getContext(), R.string.err_select);
        }
    }
    /**
     * Both the select-all row and its checkbox call the same toggle, so tapping either flips the
     * selection once.
     */
    private void setupClickListeners() {
        views.llSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelectAll();
            }
        });

        views.ckbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelectAll();
            }
        });

        views.llSelectType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelectType();
            }
        });

        views.cvSelectQari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQariDialog(selectedQariPosition);
            }
        });

        views.cvDownloadStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Releases any player before the screen moves on to the queue or the delete flow.
                if (downloadTask != null)
                    downloadTask.release();
                if (downloadMode) {
                    // Adds one queue entry per selected position, keyed by the current reciter's
                    // id and the item's id.
                    for (int position : selectedIndices) {
                        DownloadHelper.addToQueue(getContext(), DownloadHelper.TYPE_GALRETIA, currentQari.getId(), items.get(position).getId());
                    }
                    Bundle bundle = new Bundle();
                    // The queue screen receives autoStart=true in its extras.
                    bundle.putBoolean("autoStart", true);
                    ActivityUtils.startActivityWithExtras(ActivityDownloadDetailGalretia.this, ActivityDownloadQueue.class, bundle, false);

                } else {
                    // In delete mode the button deletes instead of downloading.
                    deleteSelectedFiles();
                }
            }
        });
    }

    /**
     * The Integer cast makes this call remove(Object), which removes the value. remove(int) would
     * instead remove whatever sits at that index.
     */
    private void removeSelectedIndex(int position) {
        if (selectedIndices.contains(position))
            selectedIndices.remove((Integer)position);
    }
    /**
     * Recomputes the selection from scratch. When allSelected is true it clears everything.
     * Otherwise it selects every item the current mode allows and unselects the rest.
     */
    private void toggleSelectAll() {
        selectedIndices.clear();
        selectedCount = 0;
        if (downloadMode) {
            if (allSelected) {
                for (int index = 0; index < items.size(); index++) {
                    items.get(index).setSelected(false);
                    allSelected = false;
                }
            } else {
                for (int index = 0; index < items.size(); index++) {
                    // In download mode only items whose file is missing (isEnabled false) can be
                    // selected.
                    if (!items.get(index).isEnabled()) {
                        selectedCount++;
                        addSelectedIndex(index);
                        items.get(index).setSelected(true);
                    }
                    else
                        items.get(index).setSelected(false);
                }
                allSelected = true;
            }
            views.ckbSelectAll.setChecked(allSelected);
        } else {
            if (allSelected) {
                for (int index = 0; index < items.size(); index++) {
                    items.get(index).setSelected(false);
                    allSelected = false;
                }
            } else {
                for (int index = 0; index < items.size(); index++) {
                    // In delete mode the test is reversed: only items whose file exists are
                    // selected.
                    if (items.get(index).isEnabled()) {
                        selectedCount++;
                        addSelectedIndex(index);
                        items.get(index).setSelected(true);
                    }
                    else
                        items.get(index).setSelected(false);
                }
                allSelected = true;
            }
            views.ckbSelectAll.setChecked(allSelected);
        }
        adapter.notifyDataSetChanged();
        // The select_item string holds the placeholder "num", which is swapped for the count, e.g.
        // 3 selected gives the text with "3".
        views.tvSelectedItem.setText(getString(R.string.select_item).replace("num", String.valueOf(selectedCount)));
    }
    /**
     * Does nothing but show an error toast when no reciter is chosen. Otherwise it hides the
     * content and rebuilds the list after a 1000 ms delay on the app handler.
     */
    private void reloadList() {
        if (currentQari != null) {
            showLoading();
            ApplicationLoader.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Positions and count are reset before items is refilled, because old
                    // positions no longer fit the new list.
                    selectedIndices.clear();
                    items.clear();

                    selectedCount = 0;
                    views.tvSelectedItem.setText(getString(R.string.select_item).replace("num", String.valueOf(selectedCount)));
                    // Loads the current reciter's chapters. Each one becomes one Item, so the grid
                    // order follows this list.
                    ArrayList<Chapter> itemList = ItemDao.listByMember(getContext(), currentQari.getId());

                    if (itemList.size() > 0) {
                        String filePath = "";
                        for (int i = 0; i < itemList.size(); i++) {
                            Objects.requireNonNull(AppConfig.getInstance());
                            // The file name is the chapter's word text at its own position plus
                            // ".mp3". The path is the galretia folder, the reciter folder, "/" and
                            // that name.
                            filePath = new StoragePaths().getGalretiaFolder(getContext()) + currentQari.getFolder() + "/" + itemList.get(i).getWordTexts()[itemList.get(i).getPosition()] + ".mp3";
                            Objects.requireNonNull(AppConfig.getInstance());
                            // The last argument is whether the file is on disk. That flag is what
                            // isEnabled reports, and it decides which mode may select the item.
                            items.add(new Item(itemList.get(i).getNumber(), itemList.get(i).getName(), itemList.get(i).getWordTexts()[itemList.get(i).getPosition()] + ".mp3", FileUtils.fileExists(filePath)));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Puts the content back only after the list has been refilled and the adapter
                    // told.
                    hideLoading();
                }
            }, 1000L);
        } else {
            ToastUtils.showError(getContext(), R.string.err_geting_data);
        }
    }
    /**
     * Switches between download and delete mode and resets the selection for the new mode. The
     * label, icon, button text and background all follow the mode.
     */
    private void toggleSelectType() {
        selectedIndices.clear();
        selectedCount = 0;
        if (downloadMode) {
            views.tvSelectType.setText(getString(R.string.delete));
            views.imgSelectType.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_toggle_red, null));
            // Entering delete mode preselects every downloaded item, so the checkbox starts
            // checked and allSelected is true.
            for (int index = 0; index < items.size(); index++) {
                if (items.get(index).isEnabled()) {
                    selectedCount++;
                    addSelectedIndex(index);
                    items.get(index).setSelected(true);
                } else
                    items.get(index).setSelected(false);
            }
            views.ckbSelectAll.setChecked(true);

            downloadMode = false;
            allSelected = true;

            views.tvDownloadStart.setText(getString(R.string.delete));
            views.cvDownloadStart.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bg_rectangle_red, null));
        } else {
            views.tvSelectType.setText(getString(R.string.download));
            views.imgSelectType.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_toggle_on, null));
            // Returning to download mode starts with nothing selected.
            for (int index = 0; index < items.size(); index++) {
                items.get(index).setSelected(false);
            }
            views.ckbSelectAll.setChecked(false);

            downloadMode = true;
            allSelected = false;

            views.tvDownloadStart.setText(getString(R.string.download));
            views.cvDownloadStart.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bg_rectangle_active, null));
        }
        // Passes the new mode to the adapter after downloadMode has changed, so the adapter sees
        // the value set above.
        adapter.setSingleSelect(downloadMode);
        adapter.notifyDataSetChanged();
        views.tvSelectedItem.setText(getString(R.string.select_item).replace("num", String.valueOf(selectedCount)));
    }
    /**
     * Builds one option per reciter, each with an icon from assets. It opens a two-column bottom
     * sheet with the current reciter highlighted.
     */
    private void showQariDialog(int position) {
        ArrayList<SelectOptionsDialog.OptionItem> items = new ArrayList<>();
        if (qariList.size() > 0) {
            for (int index = 0; index < qariList.size(); index++) {
                BitmapDrawable drawable = null;
                // The icon asset name is "reciter/a" plus the reciter id plus ".png". Reciters
                // with no such asset get the a105 image.
                Bitmap bmp = ViewUtils.loadBitmapFromAssets(getContext(), "reciter/a" + qariList.get(index).getId() + ".png");
                if (bmp == null)
                    bmp = ViewUtils.loadBitmapFromAssets(getContext(), "reciter/a105.png");
                drawable = new BitmapDrawable(getContext().getResources(), bmp);
                items.add(new SelectOptionsDialog.OptionItem(qariList.get(index).getTitle(), drawable));
            }
        }

        // Turns the current reciter's id into its position in the list
        int selectedIndex = currentQari.getId() ;
        // If no entry matches, selectedIndex keeps the id value and that is passed to the dialog
        // as is.
        for (int index = 0; index < qariList.size(); index++) {
            if (qariList.get(index).getId() == selectedIndex) {
                selectedIndex = index;
                break;
            }
        }

        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.select_qari))
                .setItems(items)
                .setIconSize(50)
                .setColumns(2)
                .setShowIcons(true)
                .setBottomSheet(true)
                .setInstantSelect(true)
                .setSelectedIndex(selectedIndex)
                .setTextColor(R.color.text_primary)
                .setDialogColor(R.color.gray_light)
                .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        // Picking a reciter replaces currentQari and reloads. The reload also
                        // clears any selection made for the previous reciter.
                        currentQari = qariList.get(position);

                        views.tvSelectQari.setText(qariList.get(position).getTitle());
                        reloadList();
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // The player is released after the default back handling runs.
        super.onBackPressed();
        if (downloadTask != null)
            downloadTask.release();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        views = new ViewHolder();
        new NAppCompatActivity.ViewInjector(this)
                .setFeatures().setLayoutRes(R.layout.activity_download_detail_galretia).setFullscreen(AppPreferences.getFullScreen(getContext())).setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(this.views).inject();
        setActionBarTitle(getString(R.string.galretia));
        setupBackButton();

        // Every reciter is loaded here, and the first one is the default selection.
        qariList = MadahDao.listChapters(getContext(), -1, true);

        // With a null or empty list no adapter or listeners are set. The onResume reload then
        // finds currentQari null and shows only an error toast.
        if (qariList != null) {
            if (qariList.size() > 0) {
                currentQari = qariList.get(0);
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    // A "qari" extra picks the reciter with that id. If no reciter has it, the
                    // first one stays selected.
                    if (bundle.containsKey("qari")) {
                        int currentQariId = bundle.getInt("qari");
                        for (int index = 0; index < qariList.size(); index++) {
                            if (qariList.get(index).getId() == currentQariId) {
                                currentQari = qariList.get(index);
                                break;
                            }
                        }
                    }
                }

                views.tvSelectQari.setText(currentQari.getTitle());
                views.tvSelectedItem.setText(getContext().getResources().getString(R.string.select_item).replace("num", String.valueOf(selectedCount)));

                DownloadDetailAdapter.DownloadListener listener = new DownloadDetailAdapter.DownloadListener() {
                    @Override
                    public void onIndexChange(int position) {
                        // Ignores negative positions and an empty list, which can occur while
                        // reloadList is between clear and refill.
                        if (position >= 0 && items != null && items.size() > 0) {
                            Item item = items.get(position);

                            // Items 10 to 16 are available without an active subscription
                            if ( (item.getId() >= 10 && item.getId() <= 16) || !ExpireStore.getInstance(getContext()).isExpired()) {
                                // A tap changes only items the current mode allows: missing files
                                // in download mode, existing files in delete mode. Other taps do
                                // nothing.
                                if ((downloadMode && !item.isEnabled()) || (!downloadMode && item.isEnabled())) {
                                    // Any single tap breaks the all-selected state, so the flag
                                    // and checkbox are cleared before the toggle.
                                    if (allSelected) {
                                        allSelected = false;
                                        views.ckbSelectAll.setChecked(false);
                                    }
                                    // The selected state read before the flip decides the
                                    // direction. Tapping a selected item removes its position and
                                    // lowers the count by one. Otherwise it adds and raises the
                                    // count by one.
                                    if (item.isSelected()) {
                                        removeSelectedIndex(position);
                                        selectedCount--;
                                    }
                                    else {
                                        addSelectedIndex(position);
                                        selectedCount++;
                                    }
                                    items.get(position).setSelected(!item.isSelected());

                                    adapter.notifyDataSetChanged();

                                    views.tvSelectedItem.setText(getString(R.string.select_item).replace("num", String.valueOf(selectedCount)));
                                }
                            }
                            else {
                                showPurchaseDialog();
                            }
                        }
                    }
                };
                // The adapter starts in single-select mode equal to downloadMode, which is true on
                // first creation.
                adapter = new DownloadDetailAdapter(this, items, downloadMode, listener);
                // Lays the items out in two columns using the right-to-left grid manager.
                GridLayoutManagerRtl layoutManager = new GridLayoutManagerRtl(getContext(), 2);
                views.rcvSureList.setLayoutManager(layoutManager);
                views.rcvSureList.setAdapter(adapter);
                setupClickListeners();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so the exists flags reflect downloads or deletions made on other
        // screens.
        reloadList();
    }
    /**
     * Posts the visibility change to the app handler rather than changing the views directly.
     */
    protected void showLoading() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                views.llContent.setVisibility(View.GONE);
                views.llLoading.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Posted the same way as showLoading. reloadList calls it after the list is rebuilt.
     */
    protected void hideLoading() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                views.llContent.setVisibility(View.VISIBLE);
                views.llLoading.setVisibility(View.GONE);
            }
        });
    }
}
