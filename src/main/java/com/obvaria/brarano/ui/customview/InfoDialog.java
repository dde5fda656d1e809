/*
 * Shows a message dialog, either centred or as a bottom sheet, with optional positive and negative
 * buttons that report to an InfoListener. Setters record title, message, button visibility and
 * behaviour, and show() applies them to a new dialog each time it is called. onSuccess comes only
 * from the positive button; onCancel comes from the negative button and, when the dialog is not
 * cancelable, from the back key.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.negahetazheco.brarano.R;

import app.util2.StringUtils;
import app.util2.ViewUtils;

public class InfoDialog {

    private Activity activity;
    private Dialog dialog;
    private String title, message, textColor = "#424242", positiveText, fontPath = "";
    private int textSize = 0;
    /**
     * Both buttons are hidden by default, so a plain call shows only title and message.
     */
    private boolean cancelable = true, bottomSheet = false, showPositive = false, showNegative = false;
    private InfoListener listener;

    public InfoDialog(Activity activity) {
        this.activity = activity;
    }

    public InfoDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    /**
     * False makes show() install a back-key handler that calls onCancel before closing; with true,
     * the system's own cancel closes the dialog without any listener call.
     */
    public InfoDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public InfoDialog setShowNegative(boolean showNegative) {
        this.showNegative = showNegative;
        return this;
    }


    public InfoDialog setListener(InfoListener listener) {
        this.listener = listener;
        return this;
    }

    public InfoDialog setShowPositive(boolean showPositive) {
        this.showPositive = showPositive;
        return this;
    }

    public InfoDialog setBottomSheet(boolean bottomSheet) {
        this.bottomSheet = bottomSheet;
        return this;
    }

    /**
     * Resolves the string immediately, so activity must already be set when this is called.
     */
    public InfoDialog setMessageRes(int messageRes) {
        message = activity.getString(messageRes);
        return this;
    }

    public InfoDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public InfoDialog setTitleRes(int titleRes) {
        title = activity.getString(titleRes);
        return this;
    }

    public InfoDialog setTitle(String title) {
        this.title = title;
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

        // region get dialog
        if (bottomSheet)
            dialog = new BottomSheetDialog(activity, R.style.DialogSlideBottom);
        else
            dialog = new Dialog(activity, R.style.DialogPopup);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.ndialog_info);
        dialog.setCancelable(cancelable);
        // endregion

        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        // Width is 95 percent of the screen, e.g. 1080 px gives 1026 px, for both the popup and
        // bottom-sheet forms.
        dialog.getWindow().setLayout((int) (display.widthPixels * 0.95), ViewGroup.LayoutParams.WRAP_CONTENT);

        // region Init Elements
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtDialogTitle);
        TextView txtDesc = (TextView) dialog.findViewById(R.id.txtDialogDesc);
        LinearLayout llSelect = (LinearLayout) dialog.findViewById(R.id.llDialogSelect);
        Button btnNegative = (Button) dialog.findViewById(R.id.btnNegative);
        Button btnPositive = (Button) dialog.findViewById(R.id.btnPositive);
        // endregion

        // region Set Data
        txtTitle.setText(title);
        txtDesc.setText(message);

        // Zero means unset, so the public_size_16 dimension is used, applied in pixels on the next
        // line.
        if (textSize == 0)
            textSize = (int) activity.getResources().getDimension(R.dimen.public_size_16);
        ViewUtils.setTextSizePx(txtDesc, textSize);
        txtDesc.setTextColor(Color.parseColor(textColor));

        // region Set Font
        if (fontPath != null && !"".equals(fontPath)) {
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), fontPath);
            txtTitle.setTypeface(typeface);
            txtDesc.setTypeface(typeface);
            btnPositive.setTypeface(typeface);
            btnNegative.setTypeface(typeface);
        }
        // endregion

        // endregion

        // region set Listener
        if (!cancelable)
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes the back key: onCancel fires, then the dialog closes; any other key
                    // returns false and passes through.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (listener != null)
                            listener.onCancel();
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });

        // region Choise
        if (showPositive || showNegative) {
            // The button row appears only if at least one button is wanted; each button is then
            // shown or hidden on its own, e.g. showPositive alone gives a single positive button.
            llSelect.setVisibility(View.VISIBLE);

            // region Positive
            if (showPositive) {
                btnPositive.setVisibility(View.VISIBLE);
                // Custom text replaces the layout label only when non-empty.
                if (!StringUtils.isEmptyOrNull(positiveText))
                    btnPositive.setText(positiveText);
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is called before the dialog is dismissed.
                        if (listener != null)
                            listener.onSuccess();
                        dialog.dismiss();
                    }
                });
            } else btnPositive.setVisibility(View.GONE);
            // endregion

            // region Negative
            if (showNegative) {
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onCancel();
                        dialog.dismiss();
                    }
                });
            } else btnNegative.setVisibility(View.GONE);
            // endregion
        } else llSelect.setVisibility(View.GONE);
        // endregion

        // endregion

        dialog.show();
    }

    public interface InfoListener {
        void onSuccess();

        void onCancel();
    }
}
