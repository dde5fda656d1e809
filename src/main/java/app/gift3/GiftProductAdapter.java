/*
 * Binds a list of ItemModel entries into product rows through the ViewHolderAdapter base, which is
 * given the adapter_gift_product layout. createHolder looks up a row's three views once, and
 * bindView fills them for each item, choosing the background from the enabled flag and showing the
 * count as a price in toman.
 */
package app.gift3;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.negahetazheco.brarano.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.util2.ViewUtils;
import colorpicker.ViewHolderAdapter;
import model.ItemModel;

public class GiftProductAdapter extends ViewHolderAdapter<ItemModel> {

    private Context context;

    public GiftProductAdapter(Context context, ArrayList<ItemModel> items) {
        super(context, R.layout.adapter_gift_product, items);
        this.context = context;
    }

    @Override
    public ViewHolder createHolder(View v) {
        ProductViewHolder vh = new ProductViewHolder();

        vh.price = (TextView) v.findViewById(R.id.tvPayProductPrice);
        vh.title = (TextView) v.findViewById(R.id.tvPayProductTitle);
        vh.container = (LinearLayout) v.findViewById(R.id.llListViewPayProduct);

        return vh;
    }

    @Override
    public void bindView(ViewHolder holder, ItemModel item, int position) {
        ProductViewHolder vh = (ProductViewHolder) holder;
        // Both branches set a background, so a recycled row never keeps the look of the item it
        // showed before.
        if (item.isEnabled()) {
            vh.container.setBackgroundResource (R.drawable.bg_rectangle_active);
        } else {
            vh.container.setBackgroundResource(R.drawable.bg_rectangle_white_corner_grey);
        }

        // The pattern groups thousands and keeps at most two decimals, so in an English locale a
        // count of 1500000 shows as 1,500,000 and 12.5 shows as 12.5.
        DecimalFormat formatter = new DecimalFormat("#,###.##");

        vh.title.setText(item.getTitle());
        // The item's count is the value shown as the price, followed by a space and the currency
        // label.
        vh.price.setText(formatter.format(item.getCount()) + " " + context.getResources().getString(R.string.toman));

        // Sizes are taken from dimension resources and applied on every bind, so recycled rows
        // always get the same sizes.
        ViewUtils.setTextSize(vh.title, context.getResources().getDimension(R.dimen.public_size_14));
        ViewUtils.setTextSize(vh.price, context.getResources().getDimension(R.dimen.public_size_12));
    }

    public static class ProductViewHolder extends ViewHolder {
        LinearLayout container;
        TextView title;
        TextView price;
    }

}
