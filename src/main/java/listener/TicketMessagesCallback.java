package listener;

import java.util.ArrayList;

import action.ErrorCallback;
import model.TicketMessage;

/**
 * Errors arrive through ErrorCallback; success delivers the whole thread of one ticket.
 */
public interface TicketMessagesCallback extends ErrorCallback {

    void onSuccess(ArrayList<TicketMessage> messages);
}
