/*
 * Receives a loaded list of AyahInfo, with error reporting inherited from ErrorCallback.
 */
package listeners;

import java.util.ArrayList;

import app.text.AyahInfo;

import action.ErrorCallback;

public interface ListListener extends ErrorCallback {

    void onListLoaded(ArrayList<AyahInfo> list);
}
