/*
 * Shows short toasts from a text or a string resource on the main thread, whichever thread asks.
 * Every other name here ends in one of the two showToast overloads, so error, success, info and
 * plain messages all look the same.
 */
package app.util2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from a text or a string resource. They may be asked for from a worker thread
 * (downloads, server answers), so off the main thread the toast is posted to the main looper.
 */
public class ToastUtils {

    public static void showToast(Context context, String text) {
        // A thread with no looper has a null myLooper(), which differs from the main looper, so
        // that thread also takes the posting path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            // The call returns before the toast appears, since it shows only when the main thread
            // reaches this message. Until then the posted lambda holds the context and the text.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(Context context, int resId) {
        // The string is looked up on the calling thread, before the thread check. An unknown id
        // makes getString throw here instead of showing a toast.
        showToast(context, context.getString(resId));
    }

    // The other names the screens call for the same toast.
    public static void show(Context context, int resId) { showToast(context, resId); }
    public static void showError(Context context, int resId) { showToast(context, resId); }
    public static void showError(Context context, String text) { showToast(context, text); }
    public static void showErrorToast(Context context, int resId) { showToast(context, resId); }
    public static void showErrorToast(Context context, String text) { showToast(context, text); }
    public static void showErrorRes(Context context, int resId) { showToast(context, resId); }
    public static void showErrorMessage(Context context, String text) { showToast(context, text); }
    public static void showErrorText(Context context, String text) { showToast(context, text); }
    public static void showMessage(Context context, int resId) { showToast(context, resId); }
    public static void showMessage(Context context, String text) { showToast(context, text); }
    public static void showInfo(Context context, int resId) { showToast(context, resId); }
    public static void showInfoRes(Context context, int resId) { showToast(context, resId); }
    public static void showInfoToast(Context context, int resId) { showToast(context, resId); }
    public static void showSuccess(Context context, int resId) { showToast(context, resId); }
    public static void showSuccessToast(Context context, int resId) { showToast(context, resId); }
    public static void showToastRes(Context context, int resId) { showToast(context, resId); }
    public static void showToastResource(Context context, int resId) { showToast(context, resId); }
}
