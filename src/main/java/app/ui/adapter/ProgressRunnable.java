/*
 * Handler task that writes a byte-count message and a percentage into the shared progress dialog
 * while a download runs.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;

import com.negahetazheco.brarano.R;

class ProgressRunnable implements Runnable {

    final DownloadListener downloadListener;
    final long currentSize;
    final long totalSize;
    final int progress;

    ProgressRunnable(DownloadListener downloadListener, long currentSize, long totalSize, int progress) {
        this.downloadListener = downloadListener;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.progress = progress;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void run() {

        // Placeholders in the resource string are replaced as literal text. current and total are
        // fixed to 1 because one file is downloaded. Sizes are divided by 1000 and printed with
        // two decimals, so 153600 bytes shows as "153.60kb".
        downloadListener.adapter.progressDialog.setMessage(downloadListener.adapter.context.getString(R.string.downloading_files_dialog_msg)
                .replace("current", "1")
                .replace("curSize", String.format("%.02f", currentSize / 1000f) + "kb")
                .replace("sum", String.format("%.02f", totalSize / 1000f) + "kb")
                .replace("total", "1"));
        // Expects a percent value on the 0–100 scale that startDownload gives the dialog.
        downloadListener.adapter.progressDialog.setProgress(progress);
    }
}
