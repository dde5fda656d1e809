/*
 * Lets the user pick audio files of one chapter's sub-entries to queue for download, or to delete
 * from storage. onCreate looks up the chapter from the "itemid" extra and builds the two-column
 * list only when the chapter is found and getFavorite() is true. loadItems rebuilds the list from
 * disk after a one second delay. The selection state in items, selectedPositions, selectedCount
 * and allSelected is kept in step by the toggle methods and by the adapter's index callback. The
 * bottom button then either queues the selected entries and opens the download queue screen, or
 * asks for confirmation and deletes their files.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.galretia.adapter.DownloadDetailAdapter;
import com.google.android.material.card.MaterialCardView;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.customview.GridLayoutManagerRtl;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.negahetazheco.brarano.R;
import download.DownloadHelper;
import app.model4.Item;
import app.model3.Chapter;
import app.model3.Chapter2;
import path.StoragePaths;
import app.prefs.AppPreferences;
import storage.prefs.ExpireStore;
import app.store.ItemDao;
import app.store.MadahDao;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.FileUtils;
import app.util2.ToastUtils;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivityDownloadDetailGalretiaSound extends ActivityEnhanced {
	/**
	 * Filled by the view injector in onCreate, so none of these views may be touched before
	 * inject() returns.
	 */
	private DownloadDetailViews views;
    private DownloadDetailAdapter adapter = null;
    /**
     * Rebuilt by loadItems and passed to the adapter, which shows this same list;
     * selectedPositions holds indices into it.
     */
    private ArrayList<Item> items = new ArrayList<>();
    private java.util.ArrayList<Integer> selectedPositions = new java.util.ArrayList<>();
    /**
     * True means the button queues downloads and only entries whose isEnabled() is false can be
     * picked; false means it deletes and only entries whose isEnabled() is true can be picked.
     */
    private boolean downloadMode = true;
    private boolean allSelected = false;
    private int unusedCount = 0;
    private java.util.ArrayList<Chapter2> chapters = null;
    private int unusedValue = 1;
    /**
     * Kept beside selectedPositions and adjusted in every path that adds or removes a position,
     * because it feeds the "num" placeholder of the select_item text.
     */
    private int selectedCount = 0;
    /**
     * Defaults to 1, so an intent without an "itemid" extra still looks up the chapter with id 1.
     */
    private int itemId = 1;
    Chapter currentChapter = null;

    private class DownloadDetailViews {
        CheckBox ckbSelectAll;
        LinearLayout llSelectAll;
        LinearLayout llSelectType;
        LinearLayout llContent;
        LinearLayout llLoading;
        ImageView imgActionBarBack;
        ImageView imgSelectType;
        TextView tvSelectType;
        TextView tvSelectedItem;
        TextView tvDownloadStart;
        TextView txtActionBarTitle;
        MaterialCardView cvSelectQari;
        MaterialCardView cvDownloadStart;
        RecyclerView rcvSureList;
    }

    /**
     * Ignores a position that is already listed, so repeated select-all passes never add
     * duplicates.
     */
    private void addSelected(int position) {
        if (!this.selectedPositions.contains(position)) {
            this.selectedPositions.add(position);
        }
    }

    /**
     * The positive button opens the payment screen through startActivityAndFinish, and cancelling
     * leaves the screen as it is.
     */
    private void showSubscriptionDialog() {
        InfoDialog infoDialog = new InfoDialog(this);
        infoDialog.setTitle(getString(com.negahetazheco.brarano.R.string.app_name));
        infoDialog.setCancelable(false);
        infoDialog.setShowNegative(true);
        infoDialog.setShowPositive(true);
        infoDialog.setPositiveText(getString(com.negahetazheco.brarano.R.string.subscription_buy));
        infoDialog.setMessage(getString(com.negahetazheco.brarano.R.string.msg_active_app_galretia_download));
        infoDialog.setListener(new InfoDialog.InfoListener() {
            @Override
            public void onSuccess() {
                ActivityUtils.startActivityAndFinish(ActivityDownloadDetailGalretiaSound.this, ActivityPayment.class, false);
            }

            @Override
            public void onCancel() {

            }
        });
        infoDialog.show();
    }

    /**
     * Indices in selectedPositions point into items, so this must run before loadItems clears
     * them; an empty selection shows an error toast and opens no dialog.
     */
    private void deleteSelectedFiles() {
        if (this.selectedPositions.size() > 0) {
            InfoDialog infoDialog = new InfoDialog(this);
            infoDialog.setTitle(getString(com.negahetazheco.brarano.R.string.delete_file));
            infoDialog.setCancelable(false);
            infoDialog.setShowNegative(true);
            infoDialog.setShowPositive(true);
            infoDialog.setMessage(getString(com.negahetazheco.brarano.R.string.err_delete_downloaded_file));
            infoDialog.setListener(new InfoDialog.InfoListener() {
                @Override
                public void onSuccess() {
                    Iterator it = ActivityDownloadDetailGalretiaSound.this.selectedPositions.iterator();
                    while (it.hasNext()) {
                        int pos = ((Integer) it.next()).intValue();
                        // The folder comes from the Chapter2 found for the item's getPosition();
                        // when none is found, that entry is skipped and no file is removed.
                        Chapter2 sureSel = MadahDao.findChapter(ActivityDownloadDetailGalretiaSound.this.getContext(), ActivityDownloadDetailGalretiaSound.this.items.get(pos).getPosition());
                        if (sureSel != null) {
                            FileUtils.deleteFile(new StoragePaths().getGalretiaFolder(ActivityDownloadDetailGalretiaSound.this.getContext()) + sureSel.getFolder() + "/" + ActivityDownloadDetailGalretiaSound.this.items.get(pos).getDetail());
                        }
                    }
                    ToastUtils.showSuccess(ActivityDownloadDetailGalretiaSound.this.getContext(), com.negahetazheco.brarano.R.string.delete_files_success);
                    // Reloading rereads file existence from disk, so the deleted entries change
                    // state and the selection is reset.
                    ActivityDownloadDetailGalretiaSound.this.loadItems();
                }

                @Override
                public void onCancel() {

                }
            });
            infoDialog.show();
        } else {
            ToastUtils.showError(getContext(), com.negahetazheco.brarano.R.string.err_select);
        }
    }

    /**
     * showLoading hides the content at once, and the rebuild runs one second later on the shared
     * handler. Because it is posted, onCreate can call this before the adapter exists: the adapter
     * is assigned in the same onCreate pass, well before the runnable runs.
     */
    private void loadItems() {
        showLoading();
        ApplicationLoader.getHandler().postDelayed(new Runnable() {
	        public void run() {
	            ActivityDownloadDetailGalretiaSound.this.selectedPositions.clear();
	            ActivityDownloadDetailGalretiaSound.this.items.clear();
	            ActivityDownloadDetailGalretiaSound.this.selectedCount = 0;
	            // select_item carries a "num" placeholder, so a count of 0 replaces "num" with
	            // "0".
	            ActivityDownloadDetailGalretiaSound.this.views.tvSelectedItem.setText(ActivityDownloadDetailGalretiaSound.this.getString(R.string.select_item).replace("num", String.valueOf(ActivityDownloadDetailGalretiaSound.this.selectedCount)));
	            int j;
	            // A chapter with no word offsets leaves the list empty, and the adapter is still
	            // notified so that old rows are cleared.
	            if (currentChapter.getWordOffsets().length>0) {
                    ArrayList<Chapter2> subDetails = new ArrayList<Chapter2>();
                    for (int aWordOffsets : currentChapter.getWordOffsets()) {
                        // Only positive offsets are looked up as Chapter2 ids; zero or negative
                        // offsets add nothing.
                        if (aWordOffsets > 0) {
                            subDetails.add(MadahDao.findChapter(getContext(), aWordOffsets));
                        }
                    }
                    for (j = 0; j < subDetails.size(); j = j + 1) {
                        // The file name is the word text plus ".mp3". For a word text "intro", the
                        // last argument checks galretiaFolder + the sub-entry's folder + "/" +
                        // "intro.mp3", so the entry records whether that file is already on disk.
                        ActivityDownloadDetailGalretiaSound.this.items.add(new Item(currentChapter.getNumber(),subDetails.get(j).getId(),subDetails.get(j).getTitle(), currentChapter.getWordTexts()[j]+ ".mp3" , FileUtils.fileExists(new StoragePaths().getGalretiaFolder(ActivityDownloadDetailGalretiaSound.this.getContext()) + subDetails.get(j).getFolder() + "/" +currentChapter.getWordTexts()[j]+".mp3")));
                    }
                }
	            ActivityDownloadDetailGalretiaSound.this.adapter.notifyDataSetChanged();
	            ActivityDownloadDetailGalretiaSound.this.hideLoading();
	        }
	    }, 1000);
    }

    /**
     * The row and the checkbox of "select all" share the same handler, so tapping either one
     * toggles selection once.
     */
    private void setListeners() {
    	views.llSelectAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	ActivityDownloadDetailGalretiaSound.this.toggleSelectAll();
            }
        });
    	views.ckbSelectAll.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			ActivityDownloadDetailGalretiaSound.this.toggleSelectAll();
            }
        });
    	views.llSelectType.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			ActivityDownloadDetailGalretiaSound.this.toggleSelectType();
            }
        });
        views.imgActionBarBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityDownloadDetailGalretiaSound.this.onBackPressed();
            }
        });
        views.cvDownloadStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In download mode each selected entry is queued with its position and id, and the
                // queue screen is opened with autoStart set. An empty selection queues nothing but
                // still opens that screen; in delete mode the click goes to the confirmation
                // dialog.
                if (ActivityDownloadDetailGalretiaSound.this.downloadMode) {
                    Iterator it = ActivityDownloadDetailGalretiaSound.this.selectedPositions.iterator();
                    while (it.hasNext()) {
                        int index = ((Integer) it.next()).intValue();
                        DebugLog.print(ActivityDownloadDetailGalretiaSound.this.items.get(index).getPosition() + " -- " + ActivityDownloadDetailGalretiaSound.this.items.get(index).getId());
                        DownloadHelper.addToQueue(ActivityDownloadDetailGalretiaSound.this.getContext(), DownloadHelper.TYPE_GALRETIA, ActivityDownloadDetailGalretiaSound.this.items.get(index).getPosition(),ActivityDownloadDetailGalretiaSound.this.items.get(index).getId());
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("autoStart", true);
                    ActivityUtils.startActivityWithExtras(ActivityDownloadDetailGalretiaSound.this, ActivityDownloadQueue.class, bundle, false);
                    return;
                }
                ActivityDownloadDetailGalretiaSound.this.deleteSelectedFiles();
            }
        });
    }

    /**
     * Integer.valueOf makes remove take the element rather than an index, so position 3 removes
     * the value 3 and not the fourth entry in the list.
     */
    private void removeSelected(int position) {
        if (this.selectedPositions.contains(position)) {
            this.selectedPositions.remove(Integer.valueOf(position));
        }
    }

    /**
     * Every call starts with an empty selection. A second call in the same mode clears every item,
     * and the first call selects only the entries that the current mode allows: missing files when
     * downloading, existing ones when deleting. For example, in download mode with 5 entries of
     * which 2 are on disk, the count becomes 3.
     */
    private void toggleSelectAll() {
        int i;
        this.selectedPositions.clear();
        this.selectedCount = 0;
        if (this.downloadMode) {
            if (this.allSelected) {
                for (i = 0; i < this.items.size(); i++) {
                    this.items.get(i).setSelected(false);
                    this.allSelected = false;
                }
            } else {
                for (i = 0; i < this.items.size(); i++) {
                    if (!this.items.get(i).isEnabled()) {
                        this.selectedCount++;
                        addSelected(i);
                        this.items.get(i).setSelected(true);
                    } else {
                        this.items.get(i).setSelected(false);
                    }
                }
                this.allSelected = true;
            }
            // The checkbox is set from the code here, so its own click state is overwritten and
            // stays in step with allSelected.
            views.ckbSelectAll.setChecked(this.allSelected);
        } else {
            if (this.allSelected) {
                for (i = 0; i < this.items.size(); i++) {
                    this.items.get(i).setSelected(false);
                    this.allSelected = false;
                }
            } else {
                for (i = 0; i < this.items.size(); i++) {
                    if (this.items.get(i).isEnabled()) {
                        this.selectedCount++;
                        addSelected(i);
                        this.items.get(i).setSelected(true);
                    } else {
                        this.items.get(i).setSelected(false);
                    }
                }
                this.allSelected = true;
            }
            views.ckbSelectAll.setChecked(this.allSelected);
        }
        this.adapter.notifyDataSetChanged();
        views.tvSelectedItem.setText(getString(R.string.select_item).replace("num", String.valueOf(this.selectedCount)));
    }

    /**
     * Switching to delete mode preselects every entry whose file exists and marks all as selected.
     * Switching back to download mode clears every selection. Both paths reset the count first, so
     * the label always shows only what this call selected.
     */
    private void toggleSelectType() {
        this.selectedPositions.clear();
        this.selectedCount = 0;
        int i;
        if (this.downloadMode) {
        	views.tvSelectType.setText(getString(R.string.delete));
            views.imgSelectType.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_toggle_red, null));
            for (i = 0; i < this.items.size(); i++) {
                if (this.items.get(i).isEnabled()) {
                    this.selectedCount++;
                    addSelected(i);
                    this.items.get(i).setSelected(true);
                } else {
                    this.items.get(i).setSelected(false);
                }
            }
            views.ckbSelectAll.setChecked(true);
            this.downloadMode = false;
            this.allSelected = true;
            views.tvDownloadStart.setText(getString(R.string.delete));
            views.cvDownloadStart.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bg_rectangle_red, null));
        } else {
        	views.tvSelectType.setText(getString(R.string.download));
            views.imgSelectType.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_toggle_on, null));
            for (i = 0; i < this.items.size(); i++) {
                this.items.get(i).setSelected(false);
            }
            views.ckbSelectAll.setChecked(false);
            this.downloadMode = true;
            this.allSelected = false;
            views.tvDownloadStart.setText(getString(R.string.download));
            views.cvDownloadStart.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bg_rectangle_active, null));
        }
        // Single-select is turned on for download mode and off for delete mode, matching the mode
        // that was just chosen.
        this.adapter.setSingleSelect(this.downloadMode);
        this.adapter.notifyDataSetChanged();
        views.tvSelectedItem.setText(getString(R.string.select_item).replace("num", String.valueOf(this.selectedCount)));
    }

    /**
     * Both loading helpers post to the shared handler instead of changing visibility directly, so
     * they can be called from the delayed runnable and still run in the order they were posted.
     */
    protected void showLoading() {
        ApplicationLoader.getHandler().post(new Runnable() {
            public void run() {
            	views.llContent.setVisibility(View.GONE);
            	views.llLoading.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void hideLoading() {
        ApplicationLoader.getHandler().post(new Runnable() {
            public void run() {
            	views.llContent.setVisibility(View.VISIBLE);
            	views.llLoading.setVisibility(View.GONE);
            }
        });
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Views are injected first because every later step reads them; the list, adapter and
     * listeners are set up only for a found chapter whose getFavorite() is true, and otherwise the
     * screen stays without an adapter.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	views = new DownloadDetailViews();
    	new NAppCompatActivity.ViewInjector(this)
		.setFeatures()
		.setLayoutRes(R.layout.activity_download_detail_galretia)
		.setFullscreen(AppPreferences.getFullScreen(getContext()))
		.setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
		.setTarget(views)
		.inject();
        views.txtActionBarTitle.setText(getString(R.string.galretia));
        views.cvSelectQari.setVisibility(View.GONE);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("itemid")) {
        	itemId = extras.getInt("itemid");
            DebugLog.print("itemid "+itemId);
        }
        // With an "itemid" extra of 0 or less, no lookup happens and currentChapter stays null.
        if (itemId>0){
        	currentChapter = ItemDao.find(this.getContext(), itemId);
            DebugLog.print(currentChapter!=null?"currentItem not null ":"currentItem is null");
            if (currentChapter!=null && currentChapter.getFavorite()){
	            loadItems();
	            views.tvSelectedItem.setText(getContext().getResources().getString(R.string.select_item).replace("num", String.valueOf(this.selectedCount)));
	            DownloadDetailAdapter.DownloadListener listener = new DownloadDetailAdapter.DownloadListener() {
	                @Override
	                public void onIndexChange(int index) {
	                    // A negative index, or an index taken before loadItems has filled the
	                    // list, is ignored.
	                    if (index >= 0 && ActivityDownloadDetailGalretiaSound.this.items != null && ActivityDownloadDetailGalretiaSound.this.items.size() > 0) {
	                        Item item = ActivityDownloadDetailGalretiaSound.this.items.get(index);
	                        // Items outside 10..16 need an active subscription
	                        if (((item.getId() < 10 || item.getId() > 16) && ExpireStore.getInstance(ActivityDownloadDetailGalretiaSound.this.getContext()).isExpired()))
	                        {
	                            ActivityDownloadDetailGalretiaSound.this.showSubscriptionDialog();
	                        } else if ((ActivityDownloadDetailGalretiaSound.this.downloadMode && !item.isEnabled()) || (!ActivityDownloadDetailGalretiaSound.this.downloadMode && item.isEnabled())) {
	                            if (ActivityDownloadDetailGalretiaSound.this.allSelected) {
	                                ActivityDownloadDetailGalretiaSound.this.allSelected = false;
	                                views.ckbSelectAll.setChecked(false);
	                            }
	                            // The selected state is read before it is flipped, so the index
	                            // list and the count move in the same direction as the entry.
	                            if (ActivityDownloadDetailGalretiaSound.this.items.get(index).isSelected()) {
	                                ActivityDownloadDetailGalretiaSound.this.removeSelected(index);
	                                ActivityDownloadDetailGalretiaSound.this.selectedCount--;
	                            } else {
	                                ActivityDownloadDetailGalretiaSound.this.addSelected(index);
	                                ActivityDownloadDetailGalretiaSound.this.selectedCount++;
	                            }
	                            ActivityDownloadDetailGalretiaSound.this.items.get(index).setSelected(!ActivityDownloadDetailGalretiaSound.this.items.get(index).isSelected());
	                            ActivityDownloadDetailGalretiaSound.this.adapter.notifyDataSetChanged();
	                            views.tvSelectedItem.setText(ActivityDownloadDetailGalretiaSound.this.getString(R.string.select_item).replace("num", String.valueOf(ActivityDownloadDetailGalretiaSound.this.selectedCount)));
	                        }
	                    }
	                }
	            };

	            // The adapter gets the same items list that loadItems refills, so
	            // notifyDataSetChanged alone shows each rebuild.
	            this.adapter = new DownloadDetailAdapter(this, this.items, this.downloadMode, listener);
	            // Two columns, using the layout manager the app uses for right-to-left grids.
	            GridLayoutManagerRtl manager = new GridLayoutManagerRtl(getContext(), 2);
	            views.rcvSureList.setLayoutManager(manager);
	            views.rcvSureList.setAdapter(this.adapter);
	            // Listeners are attached only on this path, so without a loaded chapter the
	            // buttons and toggles never react.
	            setListeners();
            }
        }
    }

    /**
     * On the first start this runs right after onCreate, so a second delayed reload is posted
     * after the one onCreate queued.
     */
    public void onResume() {
        super.onResume();
        // Files may have been downloaded or deleted elsewhere, so existence is rechecked on every
        // resume. Without audio there is no adapter and nothing to check.
        if (adapter != null)
            loadItems();
    }
}
