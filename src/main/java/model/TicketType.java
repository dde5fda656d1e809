package model;

import android.content.Context;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

/**
 * A kind of request a ticket makes, from the string array ticket_types; its index is what the ticket sends.
 */
public class TicketType {
    private final int index;
    private final String title;

    private TicketType(int index, String title) {
        this.index = index;
        this.title = title;
    }

    public static ArrayList<TicketType> getAll(Context context) {
        ArrayList<TicketType> items = new ArrayList<>();
        String[] titles = context.getResources().getStringArray(R.array.ticket_types);
        for (int i = 0; i < titles.length; i++) {
            items.add(new TicketType(i, titles[i]));
        }
        return items;
    }

    /**
     * Null when index is outside the list.
     */
    public static TicketType getByIndex(Context context, int index) {
        ArrayList<TicketType> items = getAll(context);
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }
}
