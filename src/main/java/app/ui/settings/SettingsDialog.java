/*
 * Builds and shows a bottom-anchored settings dialog from the dialog_quran_settings layout, where
 * the user toggles translation display and night mode, steps the Arabic and Farsi font sizes, or
 * resets all of these. Every control writes straight to AppPreferences and then re-reads the
 * stored value to refresh its icon or percentage, so the dialog holds no state of its own. After
 * each change the optional SettingsListener is told: a() for text and translation changes, b() for
 * night mode. The listener field is read at click time, so one set before or after show is used.
 */
package app.ui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPreferences;

import com.negahetazheco.brarano.R;

import app.util2.ViewUtils;

public class SettingsDialog {
    private final Activity activity;
    /**
     * Optional; every call site checks it for null, so the controls still work without one.
     */
    private SettingsListener listener;

    public SettingsDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns this so construction, setListener and show can be chained in one expression.
     */
    public SettingsDialog setListener(SettingsListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        if (activity == null) return;

        // Showing a dialog on a finishing or destroyed activity fails with a window token error,
        // so in that case show does nothing.
        if (!activity.isFinishing() && !activity.isDestroyed()) {

            // Dialog Layout that is created
            final Dialog dialog = new Dialog(activity);
            // requestFeature must run before setContentView; Android throws if a window feature is
            // requested after content is added.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets only the layout's own background show, instead
            // of the default dialog background.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_quran_settings);
            // Cancelable lets the back key close the dialog as well as the close button.
            dialog.setCancelable(true);

            // Set Dialog Size
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Size is 94% of screen width and 65% of height, truncated to ints: on a 1080x2340
            // screen that is 1015 by 1521 pixels.
            dialog.getWindow().setLayout(
                    (int)(dm.widthPixels * 0.94), (int) (dm.heightPixels * 0.65)
            );

            // Set Dialog Gravity
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Anchors the window to the bottom edge of the screen.
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);

            // If an id is missing from the layout, findViewById returns null and the first use
            // throws; the catch prints it, listeners after that point stay unattached, and the
            // dialog is still shown below.
            try {
                // Finding View elements
                //-----------------------
                TextView resetButton = dialog.findViewById(R.id.tvDialogReset);
                ImageView zoomArabicIn = dialog.findViewById(R.id.imgDialogZoomInArabic);
                ImageView zoomArabicOut = dialog.findViewById(R.id.imgDialogZoomOutArabic);
                TextView zoomArabicText = dialog.findViewById(R.id.tvDialogZoomArabic);
                ImageView zoomFarsiIn = dialog.findViewById(R.id.imgDialogZoomInFarsi);
                ImageView zoomFarsiOut = dialog.findViewById(R.id.imgDialogZoomOutFarsi);
                TextView zoomFarsiText = dialog.findViewById(R.id.tvDialogZoomFarsi);
                LinearLayout translateModeLayout = dialog.findViewById(R.id.llDialogTranslateMode);
                ImageView translateModeText = dialog.findViewById(R.id.imgDialogTranslateMode);
                LinearLayout nightModeLayout = dialog.findViewById(R.id.llDialogNightMode);
                ImageView nightModeText = dialog.findViewById(R.id.imgDialogNightMode);
                LinearLayout playSoundCompositionLayout = dialog.findViewById(R.id.llPlaySoundComposition);
                TextView playSoundCompositionText = dialog.findViewById(R.id.tvPlaySoundComposition);
                RecyclerView playSoundCompositionList = dialog.findViewById(R.id.rcvPlaySoundComposition);
                LinearLayout quranQariLayout = dialog.findViewById(R.id.llQuranQari);
                RecyclerView quranQariList = dialog.findViewById(R.id.rcvQuranQari);
                LinearLayout pagingSettings = dialog.findViewById(R.id.llRowPagingMain);
                LinearLayout displaySettings = dialog.findViewById(R.id.llRowSettingsDisplay);
                LinearLayout soundSettings = dialog.findViewById(R.id.llRowSettingsSound);
                Button closeButton = dialog.findViewById(R.id.btnPositive);
                //------------------------------------------------------------------------


                // پنهان کردن گزینه‌ها
                pagingSettings.setVisibility(View.GONE);
                // Together with the paging row above, the sound composition, quranQari, sound and
                // display rows are hidden.
                playSoundCompositionLayout.setVisibility(View.GONE);
                quranQariLayout.setVisibility(View.GONE);
                soundSettings.setVisibility(View.GONE);
                displaySettings.setVisibility(View.GONE);

                // تنظیم وضعیت اولیه
                translateModeText.setImageDrawable(ContextCompat.getDrawable(activity,
                        AppPreferences.getGalretiaTarjomehShowStatus(activity) ? R.drawable.ic_check_in : R.drawable.ic_check_out));

                // Icons use ic_check_in for an enabled setting and ic_check_out for a disabled
                // one, mirroring the stored values when the dialog opens.
                nightModeText.setImageDrawable(ContextCompat.getDrawable(activity,
                        AppPreferences.isNightMode(activity) ? R.drawable.ic_check_in : R.drawable.ic_check_out));

                // ViewUtils.getFontSizePercent turns the stored size into a number, and the label
                // appends a percent sign.
                zoomArabicText.setText(ViewUtils.getFontSizePercent(activity, AppPreferences.getGalretiaFontSizeArabi(activity)) + "%");
                zoomFarsiText.setText(ViewUtils.getFontSizePercent(activity, AppPreferences.getGalretiaFontSizeDesc(activity)) + "%");

                // --- تعریف لیسنرها ---
                translateModeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles by reading the stored flag and writing its inverse; the listener
                        // is told before the icon is redrawn from the newly stored value.
                        AppPreferences.setGalretiaTarjomehShowStatus(activity, !AppPreferences.getGalretiaTarjomehShowStatus(activity));
                        if (listener != null) listener.a();
                        translateModeText.setImageDrawable(ContextCompat.getDrawable(activity,
                                AppPreferences.getGalretiaTarjomehShowStatus(activity) ? R.drawable.ic_check_in : R.drawable.ic_check_out));
                    }
                });

                zoomArabicIn.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Any limit on the size is left to AppPreferences; the label is re-read
                        // after the change, so it shows whatever was actually stored.
                        AppPreferences.increaseGalretiaFontSizeArabi(activity);
                        if (listener != null) listener.a();
                        zoomArabicText.setText(ViewUtils.getFontSizePercent(activity, AppPreferences.getGalretiaFontSizeArabi(activity)) + "%");
                    }
                });

                zoomArabicOut.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        AppPreferences.decreaseGalretiaFontSizeArabi(activity);
                        if (listener != null) listener.a();
                        zoomArabicText.setText(ViewUtils.getFontSizePercent(activity, AppPreferences.getGalretiaFontSizeArabi(activity)) + "%");
                    }
                });

                zoomFarsiIn.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Two preferences, Desc and Farsi, are raised together, but the label
                        // reflects only the Desc size.
                        AppPreferences.increaseGalretiaFontSizeDesc(activity);
                        AppPreferences.increaseGalretiaFontSizeFarsi(activity);
                        if (listener != null) listener.a();
                        zoomFarsiText.setText(ViewUtils.getFontSizePercent(activity, AppPreferences.getGalretiaFontSizeDesc(activity)) + "%");
                    }
                });

                zoomFarsiOut.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Mirrors the zoom-in handler: both the Desc and Farsi sizes step down
                        // together, and the label follows Desc.
                        AppPreferences.decreaseGalretiaFontSizeDesc(activity);
                        AppPreferences.decreaseGalretiaFontSizeFarsi(activity);
                        if (listener != null) listener.a();
                        zoomFarsiText.setText(ViewUtils.getFontSizePercent(activity, AppPreferences.getGalretiaFontSizeDesc(activity)) + "%");
                    }
                });

                nightModeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        AppPreferences.setNightMode(activity, !AppPreferences.isNightMode(activity));
                        // Night mode reports through b(), not a(), so the listener can handle
                        // theme changes apart from text changes.
                        if (listener != null) listener.b();
                        // Update local icon visually
                        nightModeText.setImageDrawable(ContextCompat.getDrawable(activity,
                                AppPreferences.isNightMode(activity) ? R.drawable.ic_check_in : R.drawable.ic_check_out));
                    }
                });

                resetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Translation display returns to AppPreferences.defaultShowStatus, and the
                        // icon here is set to ic_check_in directly instead of being re-read from
                        // preferences.
                        AppPreferences.setGalretiaTarjomehShowStatus(activity, AppPreferences.defaultShowStatus);
                        translateModeText.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_check_in));

                        // Default sizes are passed through ViewUtils.scaleFontSize before being
                        // stored.
                        AppPreferences.setGalretiaFontSizeArabi(activity, ViewUtils.scaleFontSize(activity, AppPreferences.getFontSizeArabiDefault(activity)));
                        zoomArabicText.setText(ViewUtils.getFontSizePercent(activity, AppPreferences.getGalretiaFontSizeArabi(activity)) + "%");

                        AppPreferences.setGalretiaFontSizeDesc(activity, ViewUtils.scaleFontSize(activity, AppPreferences.getFontSizeFarsiDefault(activity)));
                        AppPreferences.setGalretiaFontSizeFarsi(activity, ViewUtils.scaleFontSize(activity, AppPreferences.getFontSizeFarsiDefault(activity)));
                        // a() fires once here, after translation and all three font sizes have
                        // been reset, rather than once per change.
                        if (listener != null) listener.a();
                        zoomFarsiText.setText(ViewUtils.getFontSizePercent(activity, AppPreferences.getGalretiaFontSizeDesc(activity)) + "%");

                        // Night mode is forced off rather than toggled, and b() fires even if it
                        // was already off.
                        AppPreferences.setNightMode(activity, false);
                        if (listener != null) listener.b();
                        nightModeText.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_check_out));
                    }
                });

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing here ends the dialog; no listener call is made on close.
                        dialog.dismiss();
                    }
                });
            //------------------------------------------------------------------------
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Show Dialog
            dialog.show();
        }
    }

    public interface SettingsListener {
        // Called when the text size or translation setting changes
        void a();
        // Called when the night mode setting changes
        void b();
    }
}
