/*
 * Searches one installed translation database for the typed text, with a picker to choose the
 * translation. loadTranslations keeps only catalog entries whose ".neo" file exists under the
 * storage root. It fills two parallel lists of names and file names, indexed together by
 * selectedIndex. selectedIndex starts from the saved translation preference when it is in range,
 * and the picker dialog changes it and searches again. search() passes the selected file to
 * SearchQuery.searchAyahTranslations, and tapping a result opens ActivityQuran at that verse.
 */
package search2;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.adapter.SearchQuranAdapter;
import app.prefs.AppPreferences;
import app.quran.data.AyahRepository;
import app.quran.data.SearchQuery;
import app.text.AyahText;
import app.text.LocalizedName;
import app.util2.ActivityUtils;
import app.util2.ToastUtils;
import path.StoragePaths;

import com.google.android.material.textfield.TextInputLayout;
import com.obvaria.brarano.ui.activity.ActivityQuran;
import com.obvaria.brarano.ui.customview.SelectOptionsDialog;
import com.negahetazheco.brarano.R;

import config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SearchTranslateFragment extends Fragment {
    private static Fragment instance;
    private TextInputLayout inputLayout;
    private EditText searchInput;
    private LinearLayout clearAllLayout;
    private LinearLayout translationLayout;
    private TextView allWordToggle;
    private TextView resultText;
    private TextView translationValue;
    private boolean allWords = false;
    /**
     * The adapter is built over this list, and the item click listener reads it by row position.
     */
    private ArrayList<LocalizedName> results = new ArrayList<>();
    private SearchQuranAdapter adapter;
    private ListView listView;
    /**
     * Set in onAttach; search(), the picker and the loader all return early while it is null.
     */
    private Context context;

    /**
     * Display names of installed translations in catalog order; position i matches position i of
     * translatorFiles.
     */
    private ArrayList<String> translatorNames = new ArrayList<>();
    /**
     * Database file names without the ".neo" extension, parallel to translatorNames.
     */
    private ArrayList<String> translatorFiles = new ArrayList<>();

    /**
     * Index into both translator lists; it is set in onCreateView and by the picker.
     */
    private int selectedIndex = 0;

    private void onStartIconClick(View view) {
        search();
    }

    private void onTranslationLayoutClick(View view) {
        showTranslatePicker();
    }

    /**
     * Every installed name is offered in order, so the dialog index equals the list index; the
     * bottom sheet is non-cancelable and preselects the current choice.
     */
    private void showTranslatePicker() {
        if (context == null) {
            return;
        }
        ArrayList<SelectOptionsDialog.OptionItem> items = new ArrayList<>();
        for (int i = 0; i < translatorNames.size(); i++) {
            items.add(new SelectOptionsDialog.OptionItem(translatorNames.get(i), null));
        }

        new SelectOptionsDialog(getActivity())
                .setTitle(context.getString(R.string.select_translate))
                .setItems(items)
                .setShowIcons(false)
                .setShowRadio(true)
                .setBottomSheet(true)
                .setSelectedIndex(selectedIndex)
                .setTextColor(R.color.text_primary)
                .setCancelable(false)
                .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int index) {
                        try {
                            // The index is stored before search() so the new translation is
                            // searched; any failure here is printed and dropped.
                            selectedIndex = index;
                            translationValue.setText(translatorNames.get(index));
                            search();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    /**
     * Clears both lists first, so repeated calls rebuild them instead of appending.
     */
    private void loadTranslations() {
        if (context == null) return;

        translatorNames.clear();
        translatorFiles.clear();
        ArrayList<String> namesArray = new ArrayList<String>(
                Arrays.asList(context.getResources().getStringArray(R.array.db_name_tarjome))
        );
        for (int i = 0; i < namesArray.size(); i++) {
            // The true flag asks AppConfig for the translation file name at catalog position i;
            // the tafsir fragment passes false.
            String fileName = AppConfig.getInstance().getDbName(context, true, i);
            try {
                StoragePaths directoryHelper = new StoragePaths();
                // The full path is the storage root, then the file name, then ".neo"; only
                // existing files make it into the lists.
                File file = new File(directoryHelper.getRootPath(getContext()) + fileName + ".neo");
                if (file.exists()) {
                    translatorNames.add(namesArray.get(i));
                    // Stores the file name for the same catalog position, keeping the two lists
                    // aligned.
                    translatorFiles.add(AppConfig.getInstance().getDbName(context, true, i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static Fragment getInstance() {
        if (instance == null)
            instance = new SearchTranslateFragment();
        return instance;
    }

    /**
     * Chooses the icon from the old value before flipping it; the flag only affects later
     * searches.
     */
    private void toggleAllWords(View v) {

        if (!allWords) {
            allWordToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
        } else {
            allWordToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        }
        allWords = !allWords;
    }

    private void search() {
        if (context == null) {
            return;
        }
        // Trimmed so surrounding spaces do not count toward the two-character minimum.
        String txt = searchInput.getText().toString().trim();
        // Unify Arabic yeh and alef maksura to Persian yeh, and keheh to Arabic kaf
        String like = txt.replace('\u064a', '\u06cc').replace('\u0649', '\u06cc').replace('\u06a9', '\u0643');
        // Cleared up front, so a short or empty query also leaves the list empty after the
        // refresh.
        results.clear();
        // Needs two or more characters after trimming; e.g. "a" hides the count and shows the
        // error toast.
        if (txt.length() > 1) {
            // Reads translatorFiles at selectedIndex, so this call expects at least one installed
            // translation.
            ArrayList<LocalizedName> list = SearchQuery.searchAyahTranslations(
                    context,
                    translatorFiles.get(selectedIndex),
                    like,
                    allWords
            );
            resultText.setVisibility(View.VISIBLE);
            if (list.size() > 0) {
                results.addAll(list);
                // "num" in the result string is replaced by the match count, e.g. 20 matches gives
                // "20".
                resultText.setText(context.getResources().getString(R.string.search_result).replace("num", String.valueOf(list.size())));
                // A new adapter with mode 2 is attached for each search that finds something.
                adapter = new SearchQuranAdapter(context, getActivity(), results, like, 2);
                listView.setAdapter(adapter);
            } else
                resultText.setText(context.getResources().getString(R.string.search_no_result));
            // With no matches, this refreshes the previous adapter over the empty results so its
            // rows disappear.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            resultText.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The toast explains why nothing was searched.
            ToastUtils.show(context, R.string.search_error);
        }
    }

    @java.lang.Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same layout as the tafsir search, with the translator picker row in place.
        View view = inflater.inflate(R.layout.fragment_search_tarjomeh, container, false);

        // Without a context the bare layout is returned and nothing is wired.
        if (context == null) return view;

        resultText = view.findViewById(R.id.txtSearchQuranResult);
        inputLayout = view.findViewById(R.id.tlSearchQuranList);
        searchInput = view.findViewById(R.id.etSearchQuranList);
        clearAllLayout = view.findViewById(R.id.llSearchQuranAllWord);
        allWordToggle = view.findViewById(R.id.tvSearchQuranAllWord);
        listView = view.findViewById(R.id.lstSearchQuranList);
        translationLayout = view.findViewById(R.id.llSearchQuranListTranslate);
        translationValue = view.findViewById(R.id.txtSearchQuranListTranslateValue);

        // Must come before the index and label are chosen, since both depend on how many
        // translations were found.
        loadTranslations();

        // The saved id is used directly as a position in the installed-only list when it is below
        // the list size; otherwise selection falls back to 0.
        selectedIndex = AppPreferences.getTarjomehId(context) < translatorNames.size() ?
                AppPreferences.getTarjomehId(context) : 0;

        // Skipped when no translation is installed, because 0 is not below a size of 0.
        if (selectedIndex < translatorNames.size()) {
            translationValue.setText(translatorNames.get(selectedIndex));
        }

        inputLayout.setStartIconOnClickListener(this::onStartIconClick);
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) search();
                // Returning false lets the EditText still handle Enter; search() runs for each
                // Enter event delivered.
                return false;
            }
        });
        translationLayout.setOnClickListener(this::onTranslationLayoutClick);
        clearAllLayout.setOnClickListener(this::toggleAllWords);
        // Only shows or hides the all-words row as the field gains or loses text; typing does not
        // search.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)
                    clearAllLayout.setVisibility(View.VISIBLE);
                else clearAllLayout.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Positions past the end of results are ignored; otherwise the verse's page, surah
                // and file name are passed to ActivityQuran.
                if (results.size() > position) {
                    AyahText ayahText = AyahRepository.getAyahById(context, results.get(position).name);
                    bundle.putInt("page", ayahText.page);
                    bundle.putInt("sure", ayahText.surah);
                    bundle.putString("surAye", ayahText.fileName);
                    ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuran.class, bundle, false);
                }
            }
        });
        // The "off" icon matches the initial false value of allWords.
        allWordToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        return view;
    }
}
