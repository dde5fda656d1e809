/*
 * Holds the caller's TicketItem list as given. On each bind it resolves the category index to a
 * title through TicketCategory, sets the text and converts the start date. The tap listener
 * receives the tapped view and the row's current position.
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

import action.OnItemClickListener;
import model.TicketCategory;
import model.TicketItem;
import persiancalendar.PersianDate;

/**
 * Rows of the user's tickets: category, text and start date; a tap reports the row's position.
 */
public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketViewHolder> {

    private Context context;
    private ArrayList<TicketItem> items;
    private OnItemClickListener listener;

    public TicketAdapter(Context context, ArrayList<TicketItem> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TicketViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ticket, parent, false));
    }

    @Override
    public void onBindViewHolder(final TicketViewHolder holder, int position) {
        TicketItem item = items.get(position);
        TicketCategory category = TicketCategory.getByIndex(context, item.getCategory());
        // An index that TicketCategory doesn't resolve gives an empty title instead of failing.
        holder.title.setText(category != null ? category.getTitle() : "");
        holder.text.setText(item.getText());
        // getDateStart is multiplied by 1000L, turning seconds into milliseconds before
        // PersianDate formats the day.
        holder.date.setText(new PersianDate(item.getDateStart() * 1000L).getDateString());
        // Reading getAdapterPosition at tap time keeps the reported position correct after rows
        // shift without a rebind.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TicketViewHolder extends RecyclerView.ViewHolder {
        TextView title, text, date;

        TicketViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvTicketTitle);
            text = view.findViewById(R.id.tvTicketText);
            date = view.findViewById(R.id.tvTicketDate);
        }
    }
}
