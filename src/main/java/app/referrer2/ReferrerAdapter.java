/*
 * Shows a list of Referrer records in a RecyclerView, one row per record with its name, entry and
 * a Persian calendar date. onCreateViewHolder inflates the row and the ViewHolder caches its
 * views, and onBindViewHolder fills them. A null list counts as empty.
 */
package app.referrer2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import referral.Referrer;

import com.negahetazheco.brarano.R;

import persiancalendar.PersianDate;

import java.util.ArrayList;

public class ReferrerAdapter extends RecyclerView.Adapter<ReferrerAdapter.ViewHolder> {
    private final Context context;
    /**
     * Holds the caller's list reference, so later changes to that list are seen by getItemCount
     * and binding.
     */
    private ArrayList<Referrer> items;

    public ReferrerAdapter(Context context, ArrayList<Referrer> list) {
        this.items = list;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Uses the holder's current adapter position and checks it against the size; a position
        // past the end, or a null record, leaves the row's previous text in place.
        if (items != null && holder.getAdapterPosition() < items.size()) {
            final Referrer data = items.get(holder.getAdapterPosition());
            if (data != null) {
                holder.nameView.setText(data.getName());
                holder.entryView.setText(data.getEntry());
                // The 1000L literal makes the product long: 1,700,000,000 times 1000 is
                // 1,700,000,000,000, which is beyond int range.
                PersianDate date = new PersianDate(data.getDate() * 1000L);
                holder.dateView.setText(date.getDateString());
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_account_referrer, parent, false);
        return new ViewHolder(itemView, viewType);
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }


    /**
     * Looks up the row's views once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout layout;
        TextView dateView;
        TextView entryView;
        TextView nameView;
        public ViewHolder(View v, int viewType) {
            super(v);
            layout = v.findViewById(R.id.clAdapter);
            dateView = v.findViewById(R.id.tvAdapterDate);
            entryView = v.findViewById(R.id.tvAdapterEntry);
            nameView = v.findViewById(R.id.tvAdapterName);

        }
    }

}
