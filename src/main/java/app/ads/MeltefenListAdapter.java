/*
 * Shows a list of banner items in RecyclerView rows at the inflated layout's own size, each with
 * an image and a delete control. Tapping the image sends the item to MeltefenTracker.onAdClick,
 * and tapping delete removes it from the backing list. An item without an image has its image view
 * hidden, and the delete control follows the static AdManager.popupEnabled flag at bind time.
 */
package app.ads;

import com.negahetazheco.brarano.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import ir.meltefen.CustomViewImageLoader;

import java.util.ArrayList;

public class MeltefenListAdapter extends RecyclerView.Adapter<MeltefenListAdapter.MeltefenViewHolder> {

    /**
     * Empty until setItems, which keeps the caller's list object itself, so deletions here also
     * change that list.
     */
    private ArrayList<BannerItem> items = new ArrayList<>();
    private Context context;

    public MeltefenListAdapter(Context context) {
        this.context = context;
    }


    @Override
    public MeltefenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_meltefen, parent, false);
        return new MeltefenViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(MeltefenViewHolder holder, int position) {
        final BannerItem adItem = items.get(holder.getAdapterPosition());

        if (!AdUtils.isEmpty(adItem.getImage())) {
            // Visibility is set in both branches because a recycled holder may still be GONE from
            // a previous item with no image.
            holder.image.setVisibility(View.VISIBLE);
            AdImageLoader.getInstance().load(context, adItem.getImage(), holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }

        holder.deleteButton.setVisibility(AdManager.popupEnabled ? View.VISIBLE : View.GONE);

        holder.image.setOnClickListener(v -> handleClick(adItem, v));
        // The position is read again at tap time rather than taken from the bind call, so it stays
        // correct after earlier rows were removed.
        holder.deleteButton.setOnClickListener(v -> {
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition != RecyclerView.NO_POSITION) {
                removeItem(currentPosition, v);
            }
        });
    }

    private void handleClick(BannerItem bannerItem, View v) {
        MeltefenTracker.onAdClick(context, bannerItem, true);
    }

    private void removeItem(int position, View v) {
        items.remove(position);

        notifyItemRemoved(position);
        // Rebinds every row from the removed index onward so their captured items and positions
        // match the shortened list.
        notifyItemRangeChanged(position, items.size());
    }

    public void setItems(ArrayList<BannerItem> banners) {
        this.items = banners;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MeltefenViewHolder extends RecyclerView.ViewHolder {

        LinearLayout deleteButton;
        CustomViewImageLoader image;

        public MeltefenViewHolder(View itemView, int viewType) {
            super(itemView);

            this.image = itemView.findViewById(R.id.imgAdapterMeltefen);
            this.deleteButton = itemView.findViewById(R.id.llAdapterMeltefenDelete);
        }

    }
}
