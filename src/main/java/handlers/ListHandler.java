/*
 * Callback that receives a list of Referrer objects through deliver and also inherits
 * ErrorCallback.
 */
package handlers;

import action.ErrorCallback;
import referral.Referrer;

import java.util.ArrayList;

public interface ListHandler extends ErrorCallback {
    void deliver(ArrayList<Referrer> itemModels);
}
