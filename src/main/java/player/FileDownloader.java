/*
 * Fetches one file, baseUrl plus fileName, into folder and reports through a DownloadListener.
 * download() first answers from disk or refuses on missing folder, no connectivity, low free space
 * or an unwritable folder; only then does it start a worker thread. The worker reads the whole
 * body into memory, reporting percent changes, writes it to disk in one step and, for MP3 names,
 * checks it with MediaMetadataRetriever before reporting. cancel() sets a flag the read loop
 * checks, and a cancelled download writes nothing and calls no listener method. onFinished status
 * codes are -1 for no folder, 2 for an existing file, 1 for a checked MP3 and 0 for any other
 * file.
 */
package player;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.negahetazheco.brarano.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import app.util2.DebugLog;
import app.util2.FileUtils;
import app.util2.NetworkUtil;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import java.io.ByteArrayOutputStream;

public class FileDownloader {
    
    private String fileName;

    private String folder;
    /**
     * Volatile so the worker's read loop sees a cancel() made on another thread.
     */
    private volatile boolean cancelled = false;
    private String baseUrl;
    /**
     * Last percent sent to onProgress; reset by each download() call.
     */
    private int progress = 0;
    private DownloadListener listener;
    private int type;

    private Context context;
    /**
     * Timeouts in milliseconds for URLConnection reads and connects.
     */
    private int readTimeout = 10000;
    private int connectTimeout = 10000;

    public FileDownloader(Context context, DownloadListener listener, int type, String baseUrl, String folder, String fileName) {
        this.listener = listener;
        this.type = type;
        this.baseUrl = baseUrl;
        this.folder = folder;
        this.fileName = fileName;
        this.context = context;
        DebugLog.print("FileDownloader : " + baseUrl + fileName);
    }

    public void cancel() {
        this.cancelled = true;
    }

    public void download() {
        // Clearing the flag here means a cancel() made before download() has no effect on this
        // run.
        cancelled = false;
        this.progress = 0;
        String str = this.folder;
        if (str == null) {
            this.listener.onFinished(-1, null);
            return;
        }
        File file = new File(str + "/" + this.fileName);
        // A file already on disk is reported with status 2 without network access, so callers
        // handle it like a finished download.
        if (file.exists()) {
            this.listener.onFinished(2, file);
        } else if (NetworkUtil.isConnected(this.context)) {
            // A free-space value of 100 or less from FileUtils.getFreeSdCardSpace stops the
            // download before any thread starts.
            if (FileUtils.getFreeSdCardSpace() <= 100) {
                this.listener.onError(this.context.getString(R.string.err_android_memory_limitations));
            } else if (!FileUtils.isWritable(this.folder)) {
                this.listener.onError(this.context.getString(R.string.err_android_write_sd));
            } else {
                Thread thread = new Thread(new Runnable() {
                    public void run() {

                        ByteArrayOutputStream byteArrayBuffer;
                        int i = -1;
                        try {
                            DebugLog.print(FileDownloader.this.baseUrl + FileDownloader.this.fileName);
                            URL url = new URL(FileDownloader.this.baseUrl + FileDownloader.this.fileName);
                            URLConnection openConnection = url.openConnection();
                            openConnection.setReadTimeout(FileDownloader.this.readTimeout);
                            openConnection.setConnectTimeout(FileDownloader.this.connectTimeout);
                            openConnection.connect();
                            InputStream inputStream = openConnection.getInputStream();
                            try {
                                int contentLength = openConnection.getContentLength();
                                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                                // Nothing is written to disk until the whole body is read, so a
                                // cancel or a read failure leaves no partial file.
                                byteArrayBuffer = new ByteArrayOutputStream(5000);
                                while (true) {
                                    // The cancel flag is checked before every byte read.
                                    if (FileDownloader.this.cancelled) {
                                        break;
                                    }
                                    i = bufferedInputStream.read();
                                    if (i == -1) {
                                        break;
                                    }
                                    byteArrayBuffer.write(i);
                                    // Percent of KiB received over KiB expected, e.g. 102400 of
                                    // 204800 bytes gives 100 over 200, so 50; onProgress fires
                                    // only when this value changes.
                                    int round = (int) Math.round(ViewUtils.round(((double) byteArrayBuffer.size()) / 1024.0d, 1) * 100.0d / ViewUtils.round(((double) contentLength) / 1024.0d, 1));
                                    if (FileDownloader.this.progress != round) {
                                        FileDownloader.this.progress = round;
                                        FileDownloader.this.listener.onProgress((long) contentLength, (long) byteArrayBuffer.size(), round);
                                    }
                                }
                            } finally {
                                inputStream.close();
                            }
                            // A cancelled download only prints a message; no listener method is
                            // called.
                            if (FileDownloader.this.cancelled) {
                                DebugLog.print("downloadCanceled");
                            } else {
                                File file = new File(FileDownloader.this.folder, FileDownloader.this.fileName);
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                try {
                                    fileOutputStream.write(byteArrayBuffer.toByteArray());
                                    fileOutputStream.flush();
                                } finally {
                                    fileOutputStream.close();
                                }
                                String ext = FileDownloader.this.fileName.substring(FileDownloader.this.fileName.lastIndexOf("."));
                                // The extension after the last dot is compared in any case; for
                                // MP3, setDataSource and a metadata read act as a check, success
                                // gives status 1, and any exception reports a download error,
                                // deletes the file and shows a toast if the delete fails.
                                if (ext.toUpperCase().equals(".MP3")) {
                                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                                    try {
                                        mediaMetadataRetriever.setDataSource(file.toString());
                                        mediaMetadataRetriever.extractMetadata(1);
                                        File file2 = new File(file.getPath());
                                        FileDownloader.this.listener.onFinished(1, file2);
                                    } catch (Exception e) {
                                        DebugLog.print("Exception e");
                                        e.printStackTrace(); // Log the exception details
                                        FileDownloader.this.listener.onError(FileDownloader.this.context.getString(R.string.err_download_file));
                                        if (!file.delete()) {
                                            ToastUtils.showErrorToast(FileDownloader.this.context, R.string.err_not_delete);
                                        }
                                    } finally {
                                        mediaMetadataRetriever.release();
                                    }
                                } else {
                                    // Other extensions finish with status 0 without any check.
                                    FileDownloader.this.listener.onFinished(0, file);
                                }
                            }
                        } catch (IOException e3) {
                            DebugLog.print("IOException e2");
                            e3.printStackTrace(); // Log the exception details

                            // The try also covers the file write, so a full disk surfaces as the
                            // memory-lack message; other messages are treated as connection
                            // failures.
                            if (e3.getMessage() == null) {
                                FileDownloader.this.listener.onError(FileDownloader.this.context.getString(R.string.err_unknown));
                            } else if (e3.getMessage().contains("(No space left on device)")) {
                                FileDownloader.this.listener.onError(FileDownloader.this.context.getString(R.string.err_memory_lack));
                            } else {
                                FileDownloader.this.listener.onError(FileDownloader.this.context.getString(R.string.err_connect_to_server));
                            }
                        }
                    }
                });
                // onStart runs on the calling thread before the worker starts; the download's
                // progress, finish and error calls arrive on the worker thread.
                this.listener.onStart();
                thread.start();
            }
        } else {
            this.listener.onError("FileNotFound");
        }
    }

    public interface DownloadListener {
        void onError(String message);

        void onFinished(int status, File file);

        void onProgress(long total, long downloaded, int percent);

        void onStart();
    }
}
