/*
 * Lets the user pick a whole number by tapping one of ten preset options or by typing into a text
 * field, and passes the number to a ValueListener when the positive button is pressed. Callers
 * chain the setters, each of which returns this, and then call show(). show() reads those fields
 * to build the Dialog, so settings made after show() don't reach the open dialog. selectedValue is
 * the shared state: option taps, the text watcher and the positive button all read or write it.
 * The watcher clamps every text change to the range minValue to maxValue.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.negahetazheco.brarano.R;

import app.util2.StringUtils;

public class ValuePickerDialog {

    public interface ValueListener {
        void onValueSelected(int value);
    }

    private Activity activity;
    private Dialog dialog;

    private String title;
    private String description;
    private String positiveText;
    private String negativeText;
    private ValueListener listener;
    private String fontPath;

    private int maxValue;
    /**
     * minValue starts at 1 and the constructor sets maxValue to 50, the same as the smallest and
     * largest preset options.
     */
    private int minValue = 1;
    private int selectedValue;
    private boolean cancelable;

    private TextView option1;
    private TextView option2;
    private TextView option3;
    private TextView option4;
    private TextView option5;
    private TextView option10;
    private TextView option20;
    private TextView option30;
    private TextView option40;
    private TextView option50;

    /**
     * Defaults: the font path points into the app's assets and is applied in show(), the starting
     * value is 1, and the dialog is cancelable.
     */
    public ValuePickerDialog(Activity activity) {
        this.positiveText = "";
        this.negativeText = "";
        this.fontPath = "fonts/BShabnam.ttf";
        this.maxValue = 50;
        this.selectedValue = 1;
        this.cancelable = true;
        this.activity = activity;
    }


    /**
     * Consumes the back key by dismissing the dialog, and returns false for any other key so the
     * dialog handles it as usual.
     */
    private static boolean handleKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * The value is sent and the dialog closed only when a listener is set, and without one the
     * button has no effect.
     */
    private void onPositiveClicked(View v) {
        if (listener != null) {
            listener.onValueSelected(selectedValue);
            dialog.dismiss();
        }
    }

    /**
     * Closes the dialog without any callback, so a listener never hears about a cancel.
     */
    private void onNegativeClicked(View v) {
        dialog.dismiss();
    }

    /**
     * Looks up each option view by id instead of using the option fields, so it only needs the
     * dialog to have been built by show().
     */
    private void refreshOptionButtons() {
        int[] ids = {
                R.id.txtDialogNum1, R.id.txtDialogNum2, R.id.txtDialogNum3, R.id.txtDialogNum4, R.id.txtDialogNum5,
                R.id.txtDialogNum10, R.id.txtDialogNum20, R.id.txtDialogNum30, R.id.txtDialogNum40, R.id.txtDialogNum50
        };


        // values[i] is the number for the view ids[i], so both arrays must keep the same length
        // and order for the highlighting to match.
        int[] values = {1, 2, 3, 4, 5, 10, 20, 30, 40, 50};

        for (int i = 0; i < ids.length; i++) {
            TextView option = dialog.findViewById(ids[i]);
            // Exactly one option is highlighted when selectedValue is a preset and none otherwise:
            // a typed 7 leaves all ten on the secondary background.
            int bg = selectedValue == values[i]
                    ? R.drawable.bg_btn_primary
                    : R.drawable.bg_btn_secondry;

            option.setBackground(ResourcesCompat.getDrawable(
                    (activity.getResources()),
                    bg,
                    null
            ));
        }
    }

    /**
     * Sets only the field: show() neither writes it into the text field nor highlights its option,
     * and the watcher clamps it only once the text changes.
     */
    public ValuePickerDialog setSelectedValue(int selectedValue) {
        this.selectedValue = selectedValue;
        return this;
    }


    public ValuePickerDialog setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Caps typed and tapped values alike, because option taps go through the text watcher: with a
     * maximum of 30, tapping 40 ends with 30 selected and highlighted.
     */
    public ValuePickerDialog setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    /**
     * Also raises low preset taps: with a minimum of 5, tapping 1, 2, 3 or 4 ends with 5 selected.
     */
    public ValuePickerDialog setMinValue(int minValue) {
        this.minValue = minValue;
        return this;
    }

    public ValuePickerDialog setListener(ValueListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Takes a string resource id and resolves it immediately, so the activity must be non-null
     * when this is called.
     */
    public ValuePickerDialog setTitle(int title) {
        this.title = activity.getString(title);
        return this;
    }

    public void show() {

        if (activity == null) {
            return;
        }

        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // Each call builds a new Dialog, and the option fields below are pointed at its views.
        dialog = new Dialog(activity, R.style.DialogPopup);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_telralor_request);
        dialog.setCancelable(cancelable);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = (int) (metrics.widthPixels * 0.95);
        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout root = dialog.findViewById(R.id.llDialogRoot);
        TextView txtTitle = dialog.findViewById(R.id.txtDialogTitle);
        TextView txtDesc = dialog.findViewById(R.id.txtDialogDesc);
        Button btnPos = dialog.findViewById(R.id.btnPositive);
        Button btnNeg = dialog.findViewById(R.id.btnNegative);
        final EditText edtValue = dialog.findViewById(R.id.edtDialogValue);

        option1 = dialog.findViewById(R.id.txtDialogNum1);
        option2 = dialog.findViewById(R.id.txtDialogNum2);
        option3 = dialog.findViewById(R.id.txtDialogNum3);
        option4 = dialog.findViewById(R.id.txtDialogNum4);
        option5 = dialog.findViewById(R.id.txtDialogNum5);
        option10 = dialog.findViewById(R.id.txtDialogNum10);
        option20 = dialog.findViewById(R.id.txtDialogNum20);
        option30 = dialog.findViewById(R.id.txtDialogNum30);
        option40 = dialog.findViewById(R.id.txtDialogNum40);
        option50 = dialog.findViewById(R.id.txtDialogNum50);

        txtTitle.setText(title);
        txtDesc.setText(description);

        // A custom button label is applied only when it is non-empty, and otherwise the label from
        // the layout stays.
        if (!StringUtils.isEmptyOrNull(positiveText)) {
            btnPos.setText(positiveText);
        }

        if (!StringUtils.isEmptyOrNull(negativeText)) {
            btnNeg.setText(negativeText);
        }

        if (fontPath != null) {
            // Typeface.createFromAsset reads the font file from the app's assets on every show(),
            // and the same typeface is set on each text view below.
            Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontPath);
            txtTitle.setTypeface(tf);
            txtDesc.setTypeface(tf);
            btnPos.setTypeface(tf);
            btnNeg.setTypeface(tf);
            edtValue.setTypeface(tf);
            option1.setTypeface(tf);
            option2.setTypeface(tf);
            option3.setTypeface(tf);
            option4.setTypeface(tf);
            option5.setTypeface(tf);
            option10.setTypeface(tf);
            option20.setTypeface(tf);
            option30.setTypeface(tf);
            option40.setTypeface(tf);
            option50.setTypeface(tf);

        }


        // Each option sets its value into the input field

        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text fires the watcher, which may clamp the value to the allowed
                // range before this handler's own refresh repaints the highlights.
                selectedValue = 1;
                edtValue.setText(String.valueOf(selectedValue));
                refreshOptionButtons();
            }
        });
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedValue = 2;
                edtValue.setText(String.valueOf(selectedValue));
                refreshOptionButtons();
            }
        });
        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedValue = 3;
                edtValue.setText(String.valueOf(selectedValue));
                refreshOptionButtons();
            }
        });
        option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedValue = 4;
                edtValue.setText(String.valueOf(selectedValue));
                refreshOptionButtons();
            }
        });
        option5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedValue = 5;
                edtValue.setText(String.valueOf(selectedValue));
                refreshOptionButtons();
            }
        });
        option10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedValue = 10;
                edtValue.setText(String.valueOf(selectedValue));
                refreshOptionButtons();
            }
        });
        option20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedValue = 20;
                edtValue.setText(String.valueOf(selectedValue));
                refreshOptionButtons();
            }
        });
        option30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedValue = 30;
                edtValue.setText(String.valueOf(selectedValue));
                refreshOptionButtons();
            }
        });
        option40.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedValue = 40;
                edtValue.setText(String.valueOf(selectedValue));
                refreshOptionButtons();
            }
        });
        option50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedValue = 50;
                edtValue.setText(String.valueOf(selectedValue));
                refreshOptionButtons();
            }
        });

        edtValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newStr = s.toString();
                // Empty or below the minimum falls back to the minimum; larger values are clamped to the maximum
                if (!StringUtils.isEmptyOrNull(newStr) && Integer.parseInt(newStr) >= minValue) {
                    selectedValue = Integer.parseInt(newStr);
                    if (selectedValue > maxValue) {
                        selectedValue = maxValue;
                        // Setting the text inside onTextChanged calls this method again. The new
                        // value is in range, so the nested pass changes nothing more and the
                        // recursion stops. For example, typing 75 with a maximum of 50 sets 50 and
                        // writes "50", and the nested call accepts 50.
                        edtValue.setText(String.valueOf(selectedValue));
                    }
                } else {
                    selectedValue = minValue;
                    // For example, clearing the field with a minimum of 1 writes "1" back, so the
                    // field never stays empty.
                    edtValue.setText(String.valueOf(selectedValue));
                }
                // Runs on every change, including the nested ones caused by the rewrites above, so
                // the highlights always follow the final value.
                refreshOptionButtons();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // A non-cancelable dialog doesn't close on back by itself, so handleKey is attached to let
        // back still dismiss it.
        if (!cancelable) {
            dialog.setOnKeyListener((dialog, keyCode, event) -> handleKey(dialog, keyCode, event));
        }

        btnPos.setOnClickListener((v) -> {
            onPositiveClicked(v);
        });
        btnNeg.setOnClickListener((v) -> {
            onNegativeClicked(v);
        });

        dialog.show();
    }
}
