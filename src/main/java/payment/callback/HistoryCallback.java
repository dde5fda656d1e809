package payment.callback;

import java.util.ArrayList;

import action.ErrorCallback;
import app.billing.PurchaseItem;

/**
 * Receives one page of the subscription history.
 */
public interface HistoryCallback extends ErrorCallback {
    void onSubscriptionsLoaded(ArrayList<PurchaseItem> subscriptions);
}
