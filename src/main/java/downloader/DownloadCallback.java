package downloader;

/**
 * How DownloadService reports a job to the queue screen.
 */
public interface DownloadCallback {
    void onFail(String error);

    void onProgress(int percent, String speed);

    void onComplete(int index);
}
