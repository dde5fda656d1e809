/*
 * Turns archived TelralorGroup entries into cards showing creation date, title, the page being
 * read, the page span and a percent arc. RecyclerView calls onCreateViewHolder, which inflates
 * adapter_telralor_group_archive and caches its child views in GroupArchiveViewHolder, then
 * onBindViewHolder, which fills them from items at the holder's current adapter position. The
 * computed percent sets both the arc color and whether the texts are dimmed. Taps go to one
 * ItemClickListener: the more icon reports onItemClick and the card reports onIndexChange.
 */
package app.telralor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.obvaria.brarano.ui.customview.ArcProgress;
import com.negahetazheco.brarano.R;

import action.OnIndexChangeListener;
import app.telralor.TelralorGroup;
import app.util2.ViewUtils;

import java.util.ArrayList;

/**
 * Lists archived TelralorGroup rows; progress is measured across each group's own span from startPage
 * to endPage.
 */
public class TelralorGroupArchiveAdapter extends RecyclerView.Adapter<TelralorGroupArchiveAdapter.GroupArchiveViewHolder> {

    /**
     * May be null; both click handlers check it before forwarding, so a null listener just makes
     * taps do nothing.
     */
    private ItemClickListener listener;
    private Context context;
    private ArrayList<TelralorGroup> items;

    public TelralorGroupArchiveAdapter(Context context, ArrayList<TelralorGroup> items, ItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @SuppressLint({"SetTextI18n", "RecyclerView"})
    @Override
    public void onBindViewHolder(final GroupArchiveViewHolder holder, int position) {

        // Uses getAdapterPosition rather than the position argument, and returns early on a null
        // list or a position past the end, leaving the holder as it was last bound.
        if (this.items == null || holder.getAdapterPosition() >= this.items.size()) {
            return;
        }

        final TelralorGroup item = (holder.getAdapterPosition() < this.items.size()) ? this.items.get(holder.getAdapterPosition()) : null;

        if (item == null) {
            return;
        }

        try {

            holder.H.setText(item.createDate);

            holder.I.setText(item.title);

            // Shows readPage when it is positive, otherwise startPage, so a group with no progress
            // yet reads as sitting on its first page.
            holder.K.setText(context.getResources().getString(R.string.page_reading, ViewUtils.formatNumber(item.readPage > 0 ? item.readPage : item.startPage)));

            // A one-page span uses the singular string with just endPage; otherwise both ends go
            // into the range string.
            if (item.startPage == item.endPage) {
                holder.J.setText(context.getResources().getString(R.string.telralor_group_page, ViewUtils.formatNumber(item.endPage)));
            } else {
                holder.J.setText(context.getResources().getString(R.string.telralor_group_pages, ViewUtils.formatNumber(item.startPage), ViewUtils.formatNumber(item.endPage)));
            }

            // Integer percent of the span already read: readPage 0 gives 0, and a zero-width span
            // divides by 1 instead of 0. Example: startPage 10, endPage 30, readPage 29 gives (19
            // * 100) / 20 = 95, truncated toward zero.
            int percent = ((item.readPage > 0 ? item.readPage - item.startPage : 0) * 100) / (item.endPage > item.startPage ? item.endPage - item.startPage : 1);

            // change color
            int color = this.context.getResources().getColor(R.color.md_green_100);
            // Bands: up to 50 is amber, 51 to 99 the darker green, and only values above 99 keep
            // the light green set just before.
            if (percent <= 50) {
                color = this.context.getResources().getColor(R.color.md_amber_300);
            } else if (percent <= 99) {
                color = this.context.getResources().getColor(R.color.md_green_300);
            }

            holder.M.setMax(100);
            holder.M.setFinishedStrokeColor(color);
            holder.M.setText(percent + "%");
            holder.M.setProgress(percent);

            // Exactly 100 dims the four texts to text_secondary; each branch sets all four colors
            // so a recycled holder never keeps another row's look.
            if (percent == 100) {
                holder.H.setTextColor(this.context.getResources().getColor(R.color.text_secondary));
                holder.I.setTextColor(this.context.getResources().getColor(R.color.text_secondary));
                holder.K.setTextColor(this.context.getResources().getColor(R.color.text_secondary));
                holder.M.setTextColor(this.context.getResources().getColor(R.color.text_secondary));
            } else {
                holder.H.setTextColor(this.context.getResources().getColor(R.color.text_third));
                holder.I.setTextColor(this.context.getResources().getColor(R.color.text_primary));
                holder.K.setTextColor(this.context.getResources().getColor(R.color.text_third));
                holder.M.setTextColor(this.context.getResources().getColor(R.color.text_primary));
            }

            // The position is read at tap time, not captured at bind time, so it follows rows
            // inserted or removed after binding.
            holder.L.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });

            holder.G.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onIndexChange(holder.getAdapterPosition());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public GroupArchiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_telralor_group_archive
                        , parent, false);
        return new TelralorGroupArchiveAdapter.GroupArchiveViewHolder(view, viewType);
    }

    static class GroupArchiveViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView G;
        TextView H;
        TextView I;
        TextView J;
        TextView K;
        ImageView L;
        ArcProgress M;

        public GroupArchiveViewHolder(View view, int viewType) {
            super(view);
            G = view.findViewById(R.id.cvTelralorQuran);
            H = view.findViewById(R.id.tvTelralorQuranDateEnd);
            I = view.findViewById(R.id.tvTelralorQuranTitle);
            M = view.findViewById(R.id.circularProgress);
            J = view.findViewById(R.id.tvTelralorQuranDesc);
            K = view.findViewById(R.id.tvTelralorQuranReading);
            L = view.findViewById(R.id.imgTelralorQuranMore);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ItemClickListener extends OnIndexChangeListener {
        void onItemClick(View view, int position);
    }

}
