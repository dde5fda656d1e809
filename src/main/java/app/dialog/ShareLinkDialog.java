/*
 * Shows a popup with a link and share and cancel buttons, and reports the button the user presses
 * to a ShareListener. The constructor only stores the activity, link and listener. Each call to
 * show() builds a new Dialog, so nothing is created before then.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.negahetazheco.brarano.R;

public class ShareLinkDialog {

    public ShareLinkDialog(
            Activity activity,
            String link,
            ShareListener listener
    ) {
        this.activity = activity;
        this.listener = listener;
        this.link = link;
    }

    private Activity activity;
    private Dialog dialog;
    private ShareListener listener;
    private String link;


    public void show() {
        // Nothing is shown when the activity is missing or closing, because a dialog needs a live
        // window to attach to.
        if (activity == null) {
            return;
        }

        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        dialog = new Dialog(
                activity,
                R.style.DialogPopup
        );

        // requestFeature must run before setContentView, because Android throws once content has
        // been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_telralor_share);
        dialog.setCancelable(false);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The popup is 95% of the screen width, and the int cast drops the fraction: 1366 pixels
        // gives 1297.7, which becomes 1297.
        int width = (int) (metrics.widthPixels * 0.95);
        dialog.getWindow().setLayout(
                width,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        LinearLayout root = dialog.findViewById(R.id.llDialogRoot);
        TextView txtLink = dialog.findViewById(R.id.txtDialogLink);
        Button btnPos = dialog.findViewById(R.id.btnPositive);
        Button btnNeg = dialog.findViewById(R.id.btnNegative);


        txtLink.setText(link);

        // setCancelable(false) stops touches outside and the default back handling from closing
        // the dialog, but this listener still dismisses it on back without calling onCancel.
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

        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the share button does nothing and the dialog stays open, while
                // the cancel button below dismisses either way.
                if (listener != null) {
                    listener.onShare();
                    dialog.dismiss();
                }
            }
        });
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public interface ShareListener {
        void onShare();

        void onCancel();
    }
}
