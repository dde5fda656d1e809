/*
 * Callback that receives one InfoResult through handle and also inherits every member of
 * ErrorCallback.
 */
package handlers;

import action.ErrorCallback;
import referral.InfoResult;

public interface ItemHandler extends ErrorCallback {
    void handle(InfoResult result);
}
