/*
 * Callback that receives a list of ConfigModel objects through deliver and also inherits
 * ErrorCallback.
 */
package callbacks2;

import action.ErrorCallback;
import model.ConfigModel;

import java.util.ArrayList;

public interface SecondListResultHandler extends ErrorCallback {
    void deliver(ArrayList<ConfigModel> secondItemModels);
}
