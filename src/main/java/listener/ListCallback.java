/*
 * Callback that receives the loaded zekr group items and extends ErrorCallback.
 */
package listener;

import java.util.ArrayList;

import action.ErrorCallback;
import zekr.model.ZekrGroupItem;

public interface ListCallback extends ErrorCallback {
    void onItemsLoaded(ArrayList<ZekrGroupItem> items);
}
