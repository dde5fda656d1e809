package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class FileUtils {

    /** Closes the stream if there is one; a failure to close is ignored. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
    /**
     * بررسی اینکه فایل مشخص شده در دیسک وجود دارد یا خیر. در صورت وجود به صورت درست و در صورت عدم وجود به صورت نادرست باز می گردد
     */
    public static Boolean fileExists(String filePath) {
        if (!StringUtils.isEmptyOrNull(filePath)) {
            return new File(filePath).exists();
        } else {
            return false;
        }
    }

    /**
     * پوشه مشخص شده را در صورت نیاز ایجاد می کند و امکان نوشتن در آن را بررسی می کند
     */
    public static boolean isWritable(String filePath) {
        if (StringUtils.isEmptyOrNull(filePath)) return Boolean.FALSE;
        DebugLog.print("checkWriteAbility: " + filePath);
        FileUtils.ensureDirectory(filePath);
        boolean result = false;
        try {
            File f = new File(filePath, ".exampleAppCWA");
            if (f.exists())
                result = true;
            else
                result = f.createNewFile();
            f.delete();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return result;
    }

    /**
     * حذف فایل مشخص شده از دیسک.
     */
    public static void deleteFile(String filePath) {
        DebugLog.print("filePath: " + filePath);
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
            DebugLog.print("delete filePath: " + "true");
        } else
            DebugLog.print("delete filePath: " + "false");
    }

    /**
     * حذف فایل ها با پیشوند مشخص شده
     * اگر در ورودی های تابع پیشوندی مشخص نشود
     * در اینصورت همه فایل های موجود در پوشه و خود پوشه حذف خواهند شد
     *
     * @param suffix پیشوند نام فایل
     * @param fileTypeAppendToAppDir پوشه مقصد
     */
    public static void deleteFilesWithPrefix(String[] appDirForWriteFile, String fileTypeAppendToAppDir, String suffix) {
        for (String s : appDirForWriteFile) {
            File fileDirPath = new File(s + fileTypeAppendToAppDir);
            if (fileDirPath.exists()) {
                for (File f : fileDirPath.listFiles()) {
                    if ((!StringUtils.isEmptyOrNull(suffix) && f.getName().startsWith(suffix))
                            || StringUtils.isEmptyOrNull(suffix)) {
                        f.delete();
                    }
                }
                if (StringUtils.isEmptyOrNull(suffix)) {
                    fileDirPath.delete();
                }
            }
        }
    }

    /**
     * بدست آوردن پسوند فایل های مشخص شده
     *
     * @param filePath  مسیر کاملِ فایل مورد نظر
     * @return مقدار پسوند نام فایل مورد نظر
     */
    public static String getFileExtension(String filePath) {
        int dotIndex = filePath.lastIndexOf(".");
        return dotIndex < 0 ? "" : filePath.substring(dotIndex, filePath.length());
    }

    /**
     * بدست آوردن نام فایل بر مبنای مسیر کامل فایل
     *
     * @param filePath  مسیر کامل نام فایل مورد نظر
     * @return مقدار عنوان فایل مورد نظر
     */
    public static @NotNull String getFileName(@NotNull String filePath) {
        if(filePath.length() > 0){
            String[] parts = filePath.split("/");
            return parts[parts.length-1];
        }
        return "";
    }

    /**
     * بدست آوردن حجم یک فایل
     *
     * @param filePath  مسیر کامل فایل مورد نظر
     * @return مقدار حجم فایل مورد نظر به بایت
     */
    public static double getFileSize(@NotNull String filePath){
        double fileSize = 0;
        if (filePath.length() > 0
        ){
            File file = new File(filePath);
            if (file.isFile()) {
                fileSize = file.length();
            }
        }
        return fileSize;
    }

    /**
     * بدست آوردن حجم فایل همراه با واحد اندازه گیری
     *
     * @param filePath  مسیر کامل فایل مورد نظر
     * @return مقدار حجم فایل مورد نظر در قالب B,KB,MB
     */
    public static @NotNull String formatFileSize(@NotNull String filePath){
        String fileSizeAsString = "";
        if (filePath.length() > 0
        ){
            double fileSize = getFileSize(filePath);
            if (fileSize > 0){
                fileSizeAsString = fileSize < 1024 ? String.valueOf(fileSize).concat("B") :
                        (fileSize >= 1024 && fileSize < 1048576 ? String.valueOf(Math.round((fileSize/1024)*100)/100.0).concat("KB"):String.valueOf(Math.round((fileSize/1048576)*100)/100.0).concat("MB"));
            }else {
                fileSizeAsString = "Unknown";
            }
        }
        return fileSizeAsString;
    }

    @SuppressLint("Range")
    public static String getFilePathFromUri(Context context, @NotNull Uri fileUri) {
        String filePath = "";
        Cursor cursor = context.getContentResolver().query(fileUri, null,null,null,null);
        if (cursor != null){
            try {
                if (!cursor.moveToFirst()) return filePath;
                String mediaPath = cursor.getString(0);
                String image_id = mediaPath.substring(mediaPath.lastIndexOf(":") + 1);
                cursor.close();
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_id = ? ", new String[]{image_id}, null);
                if (cursor != null && cursor.moveToFirst())
                    filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            } finally {
                if (cursor != null) cursor.close();
            }
        }

        return filePath;
    }
    /**
     * بدست آوردن میزان فضای آزاد در حافظه SD کارت
     *
     * @return میزان فضای آزاد در SD به مگابایت (در صورت وجود)
     */
    public static long getFreeSdCardSpace() {
        StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long sdFreeMB = ((long) stats.getBlockSize() * (long) stats.getAvailableBlocks()) / 1048576;
        DebugLog.print("getSdCardFreeSpaceAvailable: " + sdFreeMB);
        return sdFreeMB;
    }

    /**
     * تعداد فایل‌های مطابق شرط در مسیرهای داده شده
     * @param dirs مسیرها
     * @param match قسمتی از مسیر پوشه
     * @param prefix پیشوند برای انتخاب
     * @return تعداد
     */
    public static int countFiles(String[] dirs, String match, String prefix) {
        return listFiles(dirs, match, prefix).size();
    }

    /**
     * فهرست فایل‌ها در مسیرهای داده شده
     * @param appDirForWriteFile مسیرها
     * @param fileTypeAppendToAppDir پوشه مقصد
     * @param suffix پیشوند برای انتخاب
     * @return لیست فایل ها
     */

    public static ArrayList<String> listFiles(String[] appDirForWriteFile, String fileTypeAppendToAppDir, String suffix) {
        ArrayList<String> output = new ArrayList<>();
        for (String s : appDirForWriteFile) {
            File fileDirPath = new File(s + fileTypeAppendToAppDir);
            if (fileDirPath.exists()) {
                for (File f : fileDirPath.listFiles()) {
                    if ((!StringUtils.isEmptyOrNull(suffix) && f.getName().startsWith(suffix))
                            || StringUtils.isEmptyOrNull(suffix)) {
                        output.add(f.getName());
                    }
                }
            }
        }
        return output;
    }
    /**
     * ایجاد پوشه مشخص شده توسط مسیر در صورت وجود آن را تایید می کند و در صورت عدم وجود تلاش می کند تا آن را ایجاد نماید
     */
    public static boolean ensureDirectory(String filePath) {
        File dir = new File(filePath);
        boolean isThere = dir.exists();
        if (isThere) return isThere;
        else return dir.mkdirs();
    }
}
