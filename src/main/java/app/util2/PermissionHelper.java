/*
 * Requests a single permission per call for an activity and reports the outcome through a
 * PermissionCallback. The answer comes at once when no request is needed. Otherwise it comes
 * later, after the activity forwards its permission result to onRequestPermissionsResult here.
 */
package app.util2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * راهنمایی مدیریت مجوزها در نسخه‌های جدید اندروید
 */
public class PermissionHelper {

    private Activity activity;
    private PermissionCallback callback;

    public PermissionHelper(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Only the first result is checked, matching the single-permission array sent by
        // requestPermission; an empty array counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted(requestCode);
        } else {
            callback.onPermissionDenied(requestCode);
        }
    }

    /**
     * درخواست مجوز با سازگاری ساده
     *
     * @param p       رشته مجوز
     * @param request کد درخواست
     * @param min     نسخه کمینه
     */
    public void requestPermission(String p, int request, int min) {
        // A min of 0 skips the version check. Below min, the permission is reported as granted
        // without asking; for example, min 33 on SDK 30 grants at once.
        if (min != 0 && Build.VERSION.SDK_INT < min) {
            callback.onPermissionGranted(request);
        } else if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{p}, request);
        } else {
            callback.onPermissionGranted(request);
        }
    }

    /**
     * رابط پاسخ مجوز
     */
    public interface PermissionCallback {
        void onPermissionGranted(int requestType);

        void onPermissionDenied(int requestType);
    }
}
