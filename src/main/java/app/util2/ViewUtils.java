package app.util2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.TypedValue;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Random;

import app.ads.AdUtils;
import app.prefs.AppPreferences;

/**
 * View, unit and number helpers. Font sizes are stored in pixels; the seek bars and the limits work
 * in dp, so the conversions go through the screen density. Numbers shown to the user take Persian
 * digits.
 */
public class ViewUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    // The other names the screens call for the same conversions.
    public static int dpToPixels(Context context, float dp) { return dpToPx(context, dp); }
    public static int dipToPixels(Context context, int dp) { return dpToPx(context, dp); }
    public static int floatDpToPixels(Context context, float dp) { return dpToPx(context, dp); }
    public static int dpToPxMargin(Context context, int dp) { return dpToPx(context, dp); }
    public static int toMarginPx(Context context, int dp) { return dpToPx(context, dp); }
    public static int getHeightPixels(Context context, int dp) { return dpToPx(context, dp); }
    public static int spToPx(Context context, int sp) { return dpToPx(context, sp); }
    public static int fromProgress(Context context, int dp) { return dpToPx(context, dp); }
    public static float toPixels(Context context, int dp) { return dpToPx(context, dp); }
    public static int pxToSp(Context context, int px) { return pxToDp(context, px); }

    /** size is in pixels, as stored in the preferences or read with getDimension. */
    public static void setTextSize(TextView textView, float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public static void setTextSizePx(TextView textView, float size) { setTextSize(textView, size); }

    /** A stored font size as a percentage of the app's default text size (public_size_14). */
    public static int getFontSizePercent(Context context, int size) {
        return Math.round(size * 100f / AppPreferences.getFontSizeFarsiDefault(context));
    }

    public static int toPercent(Context context, int size) { return getFontSizePercent(context, size); }
    public static int formatFontSizeText(Context context, int size) { return getFontSizePercent(context, size); }

    /** A default size in pixels put on the whole-dp steps that the font-size seek bars store. */
    public static int scaleFontSize(Context context, int size) {
        return dpToPx(context, pxToDp(context, size));
    }

    public static int resolveFontSize(Context context, int size) { return scaleFontSize(context, size); }
    public static int adjustTextSize(Context context, int size) { return scaleFontSize(context, size); }

    /** The text of value with its Latin digits written as Persian digits. */
    public static String toPersianDigits(Object value) {
        char[] chars = String.valueOf(value).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9')
                chars[i] = (char) (chars[i] - '0' + '\u06f0');
        }
        return new String(chars);
    }

    public static String formatNumber(int number) { return toPersianDigits(number); }
    public static String toLocalNumber(int number) { return toPersianDigits(number); }
    public static String toLocalDigits(Object value) { return toPersianDigits(value); }
    public static String localizeText(String text) { return toPersianDigits(text); }
    public static String formatText(String text) { return toPersianDigits(text); }

    /** Milliseconds as "mm:ss". */
    public static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** position as a percentage (0..100) of total; 0 while total is unknown. */
    public static int calculateProgress(int position, int total) {
        return total > 0 ? (int) (position * 100L / total) : 0;
    }

    /** The position in milliseconds that a 0..100 seek-bar value stands for. */
    public static int calculateSeekPosition(int percent, int duration) {
        return (int) (duration * (long) percent / 100);
    }

    public static double round(double value, int decimals) {
        double factor = Math.pow(10, decimals);
        return Math.round(value * factor) / factor;
    }

    /** A random number from min to max, both included. */
    public static int randomInt(int min, int max) {
        return new Random().nextInt(max - min + 1) + min;
    }

    /** The bitmap at the asset path, or null when there is none. */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap loadBitmapFromAssets(Context context, String path) { return loadAssetBitmap(context, path); }

    /** Shows the text of a raw resource in textView, as HTML when html is true. */
    public static void loadRawText(Activity activity, int rawId, TextView textView, Boolean html) throws IOException {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getResources().openRawResource(rawId), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null)
                text.append(line).append('\n');
        }
        textView.setText(html ? Html.fromHtml(text.toString()) : text.toString().trim());
    }

    public static void openUrl(Context context, String url) {
        AdUtils.openUrl(context, url);
    }

    /**
     * The piece of the market's billing key that the payment screens hand to NBlib.nl. It is only
     * the two numbers as text: no key is held or decoded here.
     */
    public static String getKeyPart(int first, int second) {
        return first + "" + second;
    }
}
