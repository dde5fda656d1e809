/*
 * Builds the gift dialog from its layout each time show is called. The confirm button closes it
 * and passes the three fields, trimmed, to the listener; the cancel button only closes it.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import com.negahetazheco.brarano.R;

/**
 * Asks for a gift's title, description and optional password, and hands them to the listener
 * when the user confirms.
 */
public class PaymentDialog {

    public interface PaymentListener {
        void onPay(String title, String desc, String pass);
    }

    private Activity activity;
    private PaymentListener listener;

    public PaymentDialog(Activity activity, PaymentListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        // No dialog is built for a missing or finishing activity, since a dialog cannot be shown
        // on a window that is going away.
        if (activity == null || activity.isFinishing())
            return;
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_payment_gift);
        EditText title = dialog.findViewById(R.id.edtGiftTitle);
        EditText desc = dialog.findViewById(R.id.edtGiftDesc);
        EditText pass = dialog.findViewById(R.id.edtGiftPass);
        Button positive = dialog.findViewById(R.id.btnPositive);
        Button negative = dialog.findViewById(R.id.btnNegative);
        positive.setOnClickListener(v -> {
            // Dismissed before the listener runs; empty fields arrive as empty strings.
            dialog.dismiss();
            listener.onPay(title.getText().toString().trim(), desc.getText().toString().trim(),
                    pass.getText().toString().trim());
        });
        negative.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
