/*
 * Handler task posted when extracting or cleaning up a finished download throws. It reaches the
 * adapter through the completion runnable's listener, dismisses the progress dialog and shows the
 * generic unknown-error message.
 */
package app.ui.adapter;

import app.util2.ToastUtils;

import com.negahetazheco.brarano.R;

class UnknownErrorRunnable implements Runnable {

    final DownloadCompleteRunnable downloadCompleteRunnable;

    UnknownErrorRunnable(DownloadCompleteRunnable downloadCompleteRunnable) {
        this.downloadCompleteRunnable = downloadCompleteRunnable;
    }

    @Override
    public void run() {
        downloadCompleteRunnable.downloadListener.adapter.progressDialog.dismiss();
        ToastUtils.showErrorMessage(downloadCompleteRunnable.downloadListener.adapter.activity,
                downloadCompleteRunnable.downloadListener.adapter.context.getString(R.string.err_unknown));
    }
}
