/*
 * Unzips an archive into outputDir, which the constructor creates, reading it from the app's
 * assets when assetDir is empty or from the file assetDir + fileName otherwise. Directory entries
 * become directories and file entries are streamed through one reused buffer after their resolved
 * path is checked to lie inside outputDir. Errors are logged, not thrown, so a caller cannot tell
 * a partial run from a full one.
 */
package database;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import dalvik.system.ZipPathValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import app.util2.FileUtils;
import app.util2.StringUtils;

public class ZipExtractor {
    private Context context;

    private Integer bufferSize = 1024;
    private String assetDir = "";
    private String fileName = "";
    private String outputDir = "";

    public ZipExtractor(Context context, String assetDir, String fileName, String outputDir) {
        this.assetDir = assetDir;
        this.fileName = fileName;
        this.outputDir = outputDir;
        this.context = context;

        this.createDirectory("");
        // Entry paths are checked in extract() instead of by the platform validator
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ZipPathValidator.clearCallback();
        }
    }

    private void createDirectory(String pathToEntry) {
        File directory = new File(this.outputDir + pathToEntry);

        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
    }

    /**
     * Example: with outputDir "/data/db", "/data/db/a.neo" passes, while "/data/db2/a.neo" and
     * "/data/db" itself fail because a separator must follow the prefix.
     */
    private void checkPathTraversal(File outputFile, String extractDir) throws Exception{
        String canonicalPath = new File(extractDir).getCanonicalPath();
        if(!outputFile.getCanonicalPath().startsWith(canonicalPath + File.separator)) {
            throw  new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalPath));
        }

    }

    /**
     * Rejects any name containing "..", even inside a name such as "a..b", and any absolute name.
     */
    private boolean isSafeEntryName(String name) {
        return name != null && !name.contains("..") && !name.startsWith("/");
    }

    public void extract() {
        InputStream file = null;
        ZipInputStream zipInputStream = null;
        try {
            byte[] buffer = new byte[this.bufferSize];

            if (StringUtils.isEmptyOrNull(this.assetDir)) {
                file = this.context.getAssets().open(fileName);
            } else {
                File temp = new File(this.assetDir + fileName);
                file = new FileInputStream(temp);
            }

            zipInputStream = new ZipInputStream(file);
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // Stops at an entry that resolves outside the output directory
                if (!StringUtils.isEmptyOrNull(this.assetDir)) {
                    // Only file-sourced archives get this early check; a failing entry ends the
                    // loop, and the cleanup below still runs.
                    if (!isSafeEntryName(zipEntry.getName()) ||
                            !new File(this.outputDir, zipEntry.getName()).getCanonicalPath().startsWith(new File(this.outputDir).getCanonicalPath() + File.separator)) {
                        Log.e("NDecompress", "unzip failed");
                        break;
                    }
                }

                if (zipEntry.isDirectory()) {
                    createDirectory(zipEntry.getName());
                } else {

                    // Parent directories are not made here, so a nested file needs its directory
                    // entry earlier in the archive.
                    File outputFile = new File(this.outputDir, zipEntry.getName());

                    try {
                        checkPathTraversal(outputFile, this.outputDir);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A rejected file entry ends the whole run, skipping the cleanup below;
                        // the finally block still closes both streams.
                        return;
                    }

                    // Plain concatenation matches the path checked above only when outputDir ends
                    // with a separator.
                    FileOutputStream fileOutputStream = new FileOutputStream(this.outputDir + zipEntry.getName());
                    try {
                        int bytesRead;

                        while ((bytesRead = zipInputStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, bytesRead);
                        }

                        zipInputStream.closeEntry();
                    } finally {
                        fileOutputStream.close();
                    }
                }
            }
            zipInputStream.close();

            // Deletes outputDir + fileName, not the file at assetDir.
            if (!StringUtils.isEmptyOrNull(this.assetDir)) {
                File temp = new File(this.outputDir + fileName);
                if (temp.exists()) temp.delete();
            }
        } catch (ZipException z) {
            Log.e("NDecompress", "ZipException: " + z.getMessage(), z);
        } catch (Exception e) {
            Log.e("NDecompress", "Exception: " + e.getMessage(), e);
        } finally {
            FileUtils.closeQuietly(zipInputStream);
            FileUtils.closeQuietly(file);
        }
    }
}
