package callback;

import java.util.ArrayList;

import action.ErrorCallback;
import model.TicketItem;

/**
 * Errors arrive through ErrorCallback; success delivers one page of tickets (null when the server
 * sent none).
 */
public interface TicketCallback extends ErrorCallback {

    void onTicketsLoaded(ArrayList<TicketItem> tickets);
}
