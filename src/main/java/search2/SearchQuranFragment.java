/*
 * Runs a two-character-minimum search through SearchQuery.searchSurahs and lists the matches;
 * tapping a match opens ActivityQuran at that verse. The start icon and the Enter key both call
 * search(). search() normalizes a few letters, refills the shared results list and puts a fresh
 * adapter on the list view. The toggle row flips the all-words flag that the next search sends
 * along. onAttach must run before onCreateView, because the stored context gates both the view
 * wiring and every search.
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
import app.quran.data.AyahRepository;
import app.quran.data.SearchQuery;
import app.text.AyahText;
import app.text.LocalizedName;
import app.util2.ActivityUtils;
import app.util2.ToastUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.obvaria.brarano.ui.activity.ActivityQuran;
import com.negahetazheco.brarano.R;

import java.util.ArrayList;

public class SearchQuranFragment extends Fragment {
    /**
     * Filled on the first getInstance call and then handed out on every later call.
     */
    private static Fragment instance;
    private LinearLayout clearAllLayout;
    private EditText searchInput;
    private TextInputLayout inputLayout;
    private TextView allWordToggle;
    private TextView resultText;
    /**
     * The adapter is built over this same list, so clearing or filling it changes what the list
     * shows once notifyDataSetChanged runs, and onResultClick indexes it by row position.
     */
    private ArrayList<LocalizedName> results = new ArrayList<>();
    private boolean allWords = false;
    /**
     * Stays null until the first search that finds something.
     */
    private SearchQuranAdapter adapter;
    private ListView listView;
    /**
     * Set in onAttach; null until then, and search() and onCreateView check it.
     */
    private Context context;

    public static Fragment getInstance() {
        if (instance == null)
            instance = new SearchQuranFragment();
        return instance;
    }

    /**
     * Picks the drawable from the old value before flipping it, so the "on" icon appears exactly
     * when allWords becomes true; it does not re-run the search.
     */
    private void toggleAllWords(View v) {

        if (!allWords) {
            allWordToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
        } else {
            allWordToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        }
        allWords = !allWords;
    }

    private void onStartIconClick(View view) {
        search();
    }

    private void onResultClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The row position indexes results directly, which lines up because the adapter was built
        // over results.
        AyahText ayahText = AyahRepository.getAyahById(context, results.get(position).name);
        // The verse's page, surah number and file name go to the reader under the keys "page",
        // "sure" and "surAye".
        bundle.putInt("page", ayahText.page);
        bundle.putInt("sure", ayahText.surah);
        bundle.putString("surAye", ayahText.fileName);
        ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuran.class, bundle, false);
    }

    private void search() {
        if (context == null) {
            return;
        }
        try {
            String txt = searchInput.getText().toString().trim();
            // Unify Arabic yeh and alef maksura to Persian yeh, and keheh to Arabic kaf
            String like = txt.replace('\u064a', '\u06cc').replace('\u0649', '\u06cc').replace('\u06a9', '\u0643');
            // Cleared before either branch, so a too-short query also empties the list once
            // notifyDataSetChanged runs.
            results.clear();
            // Needs at least two characters after trimming: "ab" searches, while "a" or "  a "
            // only shows the error toast.
            if (txt.length() > 1) {
                ArrayList<LocalizedName> list = SearchQuery.searchSurahs(context, like, allWords);
                resultText.setVisibility(View.VISIBLE);
                if (list.size() > 0) {
                    results.addAll(list);
                    // The "num" placeholder in the string resource is replaced by the match count,
                    // e.g. 12 matches puts "12" in its place.
                    resultText.setText(context.getResources().getString(R.string.search_result).replace("num", String.valueOf(list.size())));
                    // Mode 1 selects this fragment's display in the shared adapter; the tafsir
                    // fragment passes 3 and the translation fragment passes 2.
                    adapter = new SearchQuranAdapter(context, getActivity(), results, like, 1);
                    listView.setAdapter(adapter);
                } else
                    resultText.setText(context.getResources().getString(R.string.search_no_result));
                // On a search with no matches the previous adapter stays attached but results is
                // now empty, so this refresh removes the old rows.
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
        } catch (Exception e) {
            // Any failure during the search is printed and dropped, leaving the widgets as they
            // were.
            e.printStackTrace();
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
        View view = inflater.inflate(R.layout.fragment_search_quran, container, false);
        // Without a context no widgets are looked up or wired, and the method returns getView()
        // instead of the inflated layout.
        if (context == null)
            return getView();
        resultText = view.findViewById(R.id.txtSearchQuranResult);
        searchInput = view.findViewById(R.id.etSearchQuranList);
        inputLayout = view.findViewById(R.id.tlSearchQuranList);
        clearAllLayout = view.findViewById(R.id.llSearchQuranAllWord);
        allWordToggle = view.findViewById(R.id.tvSearchQuranAllWord);
        listView = view.findViewById(R.id.lstSearchQuranList);

        clearAllLayout.setOnClickListener(this::toggleAllWords);
        inputLayout.setStartIconOnClickListener(this::onStartIconClick);
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) search();
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // Enter; the key action is not checked, so search() runs for each Enter event
                // delivered.
                return false;
            }
        });
        listView.setOnItemClickListener(this::onResultClick);
        // Only controls whether the all-words row is visible: it shows while the field has any
        // text and hides when it is empty; typing alone never starts a search.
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
        // Starts with the "off" icon to match the field's initial false value.
        allWordToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);

        return view;
    }
}
