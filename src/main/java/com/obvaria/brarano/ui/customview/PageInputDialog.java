/*
 * Shows a bottom-sheet dialog where the user types a page number, validates it and reports either
 * the page or an invalid-input event to a PageInputListener. A valid page closes the dialog after
 * onPageSelected, while invalid input keeps it open so the user can retry. Without a listener, the
 * positive button just closes the dialog.
 */
package com.obvaria.brarano.ui.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.negahetazheco.brarano.R;

import app.util2.StringUtils;

public class PageInputDialog {

    private Activity activity;
    private Dialog dialog;
    private boolean cancelable = true;
    private PageInputListener listener;

    public PageInputDialog(Activity activity) {
        this.activity = activity;
    }

    public PageInputDialog setListener(PageInputListener listener) {
        this.listener = listener;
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

        dialog = new BottomSheetDialog(activity, R.style.DialogSlideBottom);
        // Must come before setContentView, or the platform throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.ndialog_estekhare);
        dialog.setCancelable(cancelable);

        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        // Width is 95 percent of the screen, e.g. 1080 px gives 1026 px.
        dialog.getWindow().setLayout((int) (display.widthPixels * 0.95), ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout baseLayout = (LinearLayout) dialog.findViewById(R.id.llDialogRoot);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtDialogTitle);
        EditText pageInput = (EditText) dialog.findViewById(R.id.etDialogPage);
        Button btnPositive = (Button) dialog.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) dialog.findViewById(R.id.btnNegative);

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
                // Invalid input only notifies the listener and leaves the dialog open.
                if (listener != null) {
                    String txt = pageInput.getText().toString().trim();
                    // Empty text or more than three characters is rejected before parsing: "1000"
                    // fails here, while "605" passes on to the range check.
                    if (StringUtils.isEmptyOrNull(txt) || StringUtils.safeLength(txt) > 3)
                        listener.onInvalidInput();
                    else {
                        // Only reached with one to three characters after trimming.
                        int page = Integer.parseInt(txt);
                        // only odd pages between 1 and 603 are accepted
                        if (page < 1 || page >= 604 || page % 2 == 0)
                            listener.onInvalidInput();
                        else {
                            // Reached for 1, 3, and so on up to 603: e.g. 603 passes, while 12
                            // (even) and 605 (above 603) went to onInvalidInput.
                            listener.onPageSelected(page);
                            dialog.dismiss();
                        }
                    }
                } else dialog.dismiss();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // endregion

        dialog.show();
    }

    public interface PageInputListener {
        void onPageSelected(int page);

        void onInvalidInput();
    }

}
