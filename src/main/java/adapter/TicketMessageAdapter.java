/*
 * Binds each TicketMessage of the caller's list to one bubble row. isAdmin alone decides both the
 * side and the colour, so the two change together, and the date is converted from seconds.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import model.TicketMessage;
import persiancalendar.PersianDate;

/**
 * A ticket's thread: the user's messages on one side, support's on the other, each with its date.
 */
public class TicketMessageAdapter extends RecyclerView.Adapter<TicketMessageAdapter.MessageViewHolder> {

    private Context context;
    private ArrayList<TicketMessage> items;

    public TicketMessageAdapter(Context context, ArrayList<TicketMessage> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ticket_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        TicketMessage item = items.get(position);
        // START and END follow the layout direction, so in a right-to-left layout support's
        // messages sit on the right and the user's on the left.
        holder.root.setGravity(item.isAdmin() ? Gravity.START : Gravity.END);
        // Both branches set a colour, so a recycled row never keeps the previous message's
        // background.
        holder.text.setBackgroundColor(context.getResources().getColor(item.isAdmin() ? R.color.ticket_admin_bg : R.color.ticket_user_bg));
        holder.text.setText(item.getText());
        // Seconds times 1000L give the milliseconds passed to PersianDate.
        holder.date.setText(new PersianDate(item.getDate() * 1000L).getDateString());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root;
        TextView text, date;

        MessageViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.llTicketMessage);
            text = view.findViewById(R.id.tvTicketMessage);
            date = view.findViewById(R.id.tvTicketMessageDate);
        }
    }
}
