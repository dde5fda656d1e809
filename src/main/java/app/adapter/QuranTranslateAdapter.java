/*
 * Binds AyahText entries into RecyclerView rows that show one text block, with page and hezb
 * markers and a bookmark icon, styled from AppPreferences. Each row's text comes from getFilePath
 * and is stored in the model's note field. A verse-number header is added for positive verses, and
 * every # and $ is shown as a parenthesis. Row gestures and taps on the sejde icon are forwarded
 * to the AdEventListener with the holder's current adapter position. The list is held by reference
 * from the constructor, and binding writes the note field of its entries.
 */
package app.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.brarano.ui.customview.SwipeTouchListener;
import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import app.prefs.AppPreferences;
import app.quran.data.AyahLookup;
import app.text.AyahText;
import app.text.WordEntry;
import app.util2.ViewUtils;
import listeners.AdEventListener;

public class QuranTranslateAdapter extends RecyclerView.Adapter<QuranTranslateAdapter.QuranTranslateViewHolder> {

    private Context context;
    /**
     * May be null; every forwarding path checks it first.
     */
    private final AdEventListener listener;
    /**
     * Shared with the caller by reference. getItemCount needs it non-null.
     */
    private ArrayList<AyahText> items;

    /**
     * Caches the row's child views once, when the row is inflated.
     */
    static class QuranTranslateViewHolder extends RecyclerView.ViewHolder {
        ImageView ayeImage;
        LinearLayout itemLayout;
        LinearLayout arabicLayout;
        LinearLayout pageLayout;
        LinearLayout hezbLayout;
        TextView farsiText;
        ImageView bookmarkIcon;
        TextView sejdeIcon;
        TextView pageText;
        ImageView pageIcon;
        TextView hezbText;
        ImageView hezbIcon;

        public QuranTranslateViewHolder(View v) {
            super(v);
            ayeImage = v.findViewById(R.id.imgAdapterQuranAye);

            bookmarkIcon = v.findViewById(R.id.imgAdapterQuranAyeBookmarkIcon);
            sejdeIcon = v.findViewById(R.id.txtAdapterQuranAyeSejdeIcon);

            farsiText = v.findViewById(R.id.txtListViewQuranAyeFarsi);
            pageText = v.findViewById(R.id.txtAdapterQuranAyePage);
            pageIcon = v.findViewById(R.id.imgAdapterQuranAyePageIcon);

            hezbText = v.findViewById(R.id.txtAdapterQuranAyeHezb);
            hezbIcon = v.findViewById(R.id.imgAdapterQuranAyeHezbIcon);

            arabicLayout = v.findViewById(R.id.llAdapterQuranAyeArabic);
            itemLayout = v.findViewById(R.id.llAdapterQuranAye);
            pageLayout = v.findViewById(R.id.llAdapterQuranAyePage);
            hezbLayout = v.findViewById(R.id.llAdapterQuranAyeHezb);
        }
    }

    public QuranTranslateAdapter(Context context, ArrayList<AyahText> items, AdEventListener eventListener) {
        this.items = items;
        this.listener = eventListener;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final QuranTranslateViewHolder holder, int position) {
        // Uses the holder's current adapter position. A null list or a position past the end
        // leaves the row unchanged.
        if (items == null || holder.getAdapterPosition() >= items.size())
            return;

        final AyahText quranTextModel = items.get(holder.getAdapterPosition());
        if (quranTextModel == null)
            return;

        int backgroundColor, fontColorFarsi, fontColorNumber;
        float fontSizeFarsi = AppPreferences.getFontSizeFarsi(this.context);
        if (AppPreferences.isNightMode(this.context)) {
            // Night mode alternates black on even rows and grey 900 on odd rows, with white text
            // and numbers.
            backgroundColor = (holder.getAdapterPosition() % 2 == 0 ? this.context.getResources().getColor(R.color.md_black_1000) : this.context.getResources().getColor(R.color.md_grey_900));
            fontColorFarsi = this.context.getResources().getColor(R.color.md_white_1000);
            fontColorNumber = this.context.getResources().getColor(R.color.md_white_1000);
        } else {
            // Theme 1 passes 1 for even rows and 2 for odd rows to getRowBackgroundColor; position
            // 7 gives 7 % 2 + 1 = 2. Other themes alternate column_3 and column_1.
            if (AppPreferences.getQuranTheme(this.context) == 1)
                backgroundColor = AppPreferences.getRowBackgroundColor(this.context, ((holder.getAdapterPosition() % 2) + 1));
            else
                backgroundColor = (holder.getAdapterPosition() % 2 == 0 ? this.context.getResources().getColor(R.color.column_3) : this.context.getResources().getColor(R.color.column_1));

            fontColorFarsi = AppPreferences.getFontColorFarsi(this.context);
            // Numbers and icon tints use the erab colour preference.
            fontColorNumber = AppPreferences.getFontColorErabs(this.context);
        }

        // Inter-word justification needs Android Q (API 29); older versions keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            holder.farsiText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);

        // Sets 15 dp of padding at the top and 10 dp at the bottom, converted to pixels, with none
        // at the sides.
        holder.farsiText.setPadding(0, ViewUtils.dpToPx(this.context, 15), 0, ViewUtils.dpToPx(this.context, 10));
        holder.itemLayout.setBackgroundColor(backgroundColor);

        holder.farsiText.setTextColor(fontColorFarsi);
        try {
            // A font that fails to load is only logged, and the text keeps its previous typeface.
            holder.farsiText.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/" + AppPreferences.getTypeFaceFarsi(this.context)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        holder.farsiText.setVisibility(View.VISIBLE);
        String tarjomehModelFinal = null;
        // The result is stored in the model's note field, so it stays in the shared list.
        quranTextModel.note = quranTextModel.getFilePath(this.context);
        // Positive verses get a header line. For verse 3 the text becomes " (" + aye + " " +
        // formatted 3 + ")", a newline, then the note. Verse 0 or below shows the note alone.
        if (quranTextModel.verse > 0)
            tarjomehModelFinal = " (" + this.context.getString(R.string.aye) + " " + ViewUtils.formatNumber(quranTextModel.verse) + ")\n" + quranTextModel.note;
        else
            tarjomehModelFinal = quranTextModel.note;
        // Every # becomes ( and every $ becomes ), applied to the header and the note alike.
        tarjomehModelFinal = tarjomehModelFinal.replace("#", "(").replace("$", ")");
        holder.farsiText.setText(tarjomehModelFinal);

        boolean showPage = false;
        // Verse 1 always shows the page marker. Other verses show it when the page is greater than
        // the page of the entry from getPreviousAyah, and not when that entry is null.
        if (quranTextModel.verse == 1)
            showPage = true;
        else {
            WordEntry lastSejde = AyahLookup.getPreviousAyah(this.context, quranTextModel.fileName);
            if (lastSejde != null && quranTextModel.page > lastSejde.page)
                showPage = true;
        }

        // SRC_IN tinting fills the icon's shape with the number colour and keeps its transparency.
        if (showPage) {
            holder.pageLayout.setVisibility(View.VISIBLE);
            holder.pageText.setText(ViewUtils.formatNumber(quranTextModel.page));
            holder.pageText.setTextColor(fontColorNumber);
            Drawable pageIcon = holder.pageIcon.getDrawable();
            DrawableCompat.setTint(pageIcon, fontColorNumber);
            DrawableCompat.setTintMode(pageIcon, PorterDuff.Mode.SRC_IN);
        } else
            holder.pageLayout.setVisibility(View.GONE);

        if (quranTextModel.line == 1) {
            holder.hezbLayout.setVisibility(View.VISIBLE);
            holder.hezbText.setText(ViewUtils.formatNumber(quranTextModel.juz));
            Drawable hezbIcon = holder.hezbIcon.getDrawable();
            DrawableCompat.setTint(hezbIcon, fontColorNumber);
            DrawableCompat.setTintMode(hezbIcon, PorterDuff.Mode.SRC_IN);
        } else
            holder.hezbLayout.setVisibility(View.GONE);

        // The bookmark icon depends on isFavorite with argument 3.
        holder.bookmarkIcon.setVisibility(quranTextModel.isFavorite(this.context, 3) ? View.VISIBLE : View.GONE);
        // The sejde icon is always hidden here, though a tap listener is still attached to it.
        holder.sejdeIcon.setVisibility(View.GONE);
        holder.sejdeIcon.setOnClickListener(v -> onNoteClick(holder, v));

        // A new SwipeTouchListener is attached on every bind. Each gesture forwards the current
        // position and ignores negative positions: single tap to onItemTouch, double tap to
        // onItemClick, long press to onItemLongClick, swipe left to onItemSelected, swipe right to
        // onItemDismissed.
        holder.itemLayout.setOnTouchListener(new SwipeTouchListener(this.context) {
            @Override
            public void onSingleTap() {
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

        // The aye image stays hidden on every row of this adapter.
        holder.ayeImage.setVisibility(View.GONE);
        ViewUtils.setTextSize(holder.farsiText, fontSizeFarsi);
        // Page and hezb numbers use a fixed dimension resource, not a preference.
        ViewUtils.setTextSize(holder.pageText, this.context.getResources().getDimension(R.dimen.public_size_18));
        ViewUtils.setTextSize(holder.hezbText, this.context.getResources().getDimension(R.dimen.public_size_18));
    }

    @Override
    public QuranTranslateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's, and uses one layout
        // for every view type.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.adapter_quran_translate_aye, parent, false);
        return new QuranTranslateViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Reached from the sejde icon and reports onItemExpanded for the holder's current position.
     */
    private void onNoteClick(QuranTranslateViewHolder holder, View v) {
        if (listener != null && holder.getAdapterPosition() >= 0)
            listener.onItemExpanded(holder.getAdapterPosition());
    }
}
