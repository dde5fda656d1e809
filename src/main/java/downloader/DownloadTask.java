package downloader;

import java.util.ArrayList;

/**
 * One queue entry's job: the missing file names, fetched from baseUrl into folder. Of its
 * fileCount files, downloadedCount are on disk; it starts at the files that were already there.
 */
public class DownloadTask {
    private int index;
    private int fileCount;
    private int downloadedCount;
    private ArrayList<String> filePaths;
    private String baseUrl;
    private String folder;
    private boolean galretiaMode;

    public void setIndex(int index) { this.index = index; }

    public int getResult() { return index; }

    public void setVerseCount(int verseCount) { fileCount = verseCount; }

    public int getFileCount() { return fileCount; }

    public int getTotal() { return fileCount; }

    public void setExistingCount(int existingCount) { downloadedCount = existingCount; }

    public int getDownloadedCount() { return downloadedCount; }

    public int getDownloaded() { return downloadedCount; }

    public void setDownloadedCount(int downloadedCount) { this.downloadedCount = downloadedCount; }

    public void setFilePaths(ArrayList<String> filePaths) { this.filePaths = filePaths; }

    public ArrayList<String> getFilePaths() { return filePaths; }

    public void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }

    public String getBaseUrl() { return baseUrl; }

    public void setFolder(String folder) { this.folder = folder; }

    public String getSaveDirectory() { return folder; }

    /**
     * A galretia job is one file, so its progress is shown per read rather than per file.
     */
    public void setGalretiaMode(boolean galretiaMode) { this.galretiaMode = galretiaMode; }

    public boolean isShowFileProgress() { return galretiaMode; }
}
