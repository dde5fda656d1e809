/*
 * Binds each PurchaseDetails into a payment row. The package name is the title, the status code
 * becomes a Persian date, the version code with the toman label is the price, and the
 * auto-renewing flag becomes a green success or red failure label. Taps go to
 * OnIndexChangeListener with the row's current position, and the list is held by reference.
 */
package paymentadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import action.OnIndexChangeListener;
import app.billing.PurchaseDetails;
import persiancalendar.PersianDate;

/**
 * Rows of the payment transactions: title, date, price and status. A row whose acknowledged flag
 * is set is expanded to show the payment token and the market; a tap reports the row's index.
 */
public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.PaymentViewHolder> {

    private ArrayList<PurchaseDetails> items;
    private OnIndexChangeListener listener;
    private Context context;

    public PaymentHistoryAdapter(Context c, ArrayList<PurchaseDetails> items, OnIndexChangeListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = c;
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        final PurchaseDetails item = items.get(position);
        holder.title.setText(item.getPackageName());
        // The status code is taken as epoch seconds. Multiplying by 1000L keeps the product in
        // long, so 1,700,000,000 becomes 1,700,000,000,000 without int overflow.
        holder.date.setText(new PersianDate(item.getStatusCode() * 1000L).getDateString());
        holder.price.setText(item.getVersionCode() + " " + context.getString(R.string.toman));
        holder.status.setText(item.isAutoRenewing() ? R.string.subscription_pay_success : R.string.subscription_pay_error);
        // Text and color both follow isAutoRenewing and are set on every bind, so a recycled row
        // never keeps the other state's color.
        holder.status.setTextColor(context.getResources().getColor(item.isAutoRenewing() ? R.color.text_green : R.color.text_red));
        // Visibility is set both ways because holders are reused. GONE also frees the space of the
        // hidden token and market lines.
        holder.details.setVisibility(item.isAcknowledged() ? View.VISIBLE : View.GONE);
        holder.token.setText(item.getDeveloperPayload());
        holder.market.setText(item.getOriginalJson());
        // getAdapterPosition is read at tap time, so the index matches the row after inserts or
        // removals.
        holder.container.setOnClickListener(view -> listener.onIndexChange(holder.getAdapterPosition()));
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaymentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_payment_history, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PaymentViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        LinearLayout details;
        TextView title;
        TextView date;
        TextView price;
        TextView status;
        TextView token;
        TextView market;

        PaymentViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.llListView);
            details = v.findViewById(R.id.llDetails);
            title = v.findViewById(R.id.tvTitle);
            date = v.findViewById(R.id.tvDateStart);
            price = v.findViewById(R.id.tvPrice);
            status = v.findViewById(R.id.tvStatus);
            token = v.findViewById(R.id.tvToken);
            market = v.findViewById(R.id.tvMarket);
        }
    }
}
