/*
 * Bridges FileDownloader callbacks to the UI thread. Each callback only posts a runnable to the
 * application handler and passes this listener along, so the runnable can reach the adapter, its
 * progress dialog, the entry and the row holder. Start resets the progress bar, progress updates
 * the dialog, finish extracts the archive and marks the row, and error shows a message.
 */
package app.ui.adapter;

import com.obvaria.brarano.core.ApplicationLoader;

import app.util2.DebugLog;
import database.DatabaseEntry;
import player.FileDownloader;

import java.io.File;

class DownloadListener implements FileDownloader.DownloadListener {

    final TafsirDownloadAdapter adapter;
    final DatabaseEntry entry;
    final TafsirDownloadAdapter.DownloadViewHolder holder;
    /**
     * The row index; when a tafsir download completes it is saved as the selected tafsir id.
     */
    final int position;

    DownloadListener(TafsirDownloadAdapter adapter, DatabaseEntry entry, TafsirDownloadAdapter.DownloadViewHolder holder, int position) {
        this.adapter = adapter;
        this.entry = entry;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onError(String message) {
        ApplicationLoader.getHandler().post(new DownloadFailedRunnable(this, message));
    }

    @Override
    public void onFinished(int totalSize, File outputFile) {

        DebugLog.print("onDownloadCompelete: " + outputFile.getName());

        ApplicationLoader.getHandler().post(new DownloadCompleteRunnable(this));
    }

    @Override
    public void onStart() { ApplicationLoader.getHandler().post(new ResetProgressRunnable(this)); }

    @Override
    public void onProgress(long sum, long totalSize, int percent) {
        // The listener receives (sum, totalSize) but ProgressRunnable takes (currentSize,
        // totalSize), so sum becomes the byte count received so far.
        ApplicationLoader.getHandler().post(new ProgressRunnable(this, totalSize, sum, percent));
    }
}
