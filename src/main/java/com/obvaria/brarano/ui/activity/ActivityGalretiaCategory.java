package com.obvaria.brarano.ui.activity;

import app.ads.AdListener;
import app.ads.AdManager;
import app.ads.BannerItem;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPreferences;

import com.google.android.material.card.MaterialCardView;
import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.PopupSelectMenu;

import info.bramevik.framework.activity.NAppCompatActivity;

import ir.meltefen.RecyclerViewBanner;

import java.util.ArrayList;

import app.device.DeviceIdProvider;
import storage.prefs.ExpireStore;
import storage.prefs.TokenStore;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;
import database.SqliteHelperCloser;
import app.store.CategoryDao;
import app.store.ItemDao;
import app.quran.QuranDatabaseHelper;
import app.model3.Chapter;
import app.model3.ItemInfo;
import app.galretia.adapter.GalretiaListAdapter;
import action.ActionCallback;
import app.bookmark.BookmarkStore;

/**
 * Prayers category browser.
 *
 * <p>Displays the root categories as a grid and replaces the grid with a list
 * of sub-categories or prayers when one is tapped: {@link #showCategory(int)}
 * hides the grid and shows the list. Pressing Back in sub-category mode calls
 * {@link #showCategory(int)} with the parent id to go one level up.
 *
 * <p>A broadcast receiver ({@link #categoryReceiver}) listens on
 * "ActivityGalretiaCategory" so other components can make this screen show a
 * specific category.
 */
public class ActivityGalretiaCategory extends NAppCompatActivity {

    /** Binding class — programmatic references to all panel-switching and grid views. */
    private class GalretiaCategoryViews {
        ImageView imgActionBarSearch;
        TextView txtActionBarTitle;
        LinearLayout llGalretiaCat1, llGalretiaCat2, llGalretiaCat3, llGalretiaCat4, llGalretiaCat5;
        TextView txtGalretiaCat1, txtGalretiaCat2, txtGalretiaCat3, txtGalretiaCat4, txtGalretiaCat5;
        MaterialCardView cvGalretiaMainCat, cvGalretiaSubCat;
        RecyclerViewBanner rcvMeltefenTypeA;
        RecyclerView lstGalretiaSubCat;
    }

    private GalretiaCategoryViews binding;
    private GalretiaListAdapter adapter = null;
    private ArrayList<ItemInfo> items = new ArrayList<>();
    /**
     * This is true while the list panel is shown. onBackPressed uses it to choose between stepping
     * up a level and leaving the screen.
     */
    private boolean isSubCategory = false;
    private int parentId = 0;       // category currently shown, 0 for the root grid
    /**
     * This holds the "type" extra of the last broadcast received.
     */
    private String type = "";
    private BroadcastReceiver categoryReceiver;

    /**
     * Overflow popup with the "Personal List" shortcut.
     */
    private void showOverflowMenu() {
        ArrayList<PopupSelectMenu.PopupItem> items = new ArrayList<>();

        items.add(new PopupSelectMenu.PopupItem(
                getString(R.string.personal_list), null));

        // The anchor view is looked up in the parent activity's view tree when the screen is
        // hosted inside another activity, otherwise in this activity's own view tree.
        new PopupSelectMenu(getContext(), (getParent() != null ? getParent() : this).findViewById(R.id.imgActionBarMore))
                .setItems(items).setOnItemClickListener(new PopupSelectMenu.OnPopupItemClickListener() {
            @Override
            public void onItemClick2(int position) {
                Bundle bundle = new Bundle();
                // Position 0 is the only item in the menu.
                if (position == 0) {
                    bundle.putBoolean("personalList", true);

                    ActivityUtils.startActivityWithExtras(
                            getActivity(), ActivityGalretiaList.class, bundle, Boolean.FALSE);
                }
            }
        }).show();
    }

    /**
     * Banner load. Ads are requested only when there is no token or it has
     * expired, then rendered or hidden based on whether usable banner data
     * was returned.
     */
    private void loadBanner() {
        // The strip starts hidden. It becomes visible only when onAdsLoaded receives a non-empty
        // list, and it stays hidden when no request is made at all.
        binding.rcvMeltefenTypeA.setVisibility(View.GONE);

        // An ad request is made only when the token is null or empty, or ExpireStore reports it
        // expired. With a valid, unexpired token the strip stays GONE.
        if (StringUtils.isEmptyOrNull(TokenStore.getInstance(getContext()).getToken()) ||
                ExpireStore.getInstance(getContext()).isExpired()) {
            // Banner display follows DebugLog.DEBUG_ENABLE, while popups are always enabled here.
            new AdManager(getContext(), new DeviceIdProvider(getContext()).getDeviceId(Boolean.FALSE))
                    .setBannerEnabled(DebugLog.DEBUG_ENABLE).setPopupEnabled(true)
                    .setListener(new AdListener() {
                        @SuppressLint("NotifyDataSetChanged")
                        @Override
                        public void onAdsLoaded(ArrayList<BannerItem> listBanners) {
                            // A null or empty list is treated the same as a failure, and the strip
                            // stays hidden.
                            if (listBanners != null && !listBanners.isEmpty()) {
                                binding.rcvMeltefenTypeA.setBanners(listBanners);
                                binding.rcvMeltefenTypeA.setVisibility(View.VISIBLE);
                            } else {
                                binding.rcvMeltefenTypeA.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAdsFailed(String message) {
                            binding.rcvMeltefenTypeA.setVisibility(View.GONE);
                        }
                    })
                    .loadBanners(1, 1);
        }
    }

    /**
     * Renders the sub-category count of each root card (categories 1-4 for
     * cards 2-5) followed by {@code R.string.subcat}, then registers the
     * navigation broadcast receiver.
     */
    private void setupCountsAndReceiver() {
        binding.imgActionBarSearch.setVisibility(View.VISIBLE);

        // This count is fixed at 5 rather than queried, because card 1 opens ActivityGalretiaList
        // with category -1, whose root view always lists the five categories 2-6.
        binding.txtGalretiaCat1.setText(ViewUtils.formatNumber(5) + " " + getString(R.string.subcat));
        binding.txtGalretiaCat2.setText
                (ViewUtils.formatNumber(CategoryDao.countChildren(getContext(), 1)) + " " + getString(R.string.subcat));
        binding.txtGalretiaCat3.setText
                (ViewUtils.formatNumber(CategoryDao.countChildren(getContext(), 2)) + " " + getString(R.string.subcat));
        binding.txtGalretiaCat4.setText
                (ViewUtils.formatNumber(CategoryDao.countChildren(getContext(), 3)) + " " + getString(R.string.subcat));
        binding.txtGalretiaCat5.setText
                (ViewUtils.formatNumber(CategoryDao.countChildren(getContext(), 4)) + " " + getString(R.string.subcat));

        // This guard keeps one receiver per activity instance. onDestroy resets the field to null.
        if (categoryReceiver == null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());

            // Listening on "ActivityGalretiaCategory": a broadcast with type="subCat"
            // and a "parent" int extra puts this screen into sub-category mode
            // for that parent.
            categoryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any exception from the handler, including the database lookup inside
                    // showCategory, is printed and swallowed.
                    try {
                        if (intent != null) {
                            // This is null when the extra is absent. The literal-first equals call
                            // below handles that without throwing.
                            type = intent.getStringExtra("type");
                            DebugLog.print("actionBar receiver " + type);

                            if ("subCat".equals(type)) {
                                // A missing "parent" extra gives 0, which showCategory treats as
                                // the root grid.
                                parentId = intent.getIntExtra("parent", 0);
                                showCategory(parentId);
                            }
                        } else {
                            DebugLog.print("intent is null");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter("ActivityGalretiaCategory");
            broadcastManager.registerReceiver(categoryReceiver, intentFilter);
        }
    }

    /** Title tap — return to root grid. */
    private void onTitleClicked(View view) {
        parentId = 0;
        showCategory(0);
    }

    /** Search icon — open list in search mode. */
    private void onSearchClicked(View view) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("search", true);

        ActivityUtils.startActivityWithExtras(getActivity(), ActivityGalretiaList.class, bundle, Boolean.FALSE);
    }

    private void setupListeners() {
        setActionBarTitle(R.string.galretia);

        setupGuideButton(getActivity(), "AcGalretiaCategory");

        setupMoreButton(new ActionCallback() {
            @Override
            public void onAction() {
                showOverflowMenu();
            }
        });

        binding.txtActionBarTitle.setOnClickListener(view -> onTitleClicked(view));
        binding.imgActionBarSearch.setOnClickListener(view -> onSearchClicked(view));

        // -1 as the category in ActivityGalretiaList makes it show its root
        // categories.
        binding.llGalretiaCat1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("category", -1);

                ActivityUtils.startActivityWithExtras(getActivity(), ActivityGalretiaList.class, bundle, Boolean.FALSE);
            }
        });

        // Cards 2-5 drill into sub-categories in-place (no navigation away from
        // this screen). Card 1 navigates to the list directly.
        binding.llGalretiaCat2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Card n+1 opens category n. These ids must stay in step with the countChildren
                // ids used for the counts on the same cards.
                showCategory(1);
            }
        });

        binding.llGalretiaCat3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategory(2);
            }
        });

        binding.llGalretiaCat4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategory(3);
            }
        });

        binding.llGalretiaCat5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategory(4);
            }
        });
    }

    private void setupSubCategoryList() {
        GalretiaListAdapter.GalretiaRowListener galretiaListener = new GalretiaListAdapter.GalretiaRowListener() {
            @Override
            public void onItemTouch(View view, int position) {
                // Positions are bounds-checked because items is cleared and refilled whenever
                // showCategory runs.
                if (position >= 0 && items != null && position < items.size()) {

                    // end==0 means this row is a category node, not a prayer.
                    // start==0 then means it has nothing to open yet — show
                    // "coming soon"; otherwise drill deeper.
                    if (items.get(position).getEnd() == 0) {
                        if (items.get(position).getStart() == 0) {
                            ToastUtils.show(getContext(), R.string.comming_soon);
                        } else {
                            showCategory(items.get(position).getCode());
                        }
                    } else {   // have itemid, show detail directly
                        Bundle bundle = new Bundle();
                        bundle.putInt("itemid", items.get(position).getEnd());
                        bundle.putInt("position", items.get(position).getOffset());
                        bundle.putBoolean("paging", false);

                        ActivityUtils.startActivityWithExtras(
                                getActivity(), ActivityGalretiaDetail.class, bundle, Boolean.FALSE);
                    }
                }
            }

            @Override
            public void onStarClick(View view, int position) {
                if (position >= 0 && items != null && position < items.size()) {
                    // getEnd() carries the item id of the prayer row.
                    Chapter info = ItemDao.find(getContext(), items.get(position).getEnd());

                    // Bookmarks are kept in group 12 and keyed by the chapter number as a string.
                    // The enabled flag is set to match the new bookmark state.
                    if (BookmarkStore.hasBookmark(getContext(), 12,
                            String.valueOf(info.getNumber()))) {
                        BookmarkStore.removeBookmark(getContext(), 12,
                                String.valueOf(info.getNumber()));
                        info.setEnabled(Boolean.FALSE);
                    } else {
                        BookmarkStore.addBookmark(getContext(), 12,
                                String.valueOf(info.getNumber()), 0);
                        info.setEnabled(Boolean.TRUE);
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        };

        adapter = new GalretiaListAdapter(getContext(), items, galretiaListener);

        binding.lstGalretiaSubCat.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
        binding.lstGalretiaSubCat.setAdapter(adapter);
    }

    /**
     * Toggles between the root grid panel and the sub-category list panel.
     *
     * <p>For category > 0 shows the list panel: hides the grid, clears items,
     * loads sub-category rows from {@link CategoryDao#listChildren} and
     * notifies the adapter. For 0 or less restores the grid.
     *
     * <p>{@code parentId} is updated here so {@link #onBackPressed()} can
     * step the correct one level up.
     *
     * @param parentId category code to display, or 0 for root grid
     */
    private void showCategory(int parentId) {
        // The id is stored before the branch, so onBackPressed and onResume always see the last
        // category requested, including 0 or a negative value.
        this.parentId = parentId;

        DebugLog.print("parentparent " + this.parentId);

        if (this.parentId > 0) {
            isSubCategory = true;

            binding.cvGalretiaMainCat.setVisibility(View.GONE);
            binding.cvGalretiaSubCat.setVisibility(View.VISIBLE);

            // The list is cleared before reloading, so a null or empty result shows an empty list
            // instead of the previous level's rows.
            items.clear();

            ArrayList<ItemInfo> categories = CategoryDao.listChildren(getContext(), this.parentId);
            if (categories != null && categories.size() > 0) {
                items.addAll(categories);
            }

            adapter.notifyDataSetChanged();
        } else {
            isSubCategory = false;

            binding.cvGalretiaMainCat.setVisibility(View.VISIBLE);
            binding.cvGalretiaSubCat.setVisibility(View.GONE);
        }
    }

    /**
     * In sub-category mode steps one level up: looks up the parent of the
     * current category (via {@link CategoryDao#findParent}) and shows it.
     *
     * <p>In root mode passes Back to the parent activity if there is one,
     * otherwise falls through to the normal back handling.
     */
    @Override
    public void onBackPressed() {
        DebugLog.print("isSubCat " + isSubCategory);
        DebugLog.print("parent " + this.parentId);

        if (isSubCategory) {
            // The result of findParent goes straight to showCategory, so a parent of 0 or less
            // returns to the grid and leaves sub-category mode.
            int parent = CategoryDao.findParent(getContext(), this.parentId);

            DebugLog.print("parent " + parent);

            showCategory(parent);
        } else {
            // When this activity is embedded in a parent activity, Back is handed to the parent.
            if (getParent() != null) {
                DebugLog.print("getParent !=null");
                getParent().onBackPressed();
            } else {
                DebugLog.print("getParent  is null");
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.print("onCreate ActivityGalretiaCaregory");

        binding = new GalretiaCategoryViews();

        new ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_galretia_category)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(binding)
                .inject();

        // This must run first. It creates the adapter that showCategory uses, and the receiver
        // registered by setupCountsAndReceiver can call showCategory as soon as it is registered.
        setupSubCategoryList();
        setupListeners();
        setupCountsAndReceiver();
        loadBanner();
    }

    @Override
    protected void onDestroy() {
        SqliteHelperCloser.closeHelper(QuranDatabaseHelper.getInstance(this),
                "ActivityGalretiaCaregory- NDataBaseHelperGalretia");

        // Unregistered from the LocalBroadcastManager it was registered with; the field is
        // cleared either way.
        if (categoryReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(categoryReceiver);
            } catch (IllegalArgumentException e) {
                DebugLog.print("Receiver was not registered or already unregistered.");
            }
            categoryReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // This also runs right after onCreate, so the first panel is chosen here. Returning from
        // another screen redraws the same level and reloads its rows.
        super.onResume();

        DebugLog.print("onResume ActivityGalretiaCaregory");

        // Re-apply the panel for the current category (0 restores the grid).
        showCategory(parentId);
    }
}
