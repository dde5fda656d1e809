/*
 * Builds and shows a two-button yes/no dialog and reports the choice to a ConfirmListener as true
 * or false. Callers chain the setters to fill title, message, button texts and text size, then
 * call show(), which reads those fields once to populate the layout, so changes made after show()
 * do not reach the open dialog. Either button reports its result, if a listener is set, and then
 * dismisses.
 */
package com.obvaria.brarano.ui.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.negahetazheco.brarano.R;

import app.util2.StringUtils;
import app.util2.ViewUtils;

public class ConfirmDialog {
    private Activity activity;
    private Dialog dialog;
    private String textColor = "#424242";
    /**
     * Zero means unset; show() then replaces it with the public_size_16 dimension in pixels.
     */
    private int textSize = 0;
    /**
     * Empty button texts leave the layout's own labels in place.
     */
    private String title, message, positiveText = "", negativeText = "", fontPath = "";
    private boolean cancelable = true;
    private ConfirmListener listener;

    public ConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Resource setters skip the lookup when activity is null, leaving the previous value.
     */
    public ConfirmDialog setMessageRes(int res) {
        if (activity != null) message = activity.getString(res);
        return this;
    }

    public ConfirmDialog setMessage(String msg) {
        message = msg;
        return this;
    }

    public ConfirmDialog setNegativeTextRes(int res) {
        if (activity != null) negativeText = activity.getString(res);
        return this;
    }

    public ConfirmDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog setPositiveTextRes(int res) {
        if (activity != null) positiveText = activity.getString(res);
        return this;
    }

    public ConfirmDialog setTextSize(int size) {
        textSize = size;
        return this;
    }

    public ConfirmDialog setTitleRes(int res) {
        if (activity != null) title = activity.getString(res);
        return this;
    }

    /**
     * Returns without showing when the activity is null, finishing or destroyed.
     */
    public void show() {
        if (activity == null)
            return;

        if (activity.isFinishing() || activity.isDestroyed())
            return;

        dialog = new Dialog(activity, R.style.DialogPopup);
        // Must come before setContentView, or the platform throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.ndialog_confirm);
        dialog.setCancelable(cancelable);

        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        dialog.getWindow().setLayout((int) (display.widthPixels * 0.95), ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout basecolor = (LinearLayout) dialog.findViewById(R.id.llDialogRoot);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtDialogTitle);
        TextView txtDesc = (TextView) dialog.findViewById(R.id.txtDialogDesc);
        Button btnPositive = (Button) dialog.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) dialog.findViewById(R.id.btnNegative);

        txtTitle.setText(title);
        txtDesc.setText(message);

        if (textSize == 0)
            textSize = (int) activity.getResources().getDimension(R.dimen.public_size_16);

        // Applied in pixels, matching the pixel value getDimension returns for the default.
        ViewUtils.setTextSizePx(txtDesc, textSize);
        // Only the message takes this colour; the title keeps its layout colour.
        txtDesc.setTextColor(Color.parseColor(textColor));

        // Button labels change only for non-empty text.
        if (!StringUtils.isEmptyOrNull(positiveText))
            btnPositive.setText(positiveText);

        if (!StringUtils.isEmptyOrNull(negativeText))
            btnNegative.setText(negativeText);

        if (fontPath != null && !"".equals(fontPath)) {
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), fontPath);
            txtTitle.setTypeface(typeface);
            txtDesc.setTypeface(typeface);
            btnPositive.setTypeface(typeface);
            btnNegative.setTypeface(typeface);
        }

        // region set Listener
        if (!cancelable)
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

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog is dismissed; the positive button reports
                // true, the negative one false.
                if (listener != null) listener.onResult(true);
                dialog.dismiss();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onResult(false);
                dialog.dismiss();
            }
        });
        // endregion

        dialog.show();
    }

    public interface ConfirmListener {
        /**
         * Declared as a boxed Boolean, but this class only ever passes true or false.
         */
        void onResult(Boolean status);
    }
}
