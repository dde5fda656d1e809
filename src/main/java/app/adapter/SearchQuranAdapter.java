/*
 * Shows search results as list rows. Each row names the surah and verse and shows the matched text
 * with every occurrence of the query coloured red. Each LocalizedName's name is used as an ayah id
 * to load the AyahText, then its surah. In mode 1 the Arabic ayah text is displayed, and matches
 * found in the item's label are mapped onto it while skipping erab marks. Other modes display the
 * label itself, lowercased. Rows alternate column_1 and column_3 backgrounds, and the font follows
 * the Arabic or Farsi preferences by mode.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;
import java.util.Locale;

import app.prefs.AppPreferences;
import app.quran.data.AyahRepository;
import app.quran.data.SurahQuery;
import app.text.AyahInfo;
import app.text.AyahText;
import app.text.LocalizedName;
import app.util2.ViewUtils;
import colorpicker.ViewHolderAdapter;

public class SearchQuranAdapter extends ViewHolderAdapter<LocalizedName> {

    private Context context;
    private Activity activity;
    private String query;
    /**
     * 1 selects Arabic ayah text and Arabic font settings; any other value selects the label and
     * Farsi settings.
     */
    private int mode = 0;

    public SearchQuranAdapter(Context context, Activity activity, ArrayList<LocalizedName> items, String query, int mode) {
        super(context, R.layout.adapter_search_quran, items);
        this.context = context;
        this.activity = activity;
        this.query = query;
        this.mode = mode;
    }

    public static class SearchViewHolder extends ViewHolder {
        LinearLayout itemLayout;
        TextView ayeText;
        TextView suraText;
        LinearLayout ayeLayout;
        LinearLayout suraLayout;
    }

    /**
     * Searches the lowercased text for the lowercased query and colours the matching range of aye.
     * Each search starts one character past the previous start, so overlapping matches are found
     * too. A character of aye found in erab_simple does not advance the count, and one found in
     * vaghf takes one off it, so the count follows the characters of text.
     */
    private Spannable highlightMatches(String aye, String text, String query) {
        String searchBaseText = text.toLowerCase(Locale.US);
        String searchQueryText = query.toLowerCase(Locale.US);
        String erabs = this.context.getResources().getString(R.string.erab_simple);
        String letterVahaf = this.context.getResources().getString(R.string.vaghf);
        // An empty aye means no Arabic text was supplied. The lowercased text is shown instead,
        // and with both filter strings emptied, display indexes equal search indexes.
        if (aye.equals("")) {
            aye = searchBaseText;
            erabs = "";
            letterVahaf = "";
        }

        Spannable mySpannable = new SpannableString(aye);

        try {
            int startIndex = -1;
            int endIndex = 0;
            startIndex = searchBaseText.indexOf(searchQueryText);
            for (int j = 0; (j < searchBaseText.length() && startIndex != -1); ) {
                startIndex = searchBaseText.indexOf(searchQueryText, j);
                endIndex = startIndex + searchQueryText.length();
                if (startIndex == -1)
                    break;

                // Map the match in the plain text onto the displayed text; erab characters are not counted
                int counter = 0, startMark = 0, endMark = 0;
                // With an empty aye, text "abcab" and query "ab", the first match has startIndex 0
                // and endIndex 2. startMark stays 0, and the loop stops when counter reaches 2
                // with endMark 2, colouring [0,2). The next search from j=1 finds 3 and colours
                // [3,5).
                for (int x = 0; x < aye.length(); x++) {
                    if (counter == endIndex)
                        break;
                    // startMark ends on the first display character counted at startIndex, because
                    // later characters push the counter past it.
                    if (counter <= startIndex)
                        startMark = x;
                    String text2 = aye.substring(x, x + 1);
                    if (erabs.indexOf(text2) == -1)
                        counter += 1;

                    if (letterVahaf.contains(text2))
                        counter -= 1;
                    endMark = x + 1;
                }

                // An endMark of 0 means the loop never advanced, for example because aye is empty.
                // The end then falls back to the last index.
                if (endMark == 0)
                    endMark = aye.length() - 1;

                // A span is set only for a forward, non-empty range.
                if (startMark != -1 && startMark < endMark)
                    mySpannable.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.md_red_500)), startMark, endMark, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Moving one past the start, rather than to the match end, lets overlapping
                // occurrences be found.
                j = startIndex + 1;
            }
        } catch (Exception ex) {
            // Any exception, such as a span range outside aye, drops every highlight and returns
            // aye with no spans.
            mySpannable = new SpannableString(aye);
        }

        return mySpannable;
    }

    @Override
    public ViewHolder createHolder(View row) {
        SearchViewHolder holder = new SearchViewHolder();
        holder.itemLayout = row.findViewById(R.id.llAdapterSearchQuran);
        holder.ayeText = row.findViewById(R.id.txtAdapterSearchQuranAye);
        holder.ayeLayout = row.findViewById(R.id.llAdapterSearchQuranAye);
        holder.suraText = row.findViewById(R.id.txtAdapterSearchQuranSure);
        holder.suraLayout = row.findViewById(R.id.llAdapterSearchQuranSure);
        return holder;
    }

    @Override
    public void bindView(ViewHolder v, LocalizedName item, int position) {
        SearchViewHolder holder = (SearchViewHolder) v;

        // A null result from either lookup would throw on the following lines.
        AyahText quranTextModel = AyahRepository.getAyahById(this.context, item.name);
        AyahInfo suraModel = SurahQuery.getSurah(this.context, quranTextModel.surah);
        // Only mode 1 shows the ayah's own text; other modes pass an empty string, so
        // highlightMatches shows the label.
        String verseText = (mode==1?quranTextModel.getText(this.context):"");

        // The header is the surah name followed by the localized aye word and the formatted verse
        // number inside «».
        holder.suraText.setText(suraModel.getText() + " " + "«" + this.context.getResources().getString(R.string.aye) + " " + ViewUtils.formatNumber(quranTextModel.verse) + "»");
        Spannable spannable = highlightMatches(verseText, item.label, query);
        holder.ayeText.setText(spannable, TextView.BufferType.SPANNABLE);
        int x = position % 2;
        // Even rows get column_1 and odd rows column_3, the reverse of the order used by the Quran
        // adapters.
        int itemColor = (x == 0 ? this.context.getResources().getColor(R.color.column_1) : this.context.getResources().getColor(R.color.column_3));
        holder.itemLayout.setBackgroundColor(itemColor);

        try {
            // If loading the font throws, the text size call in the same branch is skipped as
            // well, and the exception is only logged.
            if (mode == 1) {
                holder.ayeText.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/" + AppPreferences.getTypeFaceArabi(this.context)));
                ViewUtils.setTextSize(holder.ayeText, AppPreferences.getFontSizeArabi(this.context));
            } else {
                holder.ayeText.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/" + AppPreferences.getTypeFaceFarsi(this.context)));
                ViewUtils.setTextSize(holder.ayeText, AppPreferences.getFontSizeFarsi(this.context));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The surah header uses a fixed dimension resource regardless of mode.
        ViewUtils.setTextSize(holder.suraText, this.context.getResources().getDimension(R.dimen.public_size_16));
    }


}
