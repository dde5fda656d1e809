/*
 * The ad's image, text and button text each control whether their view is shown, and only one view
 * is wired to the click.
 */
package app.ads;

import com.negahetazheco.brarano.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.meltefen.CustomViewImageLoader;

/**
 * Shows one ad in a dialog. A click passes the ad to MeltefenTracker and then dismisses the
 * dialog.
 */
public class PopupDialog {

    private Activity activity;
    private BannerItem popupAd;
    private Dialog dialog;

    /**
     * Used as the text color of the ad text.
     */
    private String backgroundColor = "#424242";
    private int textSize = 14;
    /**
     * While true, the back-key listener in show is never installed.
     */
    private boolean cancelable = true;

    public PopupDialog(Activity activity, BannerItem popupAd) {
        this.activity = activity;
        this.popupAd = popupAd;
    }

    private void onButtonClick(View v) {
        if (LogConfig.logPopup) {
            Log.i("MELTEFEN", "popup onclick "+ popupAd.getUrl());
        }

        MeltefenTracker.onAdClick(activity, popupAd, false);
        // dialog is only set in show, so the click handlers rely on show having run first.
        dialog.dismiss();
    }

    private void onImageClick(View v) {
        if (LogConfig.logPopup) {
            Log.i("MELTEFEN", "popup onclick "+ popupAd.getUrl());
        }

        MeltefenTracker.onAdClick(activity, popupAd, false);
        dialog.dismiss();
    }

    public void show() {
        dialog = new Dialog(activity);
        // The transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.meltefen_dialog_info);
        dialog.setCancelable(cancelable);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // 95% of the screen width, e.g. 1080 px gives 1026 px.
        int width = (int) (metrics.widthPixels * 0.95);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView tvAd = dialog.findViewById(R.id.tvMeltefen);
        CustomViewImageLoader img = dialog.findViewById(R.id.imgMeltefen);

        LinearLayout llSelect = dialog.findViewById(R.id.llMeltefenSelect);
        TextView tvBtnP = dialog.findViewById(R.id.tvBtnPositive);

        if (!AdUtils.isEmpty(popupAd.getImage())) {
            AdImageLoader.getInstance().load(activity, popupAd.getImage(), img);
            img.setVisibility(View.VISIBLE);
        }

        // Font size, typeface and the button are applied only when there is ad text; an ad with an
        // image but no text keeps the layout's default button state.
        if (!AdUtils.isEmpty(popupAd.getText())) {
            tvAd.setText(popupAd.getText());
            tvAd.setTextColor(Color.parseColor(backgroundColor));
            tvAd.setVisibility(View.VISIBLE);
            tvBtnP.setTextSize(textSize);
            tvAd.setTextSize(textSize);

            try {
                Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/BShabnam.ttf");
                tvAd.setTypeface(font);
                tvBtnP.setTypeface(font);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!AdUtils.isEmpty(popupAd.getTextBtn())) {
                tvBtnP.setText(popupAd.getTextBtn());
                llSelect.setVisibility(View.VISIBLE);
            }
        }

        if (!cancelable) {
            // Back still dismisses the dialog here even though it is not cancelable by touch.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }

        // Without an image the button takes the click, otherwise the image does
        if (AdUtils.isEmpty(popupAd.getImage())) {
            tvBtnP.setOnClickListener(v -> onButtonClick(v));
        } else {
            img.setOnClickListener(v -> onImageClick(v));
        }

        dialog.show();
    }
}
