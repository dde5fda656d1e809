package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPreferences;

import com.google.android.material.textfield.TextInputLayout;
import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.PopupSelectMenu;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.store.ItemDao;
import app.model3.Chapter;
import app.galretia.adapter.GalretiaAdapter;
import app.bookmark.BookmarkStore;

/**
 * Flat prayer-list screen for category browsing, search results and the
 * Personal List.
 *
 * <p>This screen handles three modes dispatched from intent extras:
 *
 * <ol>
 *   <li><b>Normal browse</b> — {@code category} extra. If
 *       {@code category < 0} the screen shows the root categories; otherwise
 *       it loads the rows of that category via {@link ItemDao#listByCategory}.
 *   <li><b>Search</b> — {@code search=true} extra opens the search input;
 *       {@link #searchType} selects the query (3 is the default name search).
 *   <li><b>Personal List</b> — {@code personalList=true} extra (or the
 *       "Personal List" overflow menu item) calls {@link ItemDao#listStarred}.
 * </ol>
 *
 * <p>Back-navigation within this screen steps up through the category
 * hierarchy one level at a time via {@link #isSubCategory}.
 */
public class ActivityGalretiaList extends NAppCompatActivity {

    /** Binding class — programmatic references to search panel and list. */
    private class GalretiaListViews {
        RecyclerView lstGalretiaList;
        LinearLayout llGalretiaListSearch;
        TextInputLayout tlGalretiaListSearch;
        EditText etGalretiaListSearch;
        RadioGroup rdogGalretiaListSearch;
        ImageView imgActionBarMore;
        TextView txtActionBarTitle;
    }

    private GalretiaListViews binding;
    private GalretiaAdapter adapter = null;
    private ArrayList<Chapter> items = new ArrayList<>();
    private String searchText = "";
    private Boolean isSearching = false;
    private Boolean isSubCategory = false;
    private Boolean isPersonalList = false;
    private int categoryId = 2;   // category being listed; -1 shows the root categories
    private int searchType = 3;   // position of the checked search radio button + 1; 1 searches Arabic text

    /**
     * Sets the action bar title and configures the search panel, which starts
     * hidden.
     *
     * <p>The TextInputLayout start icon triggers the search. The EditText
     * OnKeyListener fires the same search on KEYCODE_ENTER and treats
     * KEYCODE_BACK as the screen's back button.
     */
    private void setupSearchViews() {
        String title;

        if (isSearching) {
            title = getString(R.string.search);
        } else {
            // categoryId values 2-6 are the root categories; anything else
            // gets the index title.
            switch (categoryId) {
                case 2:
                    title = getString(R.string.galretia_adeiye);
                    break;
                case 3:
                    title = getString(R.string.galretia_amal);
                    break;
                case 4:
                    title = getString(R.string.galretia_ziyarat);
                    break;
                case 5:
                    title = getString(R.string.galretia_molhaghat);
                    break;
                case 6:
                    title = getString(R.string.galretia_resale);
                    break;
                default:
                    title = getString(R.string.galretia_fehrest);
                    break;
            }
        }

        binding.llGalretiaListSearch.setVisibility(View.GONE);
        binding.txtActionBarTitle.setVisibility(View.VISIBLE);
        binding.txtActionBarTitle.setText(title);
        binding.imgActionBarMore.setVisibility(View.VISIBLE);
        binding.imgActionBarMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsMenu();
            }
        });

        binding.tlGalretiaListSearch.setStartIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query is trimmed, and an empty query is still passed to the DAO.
                searchText = binding.etGalretiaListSearch.getText().toString().trim();
                isSearching = true;

                loadItems();
            }
        });

        binding.etGalretiaListSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    searchText = binding.etGalretiaListSearch.getText().toString().trim();
                    isSearching = true;

                    loadItems();
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        onBackPressed();
                    }
                    return true;
                }
                // Returning false leaves the Enter key event unconsumed, so the EditText still
                // handles it itself.
                return false;
            }
        });
    }

    /**
     * Overflow menu — "Search" and "Personal List". The items are positional;
     * the click handler switches on index.
     *
     * <p>"Search" toggles the search panel, clearing the list when it opens and
     * reloading when it closes. "Personal List" flips {@link #isPersonalList}
     * and reloads.
     */
    private void showOptionsMenu() {
        ArrayList<PopupSelectMenu.PopupItem> items = new ArrayList<>();

        items.add(new PopupSelectMenu.PopupItem(
                getString(R.string.search), null));
        items.add(new PopupSelectMenu.PopupItem(
                getString(R.string.personal_list), null));

        new PopupSelectMenu(getContext(), findViewById(R.id.imgActionBarMore))
                .setItems(items).setOnItemClickListener(new PopupSelectMenu.OnPopupItemClickListener() {
            @Override
            public void onItemClick2(int position) {
                // Positions match the order in which the items were added above: 0 is Search and 1
                // is Personal List.
                if (position == 0) {
                    isPersonalList = false;

                    if (!isSearching) {
                        binding.llGalretiaListSearch.setVisibility(View.VISIBLE);

                        // Opening the search panel empties the list, so earlier rows are not
                        // mistaken for results.
                        ActivityGalretiaList.this.items.clear();

                        adapter.notifyDataSetChanged();
                    } else {
                        binding.llGalretiaListSearch.setVisibility(View.GONE);

                        loadItems();
                    }

                    // The toggle happens after the branch, so the branch acts on the state from
                    // before the tap.
                    isSearching = !isSearching;
                } else if (position == 1) {
                    // Search is switched off so that leaving the Personal List loads the category
                    // rows.
                    isSearching = false;
                    binding.llGalretiaListSearch.setVisibility(View.GONE);
                    isPersonalList = !isPersonalList;

                    loadItems();
                }
            }
        }).show();
    }

    /**
     * Central data-load dispatcher. Chooses the ItemDao query from the
     * current flags:
     *
     * <ol>
     *   <li>isPersonalList=true → {@code listStarred}
     *   <li>isSearching=true with searchType=3 → {@code searchByName}
     *   <li>isSearching=true with another searchType → {@code searchByText}
     *   <li>Otherwise → {@code listByCategory} with the current categoryId
     * </ol>
     *
     * <p>When the query returns rows, isSubCategory is set to
     * {@code !isSearching && !isPersonalList} so {@link #onBackPressed()}
     * can decide whether to step up the category tree or exit the screen.
     */
    private void loadItems() {
        items.clear();

        ArrayList<Chapter> chapters = null;

        if (isPersonalList) {
            chapters = ItemDao.listStarred(getContext());
        } else if (isSearching) {
            // Type 3 is the default, or the third radio button, and searches names. Types 1 and 2
            // go to searchByText with the type passed on.
            if (searchType == 3) {
                chapters = ItemDao.searchByName(getContext(), searchText);
            } else {
                chapters = ItemDao.searchByText(getContext(), searchText, searchType);
            }
        } else if (categoryId < 0) {
            loadRootCategories();
            return;
        } else {
            // isSubCategory is passed to the query, so the rows for a given categoryId can depend
            // on what the previous load was.
            chapters = ItemDao.listByCategory(getContext(), categoryId, isSubCategory);
        }

        // The flag changes only when rows come back. An empty or null result leaves isSubCategory
        // as it was, so Back keeps its previous behaviour.
        if (chapters != null && chapters.size() > 0) {
            items.addAll(chapters);

            // Search and Personal List results don't step up the category
            // tree on back, so they leave this false.
            isSubCategory = !isSearching && !isPersonalList;
        }

        DebugLog.print("isSubCat " + isSubCategory);

        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the five root categories (ids 2-6) as rows built from their
     * string resource titles.
     */
    private void loadRootCategories() {
        items.clear();

        items.add(new Chapter(2, getString(R.string.galretia_adeiye),
                -1, 2, null, null, null, false, false, 0));
        items.add(new Chapter(3, getString(R.string.galretia_amal),
                -1, 2, null, null, null, false, false, 0));
        items.add(new Chapter(4, getString(R.string.galretia_ziyarat),
                -1, 2, null, null, null, false, false, 0));
        items.add(new Chapter(5, getString(R.string.galretia_molhaghat),
                -1, 2, null, null, null, false, false, 0));
        items.add(new Chapter(6, getString(R.string.galretia_resale),
                -1, 2, null, null, null, false, false, 0));

        // The flag is reset so that Back from the root rows leaves the screen instead of stepping
        // up.
        isSubCategory = false;

        adapter.notifyDataSetChanged();
    }

    /**
     * Back navigation — steps UP one category level when possible, exits the
     * screen otherwise.
     *
     * <p>In sub-category mode: when categoryId is a root category (2-6) shows
     * the root categories again (categoryId=-1); otherwise sets
     * {@link #categoryId} to the parent via {@link ItemDao#getCategoryId} and
     * reloads.
     *
     * <p>Otherwise falls through to {@code super.onBackPressed()}.
     */
    @Override
    public void onBackPressed() {
        DebugLog.print("isSubCat2 " + isSubCategory);
        DebugLog.print("catid2 " + categoryId);


        // A categoryId of -1 means the root rows are already shown, so Back leaves the screen.
        if (isSubCategory && categoryId != -1 && !isSearching && !isPersonalList) {

            // Ids 2-6 are the top level, so their parent is the hard-coded root list rather than a
            // database lookup.
            if (categoryId >= 2 && categoryId <= 6) {   // in root categories
                categoryId = -1;

                loadRootCategories();
            } else {
                categoryId = ItemDao.getCategoryId(getContext(), categoryId);

                DebugLog.print("catid2 " + categoryId);

                // The flag is reset so listByCategory runs with false for the parent level.
                // loadItems sets it back to true if the parent has rows.
                isSubCategory = false;

                loadItems();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = new GalretiaListViews();

        new ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_galretia_list)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(binding)
                .inject();

        // The extras must be read before setupSearchViews, which picks the title from categoryId
        // and isSearching.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("category")) {
                categoryId = bundle.getInt("category");
            }

            if (bundle.containsKey("personalList")) {
                isPersonalList = bundle.getBoolean("personalList");
            }

            if (bundle.containsKey("search")) {
                isSearching = bundle.getBoolean("search");
            }
        }

        setupSearchViews();

        GalretiaAdapter.GalretiaItemListener galretiaListener = new GalretiaAdapter.GalretiaItemListener() {
            @Override
            public void onItemTouch(View view, int position) {
                if (position >= 0 && position < items.size()) {
                    // revision 1 == prayer row (open detail);
                    // any other value == category to drill into.
                    if (items.get(position).getRevision() == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("itemid", items.get(position).getNumber());

                        // Only text searches (types 1 and 2) pass the query on to the detail
                        // screen, and searchArabic is true only for type 1. A name search passes
                        // nothing.
                        if (isSearching && searchType < 3) {
                            bundle.putString("search", searchText);
                            bundle.putBoolean("searchArabic", (searchType == 1));
                        }

                        ActivityUtils.startActivityWithExtras(
                                ActivityGalretiaList.this, ActivityGalretiaDetail.class, bundle, Boolean.FALSE);
                    } else { // have catid, so show sub_categories
                        categoryId = items.get(position).getNumber();

                        loadItems();
                    }
                }
            }

            @Override
            public void onStarClick(View view, int position) {
                if (position < items.size()) {
                    Chapter info = items.get(position);

                    if (BookmarkStore.hasBookmark(getContext(), 12,
                            String.valueOf(info.getNumber()))) {
                        BookmarkStore.removeBookmark(getContext(), 12,
                                String.valueOf(info.getNumber()));

                        // In the Personal List an unstarred row is removed at once. Elsewhere only
                        // its star state changes.
                        if (isPersonalList) {
                            items.remove(position);
                        } else {
                            items.get(position).setEnabled(Boolean.FALSE);
                        }
                    } else {
                        BookmarkStore.addBookmark(getContext(), 12,
                                String.valueOf(info.getNumber()), 0);
                        items.get(position).setEnabled(Boolean.TRUE);
                    }

                    // A full refresh is used because removing a row shifts every later position.
                    adapter.notifyDataSetChanged();
                }
            }
        };

        adapter = new GalretiaAdapter(getContext(), items, galretiaListener);

        binding.lstGalretiaList.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
        binding.lstGalretiaList.setAdapter(adapter);

        // When both extras are set, the Personal List takes priority over search.
        if (isPersonalList) {
            loadItems();
        } else if (isSearching) {
            binding.llGalretiaListSearch.setVisibility(View.VISIBLE);

            // Search mode opens with an empty query and an empty list until the user submits a
            // search.
            searchText = "";

            items.clear();
            adapter.notifyDataSetChanged();
        } else {
            // A negative category, such as the -1 sent by the category screen's first card, shows
            // the root rows.
            if (categoryId < 0) {
                loadRootCategories();
            } else {
                loadItems();
            }
        }

        // Radio group maps button position → searchType integer directly
        // (first button = type 1, second = type 2, ...).
        binding.rdogGalretiaListSearch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButton = binding.rdogGalretiaListSearch.findViewById(i);
                // The index follows child order in the layout, so the order of the buttons in the
                // layout defines the search types.
                int index = binding.rdogGalretiaListSearch.indexOfChild(radioButton);

                searchType = index + 1;

                DebugLog.print("searchType " + searchType);
            }
        });
    }

    @Override
    protected void onResume() {
        DebugLog.print("onResume ActivityGalretiaList");

        super.onResume();
    }
}
