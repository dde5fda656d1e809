/*
 * Renders Translation rows whose look comes mostly from AppPreferences: colours (or fixed
 * night-mode colours), typefaces loaded from assets, text sizes, and whether the translation line
 * is shown. A row with getSize() 1 shows the main text, a divider and, if enabled, the
 * translation. Any other size shows only a description text. With a search query, highlight maps
 * matches found in the plain text onto the displayed main text; when highlightSearchKey is off,
 * the first literal match in the translation is coloured instead. Single taps, double taps and
 * long presses go to DetailListener with the current adapter position.
 */
package app.galretia.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;
import java.util.Locale;

import action.DoubleClickListener;
import action.OnItemClickListener;
import action.OnItemLongClickListener;
import action.OnItemTouchListener;
import app.model3.Translation;
import app.prefs.AppPreferences;
import app.util2.StringUtils;
import app.util2.ViewUtils;

public class GalretiaDetailAdapter extends RecyclerView.Adapter<GalretiaDetailAdapter.DetailHolder> {

    private ArrayList<Translation> items;
    private DetailListener listener;
    private Context context;
    /**
     * The search text. Null or empty means nothing is highlighted.
     */
    private String query;
    /**
     * True marks the query in the main text through highlight. False marks it in the translation
     * line instead.
     */
    private boolean highlightSearchKey;

    public GalretiaDetailAdapter(Context _context, ArrayList<Translation> _items, DetailListener _listener, String _query, boolean _highlightSearchKey) {
        this.items = _items;
        this.listener = _listener;
        this.context = _context;
        this.query = _query;
        this.highlightSearchKey = _highlightSearchKey;
    }

    @Override
    public DetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_galretia_detail, parent, false);
        return new DetailHolder(v);
    }

    // Finds the query in the plain text and maps each match onto the displayed text,
    // where diacritic characters are not counted and pause marks count one less.
    private Spannable highlight(String text, String original, String query) {
        // Only original and query are lower-cased, with Locale.US. Matching therefore ignores
        // case, while text keeps its own case for display.
        original = original.toLowerCase(Locale.US);
        query = query.toLowerCase(Locale.US);

        String erabKarakterList = context.getResources().getString(R.string.erab_simple);
        String vaghfString = context.getResources().getString(R.string.vaghf);

        // When there is no displayed text, the lower-cased original is shown instead and both
        // character lists are emptied. Each counted character then maps one to one onto a text
        // position.
        if (text.equals("")) {
            text = original;
            erabKarakterList = "";
            vaghfString = "";
        }

        Spannable sbText = new SpannableString(text);
        try {
            int index = original.indexOf(query);
            // i restarts one place past each match, so overlapping matches are also found. The
            // loop ends at the end of original or when no further match exists.
            for (int i = 0; i < original.length() && index != -1; i = index + 1) {
                index = original.indexOf(query, i);
                int matchEnd = query.length() + index;
                if (index == -1) {
                    return sbText;
                }

                // counter is the number of plain-text characters the walk over text has covered so
                // far. endIndex is the current text position.
                int endIndex = 0, counter = 0, startIndex = 0;
                while (true) {
                    // If the walk passes the last character, endIndex is reset to 0. It is then
                    // turned into text.length() below, so the span runs to the end of the text.
                    if (endIndex >= text.length()) {
                        endIndex = 0;
                        break;
                    }

                    if (counter == matchEnd) {
                        break;
                    }

                    // startIndex keeps moving while counter is at most the match start, so skipped
                    // characters before the match are passed over. Example: text aXb with X in the
                    // erab list, original ab, query b gives index 1 and matchEnd 2. startIndex
                    // steps 0, 1, 2, and the b at position 2 lifts counter to 2. The walk then
                    // reaches the end, so the span covers positions 2 to 3.
                    if (counter <= index) {
                        startIndex = endIndex;
                    }

                    String curretnChar = text.substring(endIndex, endIndex + 1);
                    // Characters from the erab list are walked over without being counted against
                    // the plain text.
                    if (erabKarakterList.indexOf(curretnChar) == -1) {
                        counter++;
                    }

                    // A vaghf character is subtracted, so one that is not in the erab list adds
                    // nothing overall.
                    if (vaghfString.contains(curretnChar)) {
                        counter--;
                    }
                    endIndex++;
                }

                if (endIndex == 0) {
                    endIndex = text.length();
                }

                // Empty ranges get no span.
                if (startIndex != -1 && startIndex < endIndex) {
                    sbText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.md_red_500)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return sbText;
        } catch (Exception e) {
            // Any exception drops all highlighting for this row and returns the plain text.
            return new SpannableString(text);
        }
    }

    @Override
    public void onBindViewHolder(final DetailHolder holder, int position) {
        if (items == null || holder.getAdapterPosition() >= items.size())
            return;

        final Translation trs = items.get(holder.getAdapterPosition());
        if (trs == null)
            return;

        // DoubleClickListener separates taps: a single tap calls onItemTouch and a double tap
        // calls onItemClick. All callbacks read holder.getAdapterPosition() at click time and skip negative values.
        holder.rootLayout.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                if (listener != null && holder.getAdapterPosition() >= 0)
                    listener.onItemClick(v, holder.getAdapterPosition());
            }

            @Override
            public void onSingleClick(View v) {
                if (listener != null && holder.getAdapterPosition() >= 0)
                    listener.onItemTouch(v, holder.getAdapterPosition());
            }
        });
        holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && holder.getAdapterPosition() >= 0)
                    listener.onItemLongClick(v, holder.getAdapterPosition());
                // Returning true reports the long press as consumed.
                return true;
            }
        });

        // Inter-word justification exists only from Android Q (API 29) on. Older versions keep the
        // default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            holder.arabicText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            holder.persianText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            holder.descText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        int ar_color, fa_color, es_color;
        // Night mode ignores the user's colour preferences and uses fixed white and light grey
        // colours.
        if (AppPreferences.getNightMode(context)) {
            ar_color = context.getResources().getColor(R.color.md_white_1000);
            fa_color = context.getResources().getColor(R.color.md_grey_200);
            es_color = context.getResources().getColor(R.color.md_white_1000);
            context.getResources().getColor(R.color.md_grey_100);
        } else {
            ar_color = AppPreferences.getGalretiaFontColorArabi(context);
            fa_color = AppPreferences.getGalretiaFontColorFarsi(context);
            es_color = AppPreferences.getGalretiaFontColorDesc(context);
            context.getResources().getColor(R.color.divider);
        }

        holder.arabicText.setTextColor(ar_color);
        holder.persianText.setTextColor(fa_color);
        holder.descText.setTextColor(es_color);

        // Typefaces are loaded from assets/fonts on every bind. If one load fails, the typefaces
        // already set stay, and the remaining views keep the typeface the recycled view already
        // had.
        try {
            Typeface tfAr = Typeface.createFromAsset(context.getAssets(), "fonts/" + AppPreferences.getGalretiaTypeFaceArabi(context));
            holder.arabicText.setTypeface(tfAr);
            Typeface tfFa = Typeface.createFromAsset(context.getAssets(), "fonts/" + AppPreferences.getGalretiaTypeFaceFarsi(context));
            holder.persianText.setTypeface(tfFa);
            Typeface tfDes = Typeface.createFromAsset(context.getAssets(), "fonts/" + AppPreferences.getGalretiaTypeFaceDesc(context));
            holder.descText.setTypeface(tfDes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getSize() 1 selects the two-language layout. Any other value shows only the description
        // text, filled from getName().
        if (trs.getSize() == 1) {
            holder.descText.setVisibility(View.GONE);

            holder.arabicText.setVisibility(View.VISIBLE);
            holder.dividerLayout.setVisibility(View.VISIBLE);

            if (!StringUtils.isEmptyOrNull(query) && highlightSearchKey) {
                // The displayed text is the localized getName(), but matching runs on getAuthor().
                // Positions found in the author text are mapped onto the name.
                Spannable text = highlight(ViewUtils.localizeText(trs.getName()), trs.getAuthor(), query);
                holder.arabicText.setText(text);
            } else {
                holder.arabicText.setText(ViewUtils.localizeText(trs.getName()));
            }

            // The translation line needs the show-status preference on and a language value other
            // than the string "0".
            if (AppPreferences.getGalretiaTarjomehShowStatus(context) && !"0".equals(trs.getLanguage())) {
                holder.persianText.setVisibility(View.VISIBLE);

                if (!StringUtils.isEmptyOrNull(query)) {
                    if (!highlightSearchKey) {
                        String phrase = ViewUtils.localizeText(trs.getLanguage());
                        Spannable spanText = new SpannableString(phrase);
                        // Here only the first occurrence is coloured, using the erabs font colour.
                        // Unlike highlight, this match is case-sensitive.
                        if (phrase.contains(query)) {
                            spanText.setSpan(new ForegroundColorSpan(AppPreferences.getFontColorErabs(context)), phrase.indexOf(query), phrase.indexOf(query) + query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        holder.persianText.setText(spanText);
                    } else {
                        holder.persianText.setText(ViewUtils.localizeText(trs.getLanguage()));
                    }
                } else {
                    holder.persianText.setText(ViewUtils.localizeText(trs.getLanguage()));
                }
            } else {
                holder.persianText.setVisibility(View.GONE);
            }
        } else {
            holder.persianText.setVisibility(View.GONE);
            holder.arabicText.setVisibility(View.GONE);
            holder.dividerLayout.setVisibility(View.GONE);

            holder.descText.setVisibility(View.VISIBLE);

            holder.descText.setText(ViewUtils.localizeText(trs.getName()));
        }

        // Sizes are set on all three texts on every bind, hidden ones included.
        ViewUtils.setTextSizePx(holder.arabicText, AppPreferences.getGalretiaFontSizeArabi(context));
        ViewUtils.setTextSizePx(holder.persianText, AppPreferences.getGalretiaFontSizeFarsi(context));
        ViewUtils.setTextSizePx(holder.descText, AppPreferences.getGalretiaFontSizeDesc(context));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class DetailHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout, dividerLayout;
        TextView arabicText, persianText, descText;

        public DetailHolder(View v) {
            super(v);
            this.rootLayout = v.findViewById(R.id.llListViewGalretiaDetail);
            this.dividerLayout = v.findViewById(R.id.llListViewGalretiaDetailDivider);
            this.arabicText = v.findViewById(R.id.txtListViewGalretiaDetailAr);
            this.persianText = v.findViewById(R.id.txtListViewGalretiaDetailFa);
            this.descText = v.findViewById(R.id.txtListViewGalretiaDetailDesc);
        }
    }

    /**
     * Combines the touch, click and long-click callbacks used for single taps, double taps and
     * long presses.
     */
    public interface DetailListener extends OnItemTouchListener, OnItemClickListener, OnItemLongClickListener {

    }
}
