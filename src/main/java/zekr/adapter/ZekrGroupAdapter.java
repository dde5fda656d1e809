/*
 * Shows ZekrGroupItem entries as RecyclerView rows from the adapter_zekr_group layout: end date,
 * category with title, subscriber count, remaining count and a progress ring. onCreateViewHolder
 * inflates a row, the holder caches its views, and onBindViewHolder fills them from the item at
 * the holder's current position. The card is the only tap target, and it routes through
 * notifyItemClicked to the listener's onIndexChange.
 */
package zekr.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.obvaria.brarano.ui.customview.ArcProgress;
import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import action.OnIndexChangeListener;
import zekr.model.ZekrGroupItem;
import app.util2.ViewUtils;

public class ZekrGroupAdapter extends RecyclerView.Adapter<ZekrGroupAdapter.ZekrGroupViewHolder> {

    private ArrayList<ZekrGroupItem> items;
    private Context context;
    /**
     * Only onIndexChange is needed here; null is allowed and makes card taps do nothing.
     */
    private OnIndexChangeListener listener;

    public ZekrGroupAdapter(Context context, ArrayList<ZekrGroupItem> items, OnIndexChangeListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    static class ZekrGroupViewHolder extends RecyclerView.ViewHolder {

        TextView title, dateEnd, user, remain;
        ArcProgress progress;
        MaterialCardView card;

        public ZekrGroupViewHolder(View itemView, int viewType) {
            super(itemView);

            title = itemView.findViewById(R.id.tvTelralorZekrTitle);
            progress = itemView.findViewById(R.id.circularProgress);
            remain = itemView.findViewById(R.id.tvTelralorZekrRemain);
            user = itemView.findViewById(R.id.tvTelralorZekrUser);
            dateEnd = itemView.findViewById(R.id.tvTelralorZekrDateEnd);
            card=itemView.findViewById(R.id.cvListViewZekrGroup);
        }
    }

    /**
     * Reads the position when the tap happens, so it stays correct after items shift; RecyclerView
     * gives NO_POSITION (-1) if the row has been removed.
     */
    private void notifyItemClicked(ZekrGroupViewHolder holder, View v) {
        if (listener != null) {
            listener.onIndexChange(holder.getAdapterPosition());
        }
    }

    /**
     * The position argument is unused; the row index comes from holder.getAdapterPosition(), both here and at click
     * time.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ZekrGroupViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Skips binding when there is no list or the holder's position lies beyond its end.
        if (items == null || holder.getAdapterPosition() >= items.size()) {
            return;
        }
        ZekrGroupItem item = items.get(holder.getAdapterPosition());
        if (null == item) {
            return;
        }
        // Any exception, such as a null endDate, stops binding at that step;
        // later fields keep what the recycled view last showed.
        try {
            // Each hyphen in endDate becomes a slash for display.
            holder.dateEnd.setText(item.endDate.replace("-", "/"));
            // The title line joins category and title with a spaced hyphen.
            holder.title.setText(item.category + " - " + item.title);
            holder.user.setText(ViewUtils.formatNumber(item.subscribers));
            // Remaining is total minus done, e.g. 200 and 150 give 50, formatted and inserted into
            // the zekr_remine string.
            holder.remain.setText(context.getString(R.string.zekr_remine, ViewUtils.formatNumber(item.total - item.done)));
            // Integer division truncates, so 199 of 200 gives 99 and only a fully read item
            // reaches 100. done * 100 overflows int once done exceeds 21,474,836.
            int percent = item.total == 0 ? 0 : item.done * 100 / item.total;
            // Up to 50 percent is amber, 51 to 99 is md_green_300, and higher keeps md_green_100;
            // so 150 of 200 (75) draws md_green_300 and 200 of 200 draws md_green_100.
            int color = context.getResources().getColor(R.color.md_green_100);
            if (percent <= 50) {
                color = context.getResources().getColor(R.color.md_amber_300);
            } else if (percent <= 99) {
                color = context.getResources().getColor(R.color.md_green_300);
            }
            holder.progress.setMax(100);
            holder.progress.setFinishedStrokeColor(color);
            holder.progress.setText(percent + "%");
            holder.progress.setProgress(percent);
            // Every text color is set in both branches so a recycled row never carries over the
            // colors of the item it showed before.
            if (percent == 100) {
                holder.dateEnd.setTextColor(context.getResources().getColor(R.color.text_secondary));
                holder.user.setTextColor(context.getResources().getColor(R.color.text_secondary));
                holder.title.setTextColor(context.getResources().getColor(R.color.text_secondary));
                holder.remain.setTextColor(context.getResources().getColor(R.color.text_secondary));
                holder.dateEnd.setTextColor(context.getResources().getColor(R.color.text_secondary));
                holder.progress.setTextColor(context.getResources().getColor(R.color.text_secondary));
            } else {
                holder.dateEnd.setTextColor(context.getResources().getColor(R.color.text_third));
                holder.user.setTextColor(context.getResources().getColor(R.color.text_third));
                holder.title.setTextColor(context.getResources().getColor(R.color.text_primary));
                holder.remain.setTextColor(context.getResources().getColor(R.color.text_third));
                holder.dateEnd.setTextColor(context.getResources().getColor(R.color.text_third));
                holder.progress.setTextColor(context.getResources().getColor(R.color.text_primary));

            }
            // A new listener replaces the old one on each bind; it keeps the holder rather than a
            // position, so the index is looked up on tap.
            holder.card.setOnClickListener(v -> notifyItemClicked(holder, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ZekrGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; passing the parent
        // still lets the layout's size parameters apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_zekr_group, parent, false);
        return new ZekrGroupViewHolder(itemView, viewType);
    }

    @Override
    public int getItemCount() {
        // Counts the same list the constructor received, so the caller must notify the adapter
        // after changing it.
        return items.size();
    }
}
