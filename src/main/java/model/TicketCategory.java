package model;

import android.content.Context;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

/**
 * A category a ticket is filed under, from the string array ticket_categories; its index is what the ticket sends.
 */
public class TicketCategory {
    private final int index;
    private final String title;

    private TicketCategory(int index, String title) {
        this.index = index;
        this.title = title;
    }

    public static ArrayList<TicketCategory> getAll(Context context) {
        ArrayList<TicketCategory> items = new ArrayList<>();
        String[] titles = context.getResources().getStringArray(R.array.ticket_categories);
        for (int i = 0; i < titles.length; i++) {
            items.add(new TicketCategory(i, titles[i]));
        }
        return items;
    }

    /**
     * Null when index is outside the list.
     */
    public static TicketCategory getByIndex(Context context, int index) {
        ArrayList<TicketCategory> items = getAll(context);
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }
}
