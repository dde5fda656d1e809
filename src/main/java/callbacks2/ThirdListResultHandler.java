/*
 * Callback that receives a list of LabelModel objects through deliver and also inherits
 * ErrorCallback.
 */
package callbacks2;

import action.ErrorCallback;
import model.LabelModel;

import java.util.ArrayList;

public interface ThirdListResultHandler extends ErrorCallback {
    void deliver(ArrayList<LabelModel> thirdItemModels);
}
