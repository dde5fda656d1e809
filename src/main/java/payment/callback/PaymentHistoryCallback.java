/*
 * Callers get the whole transaction list in one onHistoryLoaded call, and failures go through
 * ErrorCallback.
 */
package payment.callback;

import java.util.ArrayList;

import action.ErrorCallback;
import app.billing.PurchaseDetails;

/**
 * Receives the payment transactions.
 */
public interface PaymentHistoryCallback extends ErrorCallback {
    void onHistoryLoaded(ArrayList<PurchaseDetails> history);
}
