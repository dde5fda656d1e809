/*
 * RecyclerView adapter that shows each Download as two text lines: its name in titleAr and, when
 * enabled, its url in titleFa. Colors, fonts, sizes and the visibility of the second line come
 * from AppPreferences on every bind. Taps on a row's container reach a TortatorItemListener: a
 * double tap goes to onItemClick, a single tap to onItemTouch, and a long press to
 * onItemLongClick. Each callback receives the holder's position at the moment of the tap.
 */
package app.tortator;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPreferences;

import com.negahetazheco.brarano.R;

import download.Download;

import java.util.ArrayList;

import app.util2.ViewUtils;

import action.DoubleClickListener;
import action.OnItemClickListener;
import action.OnItemLongClickListener;
import action.OnItemTouchListener;

public class TortatorAdapter extends RecyclerView.Adapter<TortatorAdapter.TortatorViewHolder> {

    /**
     * The list passed in is used directly. It must be non-null, because getItemCount reads its
     * size without a check.
     */
    private ArrayList<Download> items;
    private TortatorItemListener listener;
    private Context context;

    public TortatorAdapter(Context context, ArrayList<Download> items, TortatorItemListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final TortatorViewHolder holder, int position) {

        // Binding uses holder.getAdapterPosition() rather than the position argument; when that is
        // past the list end, the row keeps whatever the recycled holder showed before.
        if (items == null || (holder.getAdapterPosition() >= items.size())) {
            return;
        }

        final Download item = items.get(holder.getAdapterPosition());
        if (item != null) {

            // A double tap reports onItemClick and a single tap reports onItemTouch. holder.getAdapterPosition() is
            // read again when the tap happens, not captured at bind time.
            holder.container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onDoubleClick(View view) {
                    // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) once the holder
                    // no longer maps to an item, so such taps are dropped instead of being
                    // reported with -1.
                    if (listener != null && holder.getAdapterPosition() >= 0)
                        listener.onItemClick(view, holder.getAdapterPosition());
                }

                @Override
                public void onSingleClick(View view) {
                    if (listener != null && holder.getAdapterPosition() >= 0)
                        listener.onItemTouch(view, holder.getAdapterPosition());
                }
            });


            holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (listener != null && holder.getAdapterPosition() >= 0)
                        listener.onItemLongClick(v, holder.getAdapterPosition());

                    // Returning true consumes the long press, so no click fires on release.
                    return true;
                }
            });

            int colorArabic;
            int colorFarsi;
            int bg;

            // TextView.setJustificationMode exists only from API 29 (Q); on older devices the text
            // keeps the default alignment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                holder.titleAr.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
                holder.titleFa.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            }


            // Night mode uses fixed resource colors and ignores isDone(). In day mode a done
            // item's titleAr turns md_red_700, and an item that is not done uses the preference
            // color.
            if (AppPreferences.isNightMode(context)) {

                colorArabic = context.getResources().getColor(R.color.md_white_1000);
                colorFarsi = context.getResources().getColor(R.color.md_grey_200);
                bg = context.getResources().getColor(R.color.md_grey_100);

            } else {

                if (item.isDone())
                    colorArabic = context.getResources().getColor(R.color.md_red_700);
                else
                    colorArabic = AppPreferences.getGalretiaFontColorArabi(context);

                colorFarsi = AppPreferences.getGalretiaFontColorFarsi(context);
                bg = context.getResources().getColor(R.color.divider);
            }

            holder.titleAr.setTextColor(colorArabic);
            holder.titleFa.setTextColor(colorFarsi);


            // Fonts are loaded from assets under "fonts/" plus the preference value on every bind.
            // If the asset is missing, createFromAsset throws, and the catch leaves the typeface
            // as it was.
            try {

                holder.titleAr.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + AppPreferences.getGalretiaTypeFaceArabi(context)));

                holder.titleFa.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + AppPreferences.getGalretiaTypeFaceFarsi(context)));

            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.titleAr.setVisibility(View.VISIBLE);
            holder.titleAr.setText(item.getName());
            holder.titleAr.setText(ViewUtils.formatText(item.getName()));

            // The second line appears only when the preference is on and the url is not exactly
            // "". GONE removes it from layout so the row shrinks.
            if (AppPreferences.getGalretiaTarjomehShowStatus(context) && !"".equals(item.getUrl())) {
                holder.titleFa.setVisibility(View.VISIBLE);
                holder.titleFa.setText(ViewUtils.formatText(item.getUrl()));
            } else {
                holder.titleFa.setVisibility(View.GONE);
            }


            // Sizes are reapplied on each bind because a recycled holder keeps the size from its
            // previous item.
            ViewUtils.setTextSize(holder.titleAr, AppPreferences.getGalretiaFontSizeArabi(context));
            ViewUtils.setTextSize(holder.titleFa, AppPreferences.getGalretiaFontSizeFarsi(context));

        }

    }

    @Override
    public TortatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View row;
        // attachToRoot is false, so the row gets the parent's layout params while RecyclerView
        // attaches it itself.
        row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_tortator_detail, parent, false);


        return new TortatorViewHolder(row);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Listener to detect the click touch and listen to the data if the item is clicked or touched
     */
    public interface TortatorItemListener
            extends OnItemTouchListener, OnItemClickListener, OnItemLongClickListener {

    }

    /**
     * The view holder definition of the adapter which the views are defined inside this class
     */
    static class TortatorViewHolder extends RecyclerView.ViewHolder {

        TextView titleAr;
        TextView titleFa;
        LinearLayout container;

        /**
         * The three views are looked up once per holder, so onBindViewHolder does not repeat
         * findViewById.
         */
        public TortatorViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.llTortatorDetail);
            titleAr = itemView.findViewById(R.id.tvTortatorDetailAr);
            titleFa = itemView.findViewById(R.id.tvTortatorDetailFa);

        }
    }
}
