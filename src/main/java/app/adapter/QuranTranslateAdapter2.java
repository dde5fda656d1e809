/*
 * Binds ayah translation rows. Each row shows the translated text with its verse number in Persian
 * digits and, where they apply, a page marker, a hezb marker, a bookmark icon and a sajda icon.
 * Colors come from night mode, the chosen Quran theme and the font preferences, and all three are
 * worked out before any view is touched. Gestures on a row pass through SwipeTouchListener and
 * become AdEventListener calls carrying the holder's adapter position at the time of the gesture.
 * The bind also writes each item's translator field, so list items are changed as they are shown.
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

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.customview.SwipeTouchListener;

import java.util.ArrayList;

import app.prefs.AppPreferences;
import app.quran.data.AyahLookup;
import app.text.AyahText;
import app.text.PageInfo;
import app.util2.ViewUtils;
import listeners.AdEventListener;

public class QuranTranslateAdapter2 extends RecyclerView.Adapter<QuranTranslateAdapter2.AyeViewHolder> {

    /**
     * Held by reference; binding writes the translator field of these items.
     */
    private ArrayList<AyahText> items;
    private final AdEventListener listener;
    private final Context context;

    public QuranTranslateAdapter2(Context context, ArrayList<AyahText> items, AdEventListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Used by the sajda icon's click. The position check drops clicks that arrive after the row
     * has left the adapter, when getAdapterPosition gives RecyclerView.NO_POSITION, which is -1.
     */
    private void onItemClick(AyeViewHolder holder, View v) {
        if (listener != null && holder.getAdapterPosition() >= 0) {
            listener.onItemExpanded(holder.getAdapterPosition());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AyeViewHolder holder, int position) {
        if (items == null || holder.getAdapterPosition() >= items.size()) {
            return;
        }
        AyahText aye = items.get(holder.getAdapterPosition());
        if (aye == null) {
            return;
        }
        // The translation text size, in pixels, applied at the end of the bind.
        float ratio = AppPreferences.getFontSizeFarsi(context);

        // Three colors per row: the background, the main text, and an accent that colors the page
        // label and tints the page and hezb icons.
        int mBackgroundColor;
        int mMainTextColor;
        int mTranslateColor;
        // Night mode takes precedence over the theme: even positions are black, odd ones dark
        // grey, and both text colors are white.
        if (AppPreferences.isNightMode(context)) {
            if (holder.getAdapterPosition() % 2 == 0) {
                mBackgroundColor = context.getResources().getColor(R.color.md_black_1000);
            } else {
                mBackgroundColor = context.getResources().getColor(R.color.md_grey_900);
            }
            mMainTextColor = context.getResources().getColor(R.color.md_white_1000);
            mTranslateColor = context.getResources().getColor(R.color.md_white_1000);
        } else {
            if (AppPreferences.getQuranTheme(context) == 1) {
                // Theme 1 takes row colors from preferences by index. Example: position 0 maps to
                // index 1 and position 5 maps to index 2.
                mBackgroundColor = AppPreferences.getRowBackgroundColor(context, holder.getAdapterPosition() % 2 + 1);
            } else {
                if (holder.getAdapterPosition() % 2 == 0) {
                    mBackgroundColor = context.getResources().getColor(R.color.column_3);
                } else {
                    mBackgroundColor = context.getResources().getColor(R.color.column_1);
                }
            }
            mMainTextColor = AppPreferences.getFontColorFarsi(context);
            mTranslateColor = AppPreferences.getFontColorErabs(context);
        }
        // Inter-word justification exists only from API 29 (Q); older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            holder.farsiText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        // Padding is converted from dp on each bind: 15 at the top, 10 at the bottom, none at the
        // sides.
        holder.farsiText.setPadding(0, ViewUtils.dpToPx(context, 15), 0, ViewUtils.dpToPx(context, 10));
        holder.ayeLayout.setBackgroundColor(mBackgroundColor);
        holder.farsiText.setTextColor(mMainTextColor);
        // A missing font asset throws here; the catch leaves the previous typeface on the recycled
        // view.
        try {
            Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + AppPreferences.getTypeFaceFarsi(context));
            holder.farsiText.setTypeface(myTypeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.farsiText.setVisibility(View.VISIBLE);
        // For verse 1 of any surah after the first, the Persian bismillah string is removed from
        // the translation, while surah 1 keeps it. Either way the result is stored back on the
        // item.
        if (aye.verse == 1 && aye.surah > 1) {
            aye.translator = aye.getTranslator(context).replace(context.getString(R.string.besmellah_farsi), "");
        } else {
            aye.translator = aye.getTranslator(context);
        }
        // Example: translator T and verse 12 give T, a space, then 12 in Persian digits inside
        // parentheses; a verse of 0 or less shows T alone.
        String verseNumber = (aye.verse > 0) ? aye.translator + " (" + ViewUtils.toPersianDigits(aye.verse) + ")" : String.valueOf(aye.translator);
        holder.farsiText.setText(verseNumber);
        // A page marker shows on verse 1, or when the previous ayah, found by fileName, lies on a
        // lower page. Example: verse 6 on page 3 after an ayah on page 2 shows 3. A null previous
        // ayah, or a verse below 1, hides the marker.
        boolean startSure = false;
        if (aye.verse == 1) {
            startSure = true;
        } else if (aye.verse > 1) {
            PageInfo pervAye = AyahLookup.getPreviousAyah(context, aye.fileName);
            if (pervAye != null && aye.page > pervAye.page) {
                startSure = true;
            }
        }
        if (startSure) {
            holder.pageLayout.setVisibility(View.VISIBLE);
            holder.pageText.setText(ViewUtils.toPersianDigits(aye.page));
            //--- page color
            holder.pageText.setTextColor(mTranslateColor);
            // SRC_IN tinting recolors the icon's drawn pixels to the accent color and keeps its
            // shape.
            Drawable drawable = holder.pageIcon.getDrawable();
            DrawableCompat.setTint(drawable, mTranslateColor);
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        } else {
            holder.pageLayout.setVisibility(View.GONE);
        }
        // The hezb marker shows on rows whose line (the hezb mark) is 1, and it displays the hezb
        // held in juz.
        if (aye.line == 1) {
            holder.hezbLayout.setVisibility(View.VISIBLE);
            holder.hezbText.setText(ViewUtils.toPersianDigits(aye.juz));
            Drawable drawable = holder.hezbIcon.getDrawable();
            DrawableCompat.setTint(drawable, mTranslateColor);
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        } else {
            holder.hezbLayout.setVisibility(View.GONE);
        }
        // Every optional element is set both shown and hidden on each bind, so a recycled row does
        // not keep another ayah's markers.
        holder.bookmarkIcon.setVisibility(aye.isFavorite(context, 2) ? View.VISIBLE : View.GONE);
        if (aye.highlighted) {
            holder.sajdaIcon.setVisibility(View.VISIBLE);
        } else {
            holder.sajdaIcon.setVisibility(View.GONE);
        }
        // The listener is attached even while the icon is hidden; a GONE view receives no clicks.
        holder.sajdaIcon.setOnClickListener(v -> onItemClick(holder, v));
        //--------- touch layout
        holder.ayeLayout.setOnTouchListener(new SwipeTouchListener(context) {
            // A new touch listener replaces the old one on each bind. Single tap maps to
            // onItemTouch, double tap to onItemClick, long press to onItemLongClick, swipe left to
            // onItemSelected and swipe right to onItemDismissed, each with a null view.
            @Override
            public void onSingleTap() {
                // Each handler calls super first, then reads the position at gesture time, so a
                // row that has moved reports where it is now.
                super.onSingleTap();
                if (listener != null && holder.getAdapterPosition() >= 0) {
                    listener.onItemTouch(null, holder.getAdapterPosition());
                }
            }

            @Override
            public void onDoubleTap2() {
                super.onDoubleTap2();
                if (listener != null && holder.getAdapterPosition() >= 0) {
                    listener.onItemClick(null, holder.getAdapterPosition());
                }
            }

            @Override
            public void onLongPress2() {
                super.onLongPress2();
                if (listener != null && holder.getAdapterPosition() >= 0) {
                    listener.onItemLongClick(null, holder.getAdapterPosition());
                }
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                if (listener != null && holder.getAdapterPosition() >= 0) {
                    listener.onItemSelected(holder.getAdapterPosition());
                }
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                if (listener != null && holder.getAdapterPosition() >= 0) {
                    listener.onItemDismissed(holder.getAdapterPosition());
                }
            }
        });

        // The image view is hidden on every bind; the row's content is shown only as text.
        holder.ayeImage.setVisibility(View.GONE);
        ViewUtils.setTextSizePx(holder.farsiText, ratio);
        // Page and hezb labels use a fixed dimension, so the font-size preference does not change
        // them.
        ViewUtils.setTextSizePx(holder.pageText, context.getResources().getDimension(R.dimen.public_size_18));
        ViewUtils.setTextSizePx(holder.hezbText, context.getResources().getDimension(R.dimen.public_size_18));
    }

    @NonNull
    @Override
    public AyeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_quran_translate_aye, parent, false);
        return new AyeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the row views once per inflated row; sajdaIcon is a TextView.
     */
    static class AyeViewHolder extends RecyclerView.ViewHolder {
        ImageView ayeImage, bookmarkIcon, pageIcon,hezbIcon;
        TextView farsiText, pageText, hezbText,sajdaIcon;
        LinearLayout arabicLayout, ayeLayout, pageLayout, hezbLayout;

        public AyeViewHolder(@NonNull View itemView) {
            super(itemView);
            ayeImage = itemView.findViewById(R.id.imgAdapterQuranAye);
            bookmarkIcon = itemView.findViewById(R.id.imgAdapterQuranAyeBookmarkIcon);
            sajdaIcon = itemView.findViewById(R.id.txtAdapterQuranAyeSejdeIcon);
            pageText = itemView.findViewById(R.id.txtAdapterQuranAyePage);
            pageIcon = itemView.findViewById(R.id.imgAdapterQuranAyePageIcon);
            hezbText = itemView.findViewById(R.id.txtAdapterQuranAyeHezb);
            hezbIcon = itemView.findViewById(R.id.imgAdapterQuranAyeHezbIcon);
            farsiText = itemView.findViewById(R.id.txtListViewQuranAyeFarsi);
            arabicLayout = itemView.findViewById(R.id.llAdapterQuranAyeArabic);
            ayeLayout = itemView.findViewById(R.id.llAdapterQuranAye);
            pageLayout = itemView.findViewById(R.id.llAdapterQuranAyePage);
            hezbLayout = itemView.findViewById(R.id.llAdapterQuranAyeHezb);
        }
    }
}
