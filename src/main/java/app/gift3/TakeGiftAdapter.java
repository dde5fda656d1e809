/*
 * Shows ConfigModel gifts as adapter_gift_take rows, each with a label, a hint, total and
 * remaining amounts, a lock icon and an active status. Clicks and long clicks on a row are
 * forwarded to a CombinedResultHandler as the row position, and a long click also passes the view.
 * The gift list is stored as passed in and must not be null for getItemCount.
 */
package app.gift3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import callbacks2.CombinedResultHandler;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import model.ConfigModel;

public class TakeGiftAdapter extends RecyclerView.Adapter<TakeGiftAdapter.TakeGiftViewHolder> {

    private ArrayList<ConfigModel> gifts;
    private CombinedResultHandler listener;
    private Context context;

    public TakeGiftAdapter(Context c, ArrayList<ConfigModel> gifts, CombinedResultHandler onItemClickListener) {
        this.gifts = gifts;
        this.listener = onItemClickListener;
        this.context = c;
    }

    @Override
    public void onBindViewHolder(final TakeGiftViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The item is chosen by the holder's adapter position, and a null list or a stale position
        // past the end leaves the row unbound.
        if (gifts == null || holder.getAdapterPosition() >= gifts.size()) {
            return;
        }

        final ConfigModel gift = gifts.get(holder.getAdapterPosition());
        if (gift != null) {
            try {

                holder.type.setText(gift.getLabel());
                holder.title.setText(gift.getHint());
                // Width is shown as the total amount and height as the remaining amount, each
                // placed between the localized label and the unit string, for example "label : 10
                // unit".
                holder.numAll.setText(context.getResources().getString(R.string.amount_all) + " : " + gift.getWidth() + " " + context.getResources().getString(R.string.version));
                holder.numRemain.setText(context.getResources().getString(R.string.amount_remain) + " : " + gift.getHeight() + " " + context.getResources().getString(R.string.version));

                // Visible gifts get the closed lock and others get the open lock, and the drawable
                // is loaded without a theme.
                holder.lockIcon.setImageDrawable(ResourcesCompat.getDrawable(
                        context.getResources(),
                        gift.getVisible() ? R.drawable.ic_lock : R.drawable.ic_lock_open, null));

                // The tint follows the same flag, red for visible and the accent colour otherwise,
                // and SRC_IN colours only the icon's drawn pixels, so its shape is kept.
                holder.lockIcon.setColorFilter(ContextCompat.getColor(context,
                        gift.getVisible() ? R.color.md_red_300 : R.color.brand_accent), PorterDuff.Mode.SRC_IN);

                // Text and colour both come from getActive, so an active gift is always green and
                // an inactive one is always red.
                holder.status.setText(context.getResources().getString(gift.getActive() ? R.string.active : R.string.telralor_status_false));
                holder.status.setTextColor(context.getResources().getColor(gift.getActive() ? R.color.md_green_700 : R.color.md_red_300));

            } catch (Exception e) {
                // If setting a field fails, the error is printed and the row stays partly filled,
                // but the listeners below are still set.
                e.printStackTrace();
            }

            // Listeners are replaced on each bind, so a recycled row reports the position from its
            // latest bind.
            holder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onIndexChange(position);
                    }
                }

            });

            holder.container.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(v, position);
                    }
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }

            });
        }
    }

    @Override
    public TakeGiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_gift_take, parent, false);

        return new TakeGiftViewHolder(itemLayoutView, viewType);
    }

    @Override
    public int getItemCount() {
        // Unlike onBindViewHolder, this has no null check, so the list must be non-null.
        return gifts.size();
    }

    static class TakeGiftViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView title;
        ImageView lockIcon;
        TextView type;
        TextView status;

        TextView numAll;
        TextView numRemain;

        /**
         * The view type is not used, and every row is looked up from the same layout.
         */
        public TakeGiftViewHolder(View itemLayoutView, int viewType) {
            super(itemLayoutView);

            container = (LinearLayout) itemLayoutView.findViewById(R.id.llListViewTakeGift);
            status = (TextView) itemLayoutView.findViewById(R.id.txtListViewTakeGiftStatus);
            title = (TextView) itemLayoutView.findViewById(R.id.txtListViewTakeGiftTitle);
            type = (TextView) itemLayoutView.findViewById(R.id.txtListViewTakeGiftType);
            lockIcon = (ImageView) itemLayoutView.findViewById(R.id.imgListViewTakeGiftLock);

            numAll = (TextView) itemLayoutView.findViewById(R.id.txtListViewTakeGiftNumAll);
            numRemain = (TextView) itemLayoutView.findViewById(R.id.txtListViewTakeGiftRemain);
        }
    }

}
