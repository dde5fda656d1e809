/*
 * Binds each PurchaseRecord of the caller's list to one row. RecyclerView calls onCreateViewHolder
 * to inflate a row and onBindViewHolder to fill it. The list is held as given, not copied, so the
 * caller must notify the adapter after changing it.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import app.billing.PurchaseRecord;
import persiancalendar.PersianDate;

/**
 * Rows of the wallet balance history: title, date and amount, red for a decrease (type 1) and
 * green for an increase (type 2).
 */
public class BalanceHistoryAdapter extends RecyclerView.Adapter<BalanceHistoryAdapter.BalanceViewHolder> {

    private ArrayList<PurchaseRecord> items;
    private Context context;

    public BalanceHistoryAdapter(Context c, ArrayList<PurchaseRecord> items) {
        this.items = items;
        this.context = c;
    }

    @Override
    public void onBindViewHolder(BalanceViewHolder holder, int position) {
        final PurchaseRecord item = items.get(position);
        holder.title.setText(item.getPurchaseToken());
        // getPurchaseState is taken as seconds and multiplied by 1000L to get milliseconds; the
        // long literal keeps large second counts from overflowing int arithmetic.
        holder.date.setText(new PersianDate(item.getPurchaseState() * 1000L).getDateString());
        // Only a quantity of exactly 1 gets the minus sign and the red colour; every other value,
        // not just 2, shows as a green plus. For example, quantity 1 with purchaseTime 5000 shows
        // "-5000" followed by the toman string.
        holder.price.setText((item.getQuantity() == 1 ? "-" : "+") + item.getPurchaseTime() + " " + context.getString(R.string.toman));
        holder.price.setTextColor(context.getResources().getColor(item.getQuantity() == 1 ? R.color.text_red : R.color.text_green));
    }

    @Override
    public BalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BalanceViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_balance_history, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class BalanceViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView date;
        TextView price;

        BalanceViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.tvTitle);
            date = v.findViewById(R.id.tvDateStart);
            price = v.findViewById(R.id.tvPrice);
        }
    }
}
