/*
 * Callback that receives one CounterModel through handle and also inherits every member of
 * ErrorCallback.
 */
package callbacks2;

import action.ErrorCallback;
import model.CounterModel;

public interface ItemResultHandler extends ErrorCallback {
    void handle(CounterModel counter);
}
