/*
 * Binds a list of AyahText entries into RecyclerView rows that show the Arabic text, an optional
 * translation, page and hezb markers and status icons. Colours, fonts and sizes are read from
 * AppPreferences on every bind. onCreateViewHolder inflates one layout, QuranAyeViewHolder caches
 * its child views, and onBindViewHolder fills them for the row at the holder's current adapter
 * position. Row gestures and taps on two icons are forwarded to the AdEventListener with that
 * position. Binding with the translation shown writes stripped text back into the AyahText objects
 * of the shared list.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPreferences;
import app.prefs.AyeTextFormatter;
import app.prefs.BookmarkHelper;
import app.quran.data.AyahLookup;
import app.text.AyahText;
import app.text.WordEntry;
import app.util2.ViewUtils;
import com.google.android.material.textview.MaterialTextView;
import com.obvaria.brarano.ui.customview.SwipeTouchListener;
import com.negahetazheco.brarano.R;
import listeners.AdEventListener;

import java.util.ArrayList;

public class QuranAyeAdapter extends RecyclerView.Adapter<QuranAyeAdapter.QuranAyeViewHolder> {
    private final Context context;
    /**
     * Held by reference from the constructor, so changes the caller makes to the list show up
     * here. getItemCount and getItemViewType read it with no null check, so it must be non-null
     * for them.
     */
    private ArrayList<AyahText> items;
    /**
     * May be null; every forwarding path checks it before calling.
     */
    private final AdEventListener listener;

    public QuranAyeAdapter(Context context, ArrayList<AyahText> items, AdEventListener eventListener) {
        this.items = items;
        this.listener = eventListener;
        this.context = context;
    }

    /**
     * Looks up each child view once per inflated row, so binding does not search the view tree
     * again.
     */
    static class QuranAyeViewHolder extends RecyclerView.ViewHolder {
        ImageView dividerImage;

        LinearLayout itemLayout;
        LinearLayout pageLayout;
        LinearLayout hezbLayout;

        TextView besmellahText;
        MaterialTextView arabicText;
        TextView farsiText;

        TextView sejdeIcon;
        ImageView bookmarkIcon;
        ImageView noteIcon;

        TextView pageText;
        ImageView pageIcon;
        TextView hezbText;
        ImageView hezbIcon;

        public QuranAyeViewHolder(View v, int viewType) {
            super(v);
            dividerImage = v.findViewById(R.id.imgAdapterQuranAye);

            besmellahText = v.findViewById(R.id.txtListViewQuranAyeBesmellah);
            bookmarkIcon = v.findViewById(R.id.imgAdapterQuranAyeBookmarkIcon);
            noteIcon = v.findViewById(R.id.imgAdapterQuranAyeNotbookIcon);
            sejdeIcon = v.findViewById(R.id.txtAdapterQuranAyeSejdeIcon);

            arabicText = v.findViewById(R.id.txtListViewQuranAyeArabic);
            farsiText = v.findViewById(R.id.txtListViewQuranAyeFarsi);
            pageText = v.findViewById(R.id.txtAdapterQuranAyePage);
            pageIcon = v.findViewById(R.id.imgAdapterQuranAyePageIcon);

            hezbText = v.findViewById(R.id.txtAdapterQuranAyeHezb);
            hezbIcon = v.findViewById(R.id.imgAdapterQuranAyeHezbIcon);

            itemLayout = v.findViewById(R.id.llAdapterQuranAye);
            pageLayout = v.findViewById(R.id.llAdapterQuranAyePage);
            hezbLayout = v.findViewById(R.id.llAdapterQuranAyeHezb);
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final QuranAyeViewHolder holder, int position) {
        // Reads getAdapterPosition rather than the position argument. A null list or a position
        // past the end leaves the row as it was and binds nothing.
        if (items == null || holder.getAdapterPosition() >= items.size())
            return;

        final AyahText quranTextModel = items.get(holder.getAdapterPosition());
        if (quranTextModel == null)
            return;

        // Every colour below is chosen from night mode, then the Quran theme, then row parity.
        int backgroundColor, fontColorArabi, fontColorFarsi, fontColorNumber;
        backgroundColor = 0;
        float fontSizeArabi = AppPreferences.getFontSizeArabi(this.context);
        float fontSizeFarsi = AppPreferences.getFontSizeFarsi(this.context);

        if (AppPreferences.isNightMode(this.context)) {
            // Night mode alternates two fixed dark colours by parity: even positions get black,
            // odd get grey 900. All three text colours are white.
            backgroundColor = (holder.getAdapterPosition() % 2 == 0 ? this.context.getResources().getColor(R.color.md_black_1000) : this.context.getResources().getColor(R.color.md_grey_900));
            fontColorArabi = this.context.getResources().getColor(R.color.md_white_1000);
            fontColorFarsi = this.context.getResources().getColor(R.color.md_white_1000);
            fontColorNumber = this.context.getResources().getColor(R.color.md_white_1000);
            // The divider shows only when its preference is on and the theme is not 1, so theme 1
            // never shows it. Each branch sets visibility explicitly because recycled holders keep
            // their previous state.
            if (AppPreferences.getAyeDividerShowStatus(this.context) && AppPreferences.getQuranTheme(this.context) != 1) {
                holder.dividerImage.setVisibility(View.VISIBLE);
                holder.dividerImage.setImageResource(R.drawable.tazhib_aye_divider_night);
            } else
                holder.dividerImage.setVisibility(View.GONE);
        } else {
            // Theme 1 takes row colours from preferences, passing 1 for even rows and 2 for odd
            // ones. For example, position 4 gives 4 % 2 + 1 = 1. Other themes alternate column_3
            // on even rows and column_1 on odd rows.
            if (AppPreferences.getQuranTheme(this.context) == 1)
                backgroundColor = AppPreferences.getRowBackgroundColor(this.context, ((holder.getAdapterPosition() % 2) + 1));
            else
                backgroundColor = (holder.getAdapterPosition() % 2 == 0 ? this.context.getResources().getColor(R.color.column_3) : this.context.getResources().getColor(R.color.column_1));

            fontColorArabi = AppPreferences.getFontColorArabi(this.context);
            fontColorFarsi = AppPreferences.getFontColorFarsi(this.context);
            // The erab colour is used for page and hezb numbers and their icons, and is also
            // handed to AyeTextFormatter.
            fontColorNumber = AppPreferences.getFontColorErabs(this.context);
            if (AppPreferences.getAyeDividerShowStatus(this.context) && AppPreferences.getQuranTheme(this.context) != 1) {
                holder.dividerImage.setVisibility(View.VISIBLE);
                holder.dividerImage.setImageResource(R.drawable.tazhib_aye_divider);
            } else
                holder.dividerImage.setVisibility(View.GONE);
        }

        holder.itemLayout.setBackgroundColor(backgroundColor);
        // The besmellah header appears only on verse 1 of a surah other than 1 and 9. Surah 2
        // verse 1 shows it; surah 9 verse 1 hides it.
        holder.besmellahText.setVisibility((quranTextModel.verse == 1 && quranTextModel.surah != 1 && quranTextModel.surah != 9) ? View.VISIBLE : View.GONE);
        // Both icons need the neshane preference. The bookmark icon also needs isFavorite with
        // argument 1, and the note icon needs hasAudio.
        holder.bookmarkIcon.setVisibility((AppPreferences.getNeshaneShowStatus(this.context) && quranTextModel.isFavorite(this.context, 1)) ? View.VISIBLE : View.GONE);
        holder.noteIcon.setVisibility((AppPreferences.getNeshaneShowStatus(this.context) && quranTextModel.hasAudio(this.context)) ? View.VISIBLE : View.GONE);
        // The sejde icon follows the model's highlighted flag.
        if (quranTextModel.highlighted)
            holder.sejdeIcon.setVisibility(View.VISIBLE);
        else
            holder.sejdeIcon.setVisibility(View.GONE);

        boolean showPage = false;
        // View type 1 shows the page marker on the first row only. View type 2 shows it when this
        // ayah's page is greater than the page of the entry from getPreviousAyah, and not
        // when that entry is null. Other view types show no page marker.
        if (AppPreferences.getQuranViewType(this.context) == 1 && holder.getAdapterPosition() == 0)
            showPage = true;
        else if (AppPreferences.getQuranViewType(this.context) == 2) {
            WordEntry lastSejde = AyahLookup.getPreviousAyah(this.context, quranTextModel.fileName);
            if (lastSejde != null && quranTextModel.page > lastSejde.page)
                showPage = true;
        }

        // Number text, colour and icon tint are all set again on every visible bind, since a
        // recycled row may carry another page's values.
        if (showPage) {
            holder.pageLayout.setVisibility(View.VISIBLE);
            holder.pageText.setText(ViewUtils.formatNumber(quranTextModel.page));
            holder.pageText.setTextColor(fontColorNumber);
            Drawable pageIcon = holder.pageIcon.getDrawable();
            BookmarkHelper.tintDrawable(pageIcon, fontColorNumber);
        } else
            holder.pageLayout.setVisibility(View.GONE);

        // The hezb marker shows when line is 1, and its text is the ayah's juz field.
        if (quranTextModel.line == 1) {
            holder.hezbLayout.setVisibility(View.VISIBLE);
            holder.hezbText.setText(ViewUtils.formatNumber(quranTextModel.juz));
            holder.hezbText.setTextColor(fontColorNumber);
            Drawable hezbIcon = holder.hezbIcon.getDrawable();
            BookmarkHelper.tintDrawable(hezbIcon, fontColorNumber);
        } else
            holder.hezbLayout.setVisibility(View.GONE);

        String tempText = quranTextModel.getText(this.context);
        // The full text, including any besmellah, is formatted first. The translation branch below
        // may replace this result.
        SpannableStringBuilder arabicText = AyeTextFormatter.format(this.context, tempText, fontColorNumber, fontColorArabi);
        holder.arabicText.setText(arabicText);
        holder.arabicText.setTextColor(fontColorArabi);
        holder.besmellahText.setTextColor(fontColorArabi);
        // Inter-word justification exists only from Android Q (API 29), so older devices keep the
        // default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            holder.arabicText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            holder.farsiText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        // This test is surah > 1, so it includes surah 9, while the header check above excludes
        // it. Outside this branch the Arabic text keeps whatever getText returned.
        if (AppPreferences.getTarjomehShowStatus(this.context)) {
            holder.farsiText.setVisibility(View.VISIBLE);
            if (quranTextModel.verse == 1 && quranTextModel.surah > 1) {
                // The stripped text is stored in the model's text field. It therefore stays in the
                // shared list after this bind.
                quranTextModel.text = quranTextModel.getText(this.context).replace(this.context.getString(R.string.besmellah), "");
                holder.arabicText.setText(AyeTextFormatter.format(this.context, quranTextModel.text, fontColorNumber, fontColorArabi));
                // The besmellah_farsi string is removed from the translation the same way and
                // stored in translator. Other verses store getTranslator unchanged.
                quranTextModel.translator = quranTextModel.getTranslator(this.context).replace(this.context.getString(R.string.besmellah_farsi), "");
            } else
                quranTextModel.translator = quranTextModel.getTranslator(this.context);
            holder.farsiText.setText(quranTextModel.translator);
            holder.farsiText.setTextColor(fontColorFarsi);
        } else
            holder.farsiText.setVisibility(View.GONE);

        // A tap on the note icon reaches onBookmarkClick, which reports onItemRemoved. A tap on
        // the sejde icon reaches onNoteClick, which reports onItemExpanded.
        holder.noteIcon.setOnClickListener(v -> onBookmarkClick(holder, v));
        holder.sejdeIcon.setOnClickListener(v -> onNoteClick(holder, v));
        // A new SwipeTouchListener replaces the previous one on every bind. Each gesture reads the
        // holder's current position, and a negative value (no position, for example after removal)
        // is ignored.
        holder.itemLayout.setOnTouchListener(new SwipeTouchListener(this.context) {
            @Override
            public void onSingleTap() {
                // Each override calls super first, then maps its gesture to one listener callback:
                // single tap to onItemTouch, double tap to onItemClick, long press to
                // onItemLongClick, swipe left to onItemSelected, swipe right to onItemDismissed.
                super.onSingleTap();
                if (listener != null && holder.getAdapterPosition() >= 0)
                    listener.onItemTouch(null, holder.getAdapterPosition());
            }

            @Override
            public void onDoubleTap2() {
                super.onDoubleTap2();
                if (listener != null && holder.getAdapterPosition() >= 0)
                    listener.onItemClick(null, holder.getAdapterPosition());
            }

            @Override
            public void onLongPress2() {
                super.onLongPress2();
                if (listener != null && holder.getAdapterPosition() >= 0)
                    listener.onItemLongClick(null, holder.getAdapterPosition());
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                if (listener != null && holder.getAdapterPosition() >= 0)
                    listener.onItemSelected(holder.getAdapterPosition());
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                if (listener != null && holder.getAdapterPosition() >= 0)
                    listener.onItemDismissed(holder.getAdapterPosition());
            }
        });

        try {
            // Fonts are loaded from assets/fonts using the file names held in preferences. If an
            // asset fails to load, the exception is only logged and the remaining typeface calls
            // are skipped.
            holder.arabicText.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/" + AppPreferences.getTypeFaceArabi(this.context)));
            holder.besmellahText.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/" + AppPreferences.getTypeFaceArabi(this.context)));
            holder.farsiText.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/" + AppPreferences.getTypeFaceFarsi(this.context)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The Arabic size applies to both the ayah and the besmellah text. Page and hezb numbers
        // use a fixed dimension resource instead of a preference.
        ViewUtils.setTextSize(holder.farsiText, fontSizeFarsi);
        ViewUtils.setTextSize(holder.besmellahText, fontSizeArabi);
        ViewUtils.setTextSize(holder.arabicText, fontSizeArabi);
        ViewUtils.setTextSize(holder.pageText, this.context.getResources().getDimension(R.dimen.public_size_20));
        ViewUtils.setTextSize(holder.hezbText, this.context.getResources().getDimension(R.dimen.public_size_20));
    }

    @Override
    public QuranAyeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same adapter_quran_aye layout; viewType is only passed on
        // to the holder.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_quran_aye, parent, false);
        return new QuranAyeViewHolder(itemView, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Verse 1 of any surah after the first gets type 1, and every other ayah gets 0. Surah 2
        // verse 1 gives 1; surah 1 verse 1 gives 0. This is separate from the preference view type
        // read in onBindViewHolder.
        AyahText ayeModel = items.get(position);
        if (ayeModel.verse == 1 && ayeModel.surah > 1)
            return 1;
        return 0;
    }

    /**
     * Reached from the note icon, not the bookmark icon. It reports onItemRemoved for the holder's
     * current position.
     */
    private void onBookmarkClick(QuranAyeViewHolder holder, View v) {
        if (listener != null && holder.getAdapterPosition() >= 0)
            listener.onItemRemoved(holder.getAdapterPosition());
    }

    /**
     * Reached from the sejde icon. It reports onItemExpanded for the holder's current position.
     */
    private void onNoteClick(QuranAyeViewHolder holder, View v) {
        if (listener != null && holder.getAdapterPosition() >= 0)
            listener.onItemExpanded(holder.getAdapterPosition());
    }
}
