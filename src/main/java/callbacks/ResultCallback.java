/*
 * Delivers either an AdResult or, on error, an integer count.
 */
package callbacks;

import billing.AdResult;

public interface ResultCallback {
    void onResult(AdResult result);
    void onError(int count);
}
