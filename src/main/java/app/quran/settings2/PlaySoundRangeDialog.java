/*
 * Shows a bottom sheet where the user chooses a start and end number in one of three units, coded
 * 1, 2 and 3 with maxima 604, 30 and 120, and reports the range to a callback. show() always opens
 * on the first unit with the current startValue and endValue. Row taps switch unit and maxValue.
 * Two text watchers parse the start and end fields into the shared fields and clamp each to
 * maxValue, and editing the start field also copies its value into the end field. The positive
 * button accepts the range only when the end is at least the start.
 */
package app.quran.settings2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.negahetazheco.brarano.R;

import app.util2.ToastUtils;

public class PlaySoundRangeDialog {

    private Activity activity;
    private Dialog dialog;
    private boolean cancelable = true;
    private OnRangeSelectedListener listener;
    /**
     * The cap applied by both text watchers. The row handlers always set it together with unit.
     */
    private int maxValue = 604;
    /**
     * These codes start at 1, unlike the 0-based unitIndex in PageRangeDialog.
     */
    private int unit = 1; //1: page - 2: Juz' - 3: Hezb
    /**
     * Both values are 1-based and fall back to 1 whenever their field is empty or "0".
     */
    private int startValue = 1;
    private int endValue = 1;

    public PlaySoundRangeDialog(Activity activity) {
        this.activity = activity;
    }

    public PlaySoundRangeDialog setListener(OnRangeSelectedListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Builds, wires and shows the sheet. It returns without showing anything when the activity is
     * missing, finishing or destroyed.
     */
    public void show() {

        if (activity == null)
            return;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        dialog = new BottomSheetDialog(activity, R.style.DialogSlideBottom);
        // Requesting the window feature has to come before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_quran_manage_play_sound);
        dialog.setCancelable(cancelable);
        final DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
        dialog.getWindow().setLayout((int) (metrics.widthPixels * .95), LayoutParams.WRAP_CONTENT);

        LinearLayout llDialogRoot = dialog.findViewById(R.id.llDialogRoot);
        TextView txtDialogTitle = dialog.findViewById(R.id.txtDialogTitle);

        LinearLayout llRowPage = dialog.findViewById(R.id.llRowPage);
        TextView tvRowPage = dialog.findViewById(R.id.tvRowPage);
        RadioButton rdoRowPage = dialog.findViewById(R.id.rdoRowPage);

        LinearLayout llRowJuz = dialog.findViewById(R.id.llRowJuz);
        TextView tvRowJuz = dialog.findViewById(R.id.tvRowJuz);
        RadioButton rdoRowJuz = dialog.findViewById(R.id.rdoRowJuz);

        LinearLayout llRowHezb = dialog.findViewById(R.id.llRowHezb);
        TextView tvRowHezb = dialog.findViewById(R.id.tvRowHezb);
        RadioButton rdoRowHezb = dialog.findViewById(R.id.rdoRowHezb);

        Button btnPositive = dialog.findViewById(R.id.btnPositive);
        Button btnNegative = dialog.findViewById(R.id.btnNegative);

        final EditText edtDialogValueStart = dialog.findViewById(R.id.edtDialogValueStart);
        final EditText edtDialogValueEnd = dialog.findViewById(R.id.edtDialogValueEnd);

        // The font is always loaded from this fixed asset path and applied to every label, button
        // and field.
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/BShabnam.ttf");
        tvRowPage.setTypeface(typeFace);
        tvRowJuz.setTypeface(typeFace);
        tvRowHezb.setTypeface(typeFace);
        txtDialogTitle.setTypeface(typeFace);
        btnPositive.setTypeface(typeFace);
        btnNegative.setTypeface(typeFace);
        edtDialogValueStart.setTypeface(typeFace);
        edtDialogValueEnd.setTypeface(typeFace);


        // Each show() starts on the page unit with a cap of 604, whatever unit was chosen before.
        rdoRowPage.setChecked(true);
        rdoRowJuz.setChecked(false);
        rdoRowHezb.setChecked(false);
        maxValue = 604;
        unit = 1;

        // The fields are filled before the watchers are added below, so these setText calls do not
        // run them.
        edtDialogValueStart.setText(String.valueOf(this.startValue));
        edtDialogValueStart.setSelection(edtDialogValueStart.getText().length());
        edtDialogValueEnd.setText(String.valueOf(this.endValue));
        edtDialogValueEnd.setSelection(edtDialogValueEnd.getText().length());

        // Row taps change only unit and maxValue. Numbers already in the fields keep their values
        // until the next edit, which clamps against the new maximum.
        llRowPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maxValue = 604;
                unit = 1;
                rdoRowPage.setChecked(true);
                rdoRowJuz.setChecked(false);
                rdoRowHezb.setChecked(false);
            }
        });

        llRowJuz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                maxValue = 30;
                unit = 2;
                rdoRowPage.setChecked(false);
                rdoRowJuz.setChecked(true);
                rdoRowHezb.setChecked(false);
            }
        });

        llRowHezb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                maxValue = 120;
                unit = 3;
                rdoRowPage.setChecked(false);
                rdoRowJuz.setChecked(false);
                rdoRowHezb.setChecked(true);
            }
        });


        edtDialogValueStart.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                String inputVal = arg0.toString();

                // Input longer than three digits is replaced by maxValue without being parsed. For
                // example, "1234" in page mode becomes 604, and the rewrite reruns this watcher
                // with "604", which passes the length check and is not above the cap.
                if (!"0".equals(inputVal)
                        && !inputVal.isEmpty())
                    if (inputVal.length() > 3) {
                        startValue = maxValue;
                        edtDialogValueStart.setText(String.valueOf(startValue));
                    } else {
                        startValue = Integer.parseInt(inputVal);
                        // In page mode "700" parses to 700 and is clamped to 604, and the field is
                        // rewritten to match.
                        if (startValue > maxValue) {
                            startValue = maxValue;
                            edtDialogValueStart.setText(String.valueOf(startValue));
                        }
                    }
                else {
                    startValue = 1;
                }

                // Every start edit copies the start into the end field. That fires the end
                // watcher, so endValue equals startValue, and a longer range needs the end field
                // edited afterwards.
                edtDialogValueEnd.setText(String.valueOf(startValue));
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });


        edtDialogValueEnd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                String inputVal = arg0.toString();

                // Applies the same length, parse and clamp rules as the start field, but does not
                // touch the start field.
                if (!"0".equals(inputVal)
                        && !inputVal.isEmpty())

                    if (inputVal.length() > 3) {
                        endValue = maxValue;
                        edtDialogValueEnd.setText(String.valueOf(endValue));
                    } else {
                        endValue = Integer.parseInt(inputVal);
                        if (endValue > maxValue) {
                            endValue = maxValue;
                            edtDialogValueEnd.setText(String.valueOf(endValue));
                        }
                    }

                else {
                    endValue = 1;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });


        // Installed only when the sheet is not cancelable: the back key is consumed and the sheet
        // is dismissed directly.
        if (!cancelable) {
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                    if (arg1 == KeyEvent.KEYCODE_BACK) {
                        arg0.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A start of 10 with an end of 5 shows the error toast and keeps the sheet open. A
                // start of 10 with an end of 12 reaches the listener and then closes the sheet.
                if (endValue > 0 && endValue >= startValue) {
                    if (listener != null) {
                        listener.onRangeSelected(unit, startValue, endValue);
                    }
                    dialog.dismiss();
                } else {
                    ToastUtils.show(activity, R.string.err_manage_play_sound);
                }

            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    //Dialog listener Interface
    public interface OnRangeSelectedListener {
        /**
         * Receives the unit code (1, 2 or 3) and the start and end numbers, with the end never
         * below the start.
         */
        void onRangeSelected(int unit, int startValue, int endValue);
    }

}
