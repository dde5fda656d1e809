/*
 * Receives the chosen DownloadInfo; failures arrive through the inherited ErrorCallback.
 */
package app.telralor.callback;

import action.ErrorCallback;
import app.model.DownloadInfo;

public interface TelralorSelectCallback extends ErrorCallback {

    void onTelralorSelected(DownloadInfo downloadInfo);
}
