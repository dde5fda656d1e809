package payment.callback;

import java.util.ArrayList;

import action.ErrorCallback;
import app.billing.PurchaseRecord;

/**
 * Receives one page of the wallet balance history.
 */
public interface BalanceHistoryCallback extends ErrorCallback {
    void onBalanceHistoryLoaded(ArrayList<PurchaseRecord> records);
}
