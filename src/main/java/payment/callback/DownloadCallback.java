package payment.callback;

import java.util.ArrayList;

import action.ErrorCallback;
import app.billing.ProductInfo;
import app.model.DownloadInfo;

/**
 * Receives the account summary, the product list and the banner image of a cost query.
 */
public interface DownloadCallback extends ErrorCallback {
    void onCostLoaded(DownloadInfo info, ArrayList<ProductInfo> products, String image);
}
