/*
 * Binds a list of GroupRecord entries to RecyclerView rows inflated from
 * adapter_zekr_group_archive, each showing a creation date, a title, a remaining count and a ring
 * with the read percentage. onCreateViewHolder inflates a row, the holder caches its child views
 * once, and onBindViewHolder fills them from the record at the holder's current position. Tapping
 * the card reports the row through onIndexChange, and tapping the more button reports the button
 * view and row through onItemClick of the listener given to the constructor.
 */
package zekr.adapter;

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

import java.util.ArrayList;

import action.OnIndexChangeListener;
import app.util2.ViewUtils;
import app.lorrario.GroupRecord;

public class ZekrArchiveAdapter extends RecyclerView.Adapter<ZekrArchiveAdapter.ZekrArchiveViewHolder> {

    /**
     * Held by reference rather than copied, so the caller's later edits to this list appear only
     * after the RecyclerView is notified.
     */
    private ArrayList<GroupRecord> items;
    private Context context;
    /**
     * May be null; both click handlers check it before calling.
     */
    private ArchiveClickListener listener;

    public ZekrArchiveAdapter(Context context, ArrayList<GroupRecord> items, ArchiveClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    static class ZekrArchiveViewHolder extends RecyclerView.ViewHolder {

        TextView dateEnd, title, remain;
        MaterialCardView card;
        ArcProgress progress;
        ImageView moreButton;

        public ZekrArchiveViewHolder(View itemView, int viewType) {
            super(itemView);
            card = itemView.findViewById(R.id.cvListViewZekrGroup);
            dateEnd = itemView.findViewById(R.id.tvTelralorZekrDateEnd);
            title = itemView.findViewById(R.id.tvTelralorZekrTitle);
            progress = itemView.findViewById(R.id.circularProgress);
            remain = itemView.findViewById(R.id.tvTelralorZekrRemain);
            moreButton = itemView.findViewById(R.id.imgTelralorZekrMore);
        }
    }


    /**
     * The position argument is unused; the row index comes from holder.getAdapterPosition(), both here and when
     * either click fires.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ZekrArchiveViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Leaves the row untouched when there is no list or the holder's position lies past the
        // end of it.
        if (items == null || holder.getAdapterPosition() >= items.size()) {
            return;
        }
        GroupRecord item = items.get(holder.getAdapterPosition());
        if (null == item) {
            return;
        }
        try {
            holder.dateEnd.setText(item.createDate);
            holder.title.setText(item.title);
            // Remaining is number minus readed, e.g. 40 and 30 give 10, which is formatted by
            // ViewUtils and inserted into the zekr_remine string.
            holder.remain.setText(context.getString(R.string.zekr_remine, ViewUtils.formatNumber(item.number - item.readed)));
            // A zero target gives 0 percent instead of dividing by zero; otherwise integer
            // division truncates, so 30 of 40 gives 75 and 39 of 40 gives 97.
            int percent = item.number == 0 ? 0 : item.readed * 100 / item.number;
            // Ring color goes by percent: up to 50 is amber, 51 to 99 is md_green_300, and
            // anything higher keeps this md_green_100, so 75 draws md_green_300.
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

            // Both branches set every color because rows are recycled; without the else branch a
            // row that once showed 100 percent would keep its secondary text color when bound to
            // an unfinished record.
            if (percent == 100) {
                holder.dateEnd.setTextColor(context.getResources().getColor(R.color.text_secondary));
                holder.title.setTextColor(context.getResources().getColor(R.color.text_secondary));
                holder.remain.setTextColor(context.getResources().getColor(R.color.text_secondary));
                holder.progress.setTextColor(context.getResources().getColor(R.color.text_secondary));
            } else {
                holder.dateEnd.setTextColor(context.getResources().getColor(R.color.text_third));
                holder.title.setTextColor(context.getResources().getColor(R.color.text_primary));
                holder.remain.setTextColor(context.getResources().getColor(R.color.text_third));
                holder.progress.setTextColor(context.getResources().getColor(R.color.text_primary));
            }

            // The position is read when the tap happens, not captured at bind time, so it follows
            // later inserts and removals; RecyclerView returns NO_POSITION (-1) if the row has
            // already left the adapter.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });
            // A card tap goes to onIndexChange instead of onItemClick, so the listener can tell it
            // apart from a more-button tap.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onIndexChange(holder.getAdapterPosition());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ZekrArchiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_zekr_group_archive, parent, false);
        return new ZekrArchiveViewHolder(itemView, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Adds onItemClick to OnIndexChangeListener so one listener can receive both the card tap and
     * the more-button tap.
     */
    public interface ArchiveClickListener extends OnIndexChangeListener {
        void onItemClick(View item, int postion);
    }
}
