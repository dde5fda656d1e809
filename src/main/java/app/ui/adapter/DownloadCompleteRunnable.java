/*
 * Runs on the application handler after a tafsir or translation archive has been downloaded. It
 * closes the progress dialog, unpacks the archive into the storage directory, deletes the archive
 * and marks the row as downloaded. Any exception in these steps is printed and handed to an
 * UnknownErrorRunnable, which shows a generic error message instead of letting the exception
 * escape run().
 */
package app.ui.adapter;

import androidx.core.content.res.ResourcesCompat;

import app.prefs.AppPreferences;
import app.util2.FileUtils;
import com.obvaria.brarano.core.ApplicationLoader;
import com.negahetazheco.brarano.R;
import database.ZipExtractor;
import path.StoragePaths;

class DownloadCompleteRunnable implements Runnable {

    final DownloadListener downloadListener;

    DownloadCompleteRunnable(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void run() {

        // The dialog is closed before extraction starts, so on failure UnknownErrorRunnable
        // dismisses a dialog that is already closed.
        downloadListener.adapter.progressDialog.dismiss();

        try {
            // The archive is read from, and extracted into, the same storage directory under the
            // entry's file name.
            ZipExtractor extractor = new ZipExtractor(downloadListener.adapter.context,
                    new StoragePaths().getStoragePath(downloadListener.adapter.context),
                    downloadListener.entry.fileName,
                    new StoragePaths().getStoragePath(downloadListener.adapter.context));
            extractor.extract();

            // The archive is removed only after extract() returns normally; if extraction throws,
            // the archive stays on disk.
            FileUtils.deleteFile(new StoragePaths().getStoragePath(downloadListener.adapter.context) +
                    downloadListener.entry.fileName);

            downloadListener.holder.statusImage.setImageDrawable(ResourcesCompat.getDrawable(downloadListener.adapter.context.getResources(),
                    R.drawable.ic_check_circle, null));
            // Only the tafsir list stores the tapped row position as the selected tafsir id;
            // translation downloads leave the saved translation id unchanged.
            if(!downloadListener.adapter.isTarjome){
                AppPreferences.setTafsirId(downloadListener.adapter.context, downloadListener.position);
            }
            downloadListener.adapter.showDownloadSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            ApplicationLoader.getHandler().post(new UnknownErrorRunnable(this));
        }

    }
}
