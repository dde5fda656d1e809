/*
 * Lists PurchaseItem records as subscription history rows showing product id, order token, start
 * and end dates in the Persian calendar, device count and a status. The status comes from
 * comparing the item's start and end times, held in seconds, with the current time. Tapping a row
 * reports its position to the OnIndexChangeListener, if one was given.
 */
package app.gift3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;
import java.util.Calendar;

import action.OnIndexChangeListener;
import app.billing.PurchaseItem;
import persiancalendar.PersianDate;

public class SubscriptionHistoryAdapter extends RecyclerView.Adapter<SubscriptionHistoryAdapter.SubscriptionViewHolder> {

    private ArrayList<PurchaseItem> items;
    private OnIndexChangeListener listener;
    private Context context;

    public SubscriptionHistoryAdapter(Context c, ArrayList<PurchaseItem> items, OnIndexChangeListener onItemClickListener) {
        this.items = items;
        this.listener = onItemClickListener;
        this.context = c;
    }

    /**
     * A null listener is allowed, and a tap then does nothing.
     */
    private void onItemClick(int position, View view) {
        if (listener != null) {
            listener.onIndexChange(position);
        }
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(SubscriptionViewHolder holder, int position) {
        // The item is picked by the holder's adapter position rather than the position argument,
        // and a position past the end leaves the row unbound.
        if (items == null || holder.getAdapterPosition() >= items.size()) {
            return;
        }

        final PurchaseItem item = items.get(holder.getAdapterPosition());
        if (item != null) {
            try {
                holder.title.setText(item.getProductId());
                holder.days.setText(item.getOrderToken());

                // Count is treated as the start time in seconds, and the long literal keeps the
                // product in long arithmetic, so 1700000000 becomes 1700000000000 without int
                // overflow.
                PersianDate pStart = new PersianDate(item.getCount() * 1000L);
                holder.startDate.setText(pStart.getDateString());

                // Duration is treated the same way, as the end time in seconds.
                PersianDate pEnd = new PersianDate(item.getDuration() * 1000L);
                holder.endDate.setText(pEnd.getDateString());
                // The multiplier is turned into text and placed into the device_count_desc format
                // string.
                holder.deviceCount.setText(context.getString(R.string.device_count_desc, String.valueOf(item.getMultiplier())));

                // The no-argument PersianDate is the reference time that the start and end are
                // compared with.
                Calendar cal = new PersianDate();
                // The checks run in order: a start still in the future means reserved even if the
                // end has passed, then a nonzero end at or before now means expired, and anything
                // else means active. An end of 0 therefore always counts as active once the start
                // is reached.
                if ((item.getCount() * 1000L) > cal.getTimeInMillis()) {
                    holder.status.setText(context.getString(R.string.reserved));
                    holder.status.setTextColor(context.getResources().getColor(R.color.md_green_800));
                } else if ((item.getDuration() != 0) && (item.getDuration() * 1000L) <= cal.getTimeInMillis()) {
                    holder.status.setText(context.getString(R.string.expired));
                    holder.status.setTextColor(context.getResources().getColor(R.color.md_red_400));
                } else {
                    holder.status.setText(context.getString(R.string.active));
                    holder.status.setTextColor(context.getResources().getColor(R.color.md_green_800));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            // The lambda captures the position passed to this bind, and that value is the one
            // reported to the listener.
            holder.container.setOnClickListener(view -> {
                onItemClick(position, view);
            });
        }
    }

    @Override
    public SubscriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_subscription_history, parent, false);

        return new SubscriptionViewHolder(itemLayoutView, viewType);
    }

    @Override
    public int getItemCount() {
        // The list must not be null here, since only the bind method checks for it.
        return items.size();
    }

    static class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView title;
        TextView status;
        TextView days;
        TextView startDate;
        TextView endDate;
        TextView deviceCount;

        public SubscriptionViewHolder(View itemLayoutView, int viewType) {
            super(itemLayoutView);

            container = (LinearLayout) itemLayoutView.findViewById(R.id.llListView);
            title = (TextView) itemLayoutView.findViewById(R.id.tvTitle);
            startDate = (TextView) itemLayoutView.findViewById(R.id.tvDateStart);
            endDate = (TextView) itemLayoutView.findViewById(R.id.tvDateEnd);
            days = (TextView) itemLayoutView.findViewById(R.id.tvDays);
            status = (TextView) itemLayoutView.findViewById(R.id.tvStatus);
            deviceCount = (TextView) itemLayoutView.findViewById(R.id.tvDeviceCount);
        }
    }

}
