/*
 * Callback that receives a list of ItemModel objects through deliver and also inherits
 * ErrorCallback.
 */
package callbacks2;

import action.ErrorCallback;
import model.ItemModel;

import java.util.ArrayList;

public interface ListResultHandler extends ErrorCallback {
    void deliver(ArrayList<ItemModel> itemModels);
}
