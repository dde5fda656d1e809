package payment.callback;

import action.ErrorCallback;
import app.billing.BillingResult;

/**
 * Receives the server's answer to a purchase step.
 */
public interface PurchaseCallback extends ErrorCallback {
    void onPurchaseResult(BillingResult result);
}
