/*
 * Shows a list of banner items in RecyclerView rows, each with one image and a delete control.
 * Tapping the image passes the bound item to MeltefenTracker.onAdClick; tapping delete removes
 * that row's item from the backing list and notifies the view. The whole list is replaced through
 * setItems, and the delete control is shown or hidden from the static AdManager.popupEnabled flag
 * each time a row is bound.
 */
package app.ads;

import com.negahetazheco.brarano.R;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import ir.meltefen.CustomViewImageLoader;

import java.util.ArrayList;

/**
 * Like MeltefenListAdapter, but narrows rows when several items exist and shows a placeholder when an
 * item has no image.
 */
public class MeltefenCarouselAdapter extends RecyclerView.Adapter<MeltefenCarouselAdapter.MeltefenCarouselViewHolder> {

    /**
     * Starts empty, so there are no rows before setItems. setItems keeps the caller's list object
     * itself, so deletions made here also change the caller's list.
     */
    private ArrayList<BannerItem> items = new ArrayList<>();
    private Context context;

    public MeltefenCarouselAdapter(Context context) {
        this.context = context;
    }


    @Override
    public MeltefenCarouselViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_meltefen, parent, false);

        // Width is decided when a holder is created, using the item count at that moment. A holder
        // made while only one item existed keeps the layout's width, even if it is bound again
        // after more items arrive.
        if (getItemCount() > 1) {
            final ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            // Based on the full display width, not the parent's: a 1080-pixel screen gives 1080 *
            // 0.88 = 950.4, cast down to 950.
            layoutParams.width = (int) (width * 0.88);
            itemView.setLayoutParams(layoutParams);
        }

        return new MeltefenCarouselViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(MeltefenCarouselViewHolder holder, int position) {
        final BannerItem adItem = items.get(holder.getAdapterPosition());

        if (!AdUtils.isEmpty(adItem.getImage())) {
            AdImageLoader.getInstance().load(context, adItem.getImage(), holder.image);
        } else {
            // Items without an image get a placeholder drawable, so a reused holder never keeps
            // the previous item's picture.
            holder.image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.default_img));
        }

        holder.deleteButton.setVisibility(AdManager.popupEnabled ? View.VISIBLE : View.GONE);

        // The click listener holds the item bound now. The delete listener instead reads the
        // position again at tap time, so after earlier removals it still removes the row that is
        // currently there.
        holder.image.setOnClickListener(v -> handleClick(adItem, v));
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
        // Rebinds the rows from the removed index onward so their listeners and positions refresh.
        // For example, deleting index 1 of 5 leaves 4 items and asks for 4 rows starting at 1.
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

    static class MeltefenCarouselViewHolder extends RecyclerView.ViewHolder {
        LinearLayout deleteButton;
        CustomViewImageLoader image;

        public MeltefenCarouselViewHolder(View itemView, int viewType) {
            super(itemView);

            this.image = itemView.findViewById(R.id.imgAdapterMeltefen);
            this.deleteButton = itemView.findViewById(R.id.llAdapterMeltefenDelete);
        }

    }
}
