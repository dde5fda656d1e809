/*
 * Gathers file facts about an image given by a Uri at construction time: path, name, extension,
 * byte size, formatted size and pixel width and height. toBase64 can later re-encode the file as a
 * base64 JPEG. All of these lookups go through the file path derived in the constructor.
 */
package app.model4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import app.util2.FileUtils;

public class ImageInfo {
    private String base64;
    private String  path;
    private double  fileSize;
    private String extension;
    private String fileName;
private String formattedSize;
private int height;
private int width;
private Uri uri;

    public ImageInfo(Context mContext,Uri uri) {
        if (uri!=null){
            this.uri=uri;
            if (!uri.toString().contains("file://"))  path= FileUtils.getFilePathFromUri(mContext,uri);
            else path=uri.toString().replace("file://","");
            fileName=FileUtils.getFileName(path);
            extension=FileUtils.getFileExtension(fileName);
            fileSize=FileUtils.getFileSize(path);
            formattedSize=FileUtils.formatFileSize(path);
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // With inJustDecodeBounds only the image header is read, which fills outWidth and
            // outHeight without allocating pixels. If the file cannot be decoded, both stay -1.
            o2.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o2);
            width=o2.outWidth;
            height=o2.outHeight;
        }
    }


    /**
     * Decodes the whole file and recompresses it as JPEG at quality 90, so the output is JPEG
     * whatever the source format. The result is also kept in the base64 field. On failure, such as
     * an undecodable file, the exception is printed and the previously stored value is returned,
     * which is null on a first call.
     */
    public String toBase64() {
        try {
            Bitmap bm = BitmapFactory.decodeFile(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 90, baos); //bm is the bitmap object
            byte[] byteArrayImage = baos.toByteArray();
            base64= Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64;
    }

    public int getHeight() {
        return height;
    }
    public double getSize() {
        return fileSize;
    }

    public int getWidth() {
        return width;
    }


}
