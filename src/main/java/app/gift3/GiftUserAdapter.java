/*
 * Shows LabelModel entries in a RecyclerView, one adapter_gift_user row per entry, writing each
 * entry's index, caption and text into three text views. The list is stored as passed in, so
 * changes to it show only after the adapter is notified.
 */
package app.gift3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import model.LabelModel;

public class GiftUserAdapter extends RecyclerView.Adapter<GiftUserAdapter.UserStatViewHolder> {

    private final ArrayList<LabelModel> items;
    private final Context context;

    public GiftUserAdapter(Context context, ArrayList<LabelModel> gifts) {
        this.items = gifts;
        this.context = context;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final UserStatViewHolder holder, int position) {
        // A null list or a position past the end returns early and leaves the row showing whatever
        // it held before.
        if (items == null || position >= items.size()) {
            return;
        }

        holder.getLayoutPosition();

        final LabelModel model = items.get(position);
        // A null entry also leaves the previous text in place, because nothing is cleared.
        if (model != null) {
            // The int index is turned into a string first, because setText with an int is read as
            // a string resource id.
            holder.row.setText(String.valueOf(model.getIndex()));
            holder.date.setText(model.getCaption());
            holder.name.setText(model.getText());
        }
    }

    @Override
    public UserStatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gift_user, parent, false);

        return new UserStatViewHolder(parentView);
    }

    @Override
    public int getItemCount() {
        // Unlike the bind method, this does not check for null, so the list given to the
        // constructor must not be null.
        return items.size();
    }

    static class UserStatViewHolder extends RecyclerView.ViewHolder {
        TextView row;
        TextView date;
        TextView name;

        /**
         * The three text views are looked up once per holder, so binding does not search the
         * layout again.
         */
        public UserStatViewHolder(View parentView) {
            super(parentView);
            row = (TextView) parentView.findViewById(R.id.tvAdapterStatGiftUserRow);
            date = (TextView) parentView.findViewById(R.id.tvAdapterStatGiftUserDate);
            name = (TextView) parentView.findViewById(R.id.tvAdapterStatGiftUserName);
        }

    }
}
