/*
 * Searches one installed tafsir database for the typed text, with a picker to choose which tafsir.
 * loadTafsirs keeps only catalog entries whose ".neo" file exists under the storage root. It fills
 * two parallel lists, display names and database file names, so one index picks both.
 * translateIndex selects from them: it starts from the saved preference when that is in range, and
 * the picker dialog changes it and searches again. search() passes the chosen file to
 * SearchQuery.searchVerseText, and tapping a result opens ActivityQuranTafsir for that verse.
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
import com.obvaria.brarano.ui.activity.ActivityQuranTafsir;
import com.obvaria.brarano.ui.customview.SelectOptionsDialog;
import com.negahetazheco.brarano.R;

import config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SearchTafsirFragment extends Fragment {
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
     * The adapter is built over this list, and onResultClick reads it by row position.
     */
    private ArrayList<LocalizedName> results = new ArrayList<>();
    private SearchQuranAdapter adapter;
    private ListView listView;
    private Context context;
    /**
     * Display names of installed tafsirs, in catalog order; position i matches position i of
     * filePathList.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Database file names without the ".neo" extension, parallel to list; search() passes the
     * entry at translateIndex.
     */
    private ArrayList<String> filePathList = new ArrayList<>();
    /**
     * Index into both list and filePathList; it is set from preferences in onCreateView and from
     * the picker.
     */
    private int translateIndex = 0;

    private void onStartIconClick(View view) {
        search();
    }

    /**
     * Returns false so the EditText still receives the key; search() runs for each Enter event
     * delivered.
     */
    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) search();
        return false;
    }

    private void onTafsirLayoutClick(View view) {
        showTafsirPicker();
    }

    /**
     * Offers the installed tafsir names as radio options in a non-cancelable bottom sheet, with
     * the current translateIndex preselected.
     */
    private void showTafsirPicker() {
        if (context == null) {
            return;
        }
        ArrayList<SelectOptionsDialog.OptionItem> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // When limited, only the first tafsir is offered
            if (i != 0 && AppConfig.getInstance().isLimited(getContext()))
                continue;
            // Only later entries are ever skipped, so dialog index 0 is list index 0, and with no
            // limit each dialog index equals the list index.
            items.add(new SelectOptionsDialog.OptionItem(list.get(i), null));
        }

        new SelectOptionsDialog(getActivity())
                .setTitle(context.getString(R.string.select_tafsir))
                .setItems(items)
                .setShowIcons(false)
                .setShowRadio(true)
                .setBottomSheet(true)
                .setSelectedIndex(translateIndex)
                .setTextColor(R.color.text_primary)
                .setCancelable(false)
                .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int index) {
                        try {
                            // The new index is stored before search() runs, so the search uses the
                            // chosen file; any failure while updating is printed and dropped.
                            translateIndex = index;
                            translationValue.setText(list.get(index));
                            search();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    /**
     * Picks the icon from the old value and then flips it; the new value applies from the next
     * search.
     */
    private void toggleAllWords(View v) {

        if (!allWords) {
            allWordToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
        } else {
            allWordToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        }
        allWords = !allWords;
    }

    private void onResultClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Ignores positions past the end of results, e.g. a tap on a row that is still listed
        // after results was cleared.
        if (results.size() > position) {
            AyahText ayahText = AyahRepository.getAyahById(context, results.get(position).name);
            bundle.putInt("page", ayahText.page);
            bundle.putInt("sure", ayahText.surah);
            bundle.putString("surAye", ayahText.fileName);
            ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuranTafsir.class, bundle, false);
        }
    }

    private void search() {
        if (context == null) {
            return;
        }
        // Trimmed first, so only inner characters count toward the two-character minimum.
        String txt = searchInput.getText().toString().trim();
        // Unify Arabic yeh and alef maksura to Persian yeh, and keheh to Arabic kaf
        String like = txt.replace('\u064a', '\u06cc').replace('\u0649', '\u06cc').replace('\u06a9', '\u0643');
        // Cleared before any branch, so a failed or short query also empties the shown list after
        // the refresh.
        results.clear();
        // With no tafsir file on the device there is nothing to search.
        if (filePathList.isEmpty()) {
            ToastUtils.showErrorToast(context, R.string.err_tafsir_select_db);
        } else if (txt.length() > 1) {
            // translateIndex is within filePathList here, because onCreateView and the picker both
            // set it from positions of the parallel name list.
            ArrayList<LocalizedName> list = SearchQuery.searchVerseText(context, filePathList.get(translateIndex), like, allWords);
            resultText.setVisibility(View.VISIBLE);
            if (list.size() > 0) {
                results.addAll(list);
                // The "num" placeholder becomes the match count, e.g. 7 matches gives "7".
                resultText.setText(context.getResources().getString(R.string.search_result).replace("num", String.valueOf(list.size())));
                // A fresh adapter with mode 3 is attached on every search that finds something.
                adapter = new SearchQuranAdapter(context, getActivity(), results, like, 3);
                listView.setAdapter(adapter);
            } else
                resultText.setText(context.getResources().getString(R.string.search_no_result));
            // When nothing matched, the old adapter is refreshed over the now-empty results so
            // stale rows disappear.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            resultText.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            ToastUtils.show(context, R.string.search_error);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Shares its layout and view ids with the translation search fragment.
        View view = inflater.inflate(R.layout.fragment_search_tarjomeh, container, false);
        // Without an attached context the bare layout is returned with nothing wired.
        if (context == null)
            return view;
        resultText = view.findViewById(R.id.txtSearchQuranResult);
        inputLayout = view.findViewById(R.id.tlSearchQuranList);
        searchInput = view.findViewById(R.id.etSearchQuranList);
        clearAllLayout = view.findViewById(R.id.llSearchQuranAllWord);
        allWordToggle = view.findViewById(R.id.tvSearchQuranAllWord);
        listView = view.findViewById(R.id.lstSearchQuranList);
        translationLayout = view.findViewById(R.id.llSearchQuranListTranslate);
        translationValue = view.findViewById(R.id.txtSearchQuranListTranslateValue);

        // Must run before the index and label are set, because both depend on how many tafsirs
        // were found.
        loadTafsirs();
        // The saved id is used as a position in the installed-only list when it is smaller than
        // its size; e.g. a saved 4 with 3 installed falls back to 0.
        translateIndex = AppPreferences.getTafsirId(context) < list.size() ? AppPreferences.getTafsirId(context) : 0;
        // With no tafsir installed, 0 is not below 0, so the label stays as the layout defines it.
        if (translateIndex < list.size()) {
            translationValue.setText(list.get(translateIndex));
        }
        inputLayout.setStartIconOnClickListener(this::onStartIconClick);
        searchInput.setOnKeyListener(this::onSearchKey);
        translationLayout.setOnClickListener(this::onTafsirLayoutClick);
        clearAllLayout.setOnClickListener(this::toggleAllWords);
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
        listView.setOnItemClickListener(this::onResultClick);
        // The "off" icon matches the field's initial false value.
        allWordToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        return view;
    }

    /**
     * Clears both lists first, so calling it again rebuilds them instead of appending duplicates.
     */
    private void loadTafsirs() {
        if (context == null) return;
        list.clear();
        filePathList.clear();
        ArrayList<String> arrayNameList = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.db_name_tafsir)));
        StoragePaths directoryHelper;
        for (int i = 0; i < arrayNameList.size(); i++) {
            // The false flag asks AppConfig for the tafsir file name at catalog position i; the
            // translation fragment passes true.
            String fileName = AppConfig.getInstance().getDbName(context, false, i);
            try {
                directoryHelper = new StoragePaths();
                // The full path is the storage root, then the file name, then ".neo"; an entry is
                // listed only if that file exists.
                File file = new File(directoryHelper.getRootPath(getContext()) + fileName + ".neo");
                if (file.exists()) {
                    list.add(arrayNameList.get(i));
                    filePathList.add(fileName);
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
            instance = new SearchTafsirFragment();
        return instance;
    }
}
