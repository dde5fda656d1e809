/*
 * Handler task for a failed download: it closes the adapter's shared progress dialog and shows the
 * downloader's message as an error over the adapter's activity.
 */
package app.ui.adapter;

import app.util2.ToastUtils;

class DownloadFailedRunnable implements Runnable {

    final DownloadListener downloadListener;
    final String message;

    DownloadFailedRunnable(DownloadListener downloadListener, String message) {
        this.downloadListener = downloadListener;
        this.message = message;
    }

    @Override
    public void run() {
        downloadListener.adapter.progressDialog.dismiss();
        ToastUtils.showErrorMessage(downloadListener.adapter.activity, message);
    }
}
