/*
 * Handler task posted when a download starts: it sets the shared progress dialog back to zero.
 */
package app.ui.adapter;

class ResetProgressRunnable implements Runnable {

    final DownloadListener downloadListener;

    ResetProgressRunnable(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void run() {
        downloadListener.adapter.progressDialog.setProgress(0);
    }
}
