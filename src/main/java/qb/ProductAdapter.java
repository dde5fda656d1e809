/*
 * Binds a list of ProductInfo packages into RecyclerView rows, one adapter_product row per item.
 * onCreateViewHolder inflates a row and ProductViewHolder looks up its views once.
 * onBindViewHolder then fills those views from the item at that position. The list is held by
 * reference, so a caller that changes it calls notifyDataChanged to rebind every row.
 */
package qb;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import action.OnIndexChangeListener;
import app.billing.ProductInfo;

/**
 * Rows of the subscription and balance packages: title, price, the old price and discount when
 * there is one, and the device count. A special package is marked; a tap reports the row's index.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    private ArrayList<ProductInfo> items;
    private OnIndexChangeListener listener;
    private Context context;

    /**
     * Keeps the caller's list itself rather than a copy, so additions or removals made by the
     * caller show only after notifyDataChanged.
     */
    public ProductAdapter(Context c, ArrayList<ProductInfo> items, OnIndexChangeListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = c;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        final ProductInfo item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.price.setText(item.getPrice() + " " + context.getString(R.string.toman));
        // A row counts as discounted only when priceMain is non-null and non-empty. Visibility is
        // set on every bind because a recycled holder may still show the previous item's state.
        boolean discounted = item.getPriceMain() != null && !item.getPriceMain().isEmpty();
        holder.priceMain.setVisibility(discounted ? View.VISIBLE : View.GONE);
        holder.priceMain.setText(item.getPriceMain());
        // The strike-through flag is OR'ed onto the existing paint flags, so binding the same
        // holder again leaves it set once.
        holder.priceMain.setPaintFlags(holder.priceMain.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.discount.setVisibility(item.getDiscount() == null || item.getDiscount().isEmpty() ? View.GONE : View.VISIBLE);
        holder.discount.setText(item.getDiscount());
        holder.deviceCount.setText(context.getString(R.string.device_count_desc, String.valueOf(item.getDeviceCount())));
        // Both branches set a background, so a recycled row that showed a special package does not
        // keep its highlight.
        holder.container.setBackgroundResource(item.isSpecial() ? R.drawable.bg_rectangle_active
                : R.drawable.bg_rectangle_white_corner_grey);
        // The position is read when the tap happens rather than captured at bind time, so the
        // reported index follows rows that moved after binding.
        holder.container.setOnClickListener(view -> listener.onIndexChange(holder.getAdapterPosition()));
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_product, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView title;
        TextView price;
        TextView priceMain;
        TextView discount;
        TextView deviceCount;

        ProductViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.llListView);
            title = v.findViewById(R.id.tvTitle);
            price = v.findViewById(R.id.tvPrice);
            priceMain = v.findViewById(R.id.tvPriceMain);
            discount = v.findViewById(R.id.tvDiscount);
            deviceCount = v.findViewById(R.id.tvDeviceCount);
        }
    }
}
