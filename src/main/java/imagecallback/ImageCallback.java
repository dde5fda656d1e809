/*
 * Receives the result of an image load: the bitmap with its details, or the exception.
 */
package imagecallback;

import android.graphics.Bitmap;

import app.model4.ImageInfo;

public interface ImageCallback {

    void onLoaded(Bitmap bitmap, ImageInfo info,String url, String path);

    void onError(Exception ex);
}
