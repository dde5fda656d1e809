/*
 * Reports progress as a value out of a maximum, with errors through ErrorCallback.
 */
package callback;

import action.ErrorCallback;

public interface ProgressCallback extends ErrorCallback {

    void onProgress(int progress, int max);

}
