/*
 * Shows a dialog for choosing a position in one of three units, coded 0, 1 and 2 with maxima 604,
 * 30 and 120, through a set of tappable rows, a seek bar and a number field. show() builds the
 * views from fields filled by the chained setters. The row click handlers, the seek bar listener
 * and the text watcher all write the shared value, unitIndex and maxValue fields, and refresh each
 * other and the per-row number labels. The positive button passes value and unitIndex to the
 * listener. setBottomSheet decides whether the dialog appears as a bottom sheet or as a plain
 * popup.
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
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.negahetazheco.brarano.R;

import app.util2.StringUtils;

public class PageRangeDialog {

    private Activity activity;
    private Dialog dialog;
    private String positiveText = "";
    private String negativeText = "";
    private String fontPath = "fonts/BShabnam.ttf";
    /**
     * show() replaces this with the maximum for unitIndex before the seek bar or the watcher reads
     * it.
     */
    private int maxValue = 50;
    /**
     * The 1-based selection. It is shared by the row handlers, the seek bar and the text watcher,
     * and the positive button reports it.
     */
    private int value = 1;
    private int unitIndex = 0;// 0: page - 1: juz - 2: hezb
    private boolean cancelable = true;
    private OnUnitSelectedListener listener;
    private String title;
    /**
     * Defaults to false, which gives a plain Dialog styled as a popup.
     */
    private boolean useBottomSheet = false;

    public PageRangeDialog(Activity activity) {
        this.activity = activity;
    }


    public PageRangeDialog setValue(int v) {
        this.value = v;
        return this;
    }


    /**
     * Expects 0, 1 or 2. The if/else chains in show() treat any other number like 2.
     */
    public PageRangeDialog setUnit(int v) {
        this.unitIndex = v;
        return this;
    }


    public PageRangeDialog setListener(OnUnitSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public PageRangeDialog setBottomSheet(boolean use) {
        this.useBottomSheet = use;
        return this;
    }

    public PageRangeDialog setTitle(String title) {
        this.title = title;
        return this;
    }


    /**
     * Creates the dialog and all of its views, sets the initial unit and value, attaches the
     * listeners and then shows it. It returns early when the activity is missing, finishing or
     * destroyed.
     */
    public void show() {

        if (activity == null)
            return;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // Both branches produce a Dialog, so all later code works the same for either style.
        if (this.useBottomSheet)
            dialog = new BottomSheetDialog(activity, R.style.DialogSlideBottom);
        else
            dialog = new Dialog(activity, R.style.DialogPopup);

        // The title feature must be removed before setContentView, so the order of these calls
        // matters.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_quran_goto_all);
        dialog.setCancelable(cancelable);
        final DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
        // The window takes 95 percent of the screen width, for example 1026 px on a 1080 px
        // screen.
        dialog.getWindow().setLayout((int) (metrics.widthPixels * .95), LayoutParams.WRAP_CONTENT);

        LinearLayout llDialogRoot = dialog.findViewById(R.id.llDialogRoot);
        TextView txtDialogTitle = dialog.findViewById(R.id.txtDialogTitle);

        LinearLayout llRowPage = dialog.findViewById(R.id.llRowPage);
        TextView tvRowPageNum = dialog.findViewById(R.id.tvRowPageNum);
        TextView tvRowPageNumValue = dialog.findViewById(R.id.tvRowPageNumValue);
        TextView tvRowPage = dialog.findViewById(R.id.tvRowPage);
        RadioButton rdoRowPage = dialog.findViewById(R.id.rdoRowPage);

        LinearLayout llRowJuz = dialog.findViewById(R.id.llRowJuz);
        TextView tvRowJuzNum = dialog.findViewById(R.id.tvRowJuzNum);
        TextView tvRowJuzNumValue = dialog.findViewById(R.id.tvRowJuzNumValue);
        TextView tvRowJuz = dialog.findViewById(R.id.tvRowJuz);
        RadioButton rdoRowJuz = dialog.findViewById(R.id.rdoRowJuz);

        LinearLayout llRowHezb = dialog.findViewById(R.id.llRowHezb);
        TextView tvRowHezbNum = dialog.findViewById(R.id.tvRowHezbNum);
        TextView tvRowHezbNumValue = dialog.findViewById(R.id.tvRowHezbNumValue);
        TextView tvRowHezb = dialog.findViewById(R.id.tvRowHezb);
        RadioButton rdoRowHezb = dialog.findViewById(R.id.rdoRowHezb);

        Button btnPositive = dialog.findViewById(R.id.btnPositive);
        Button btnNegative = dialog.findViewById(R.id.btnNegative);

        final EditText edtDialogValue = dialog.findViewById(R.id.edtDialogValue);
        final SeekBar sbDialogValue = dialog.findViewById(R.id.sbDialogValue);

        txtDialogTitle.setText(this.title);
        if (!StringUtils.isEmptyOrNull(positiveText)) {
            btnPositive.setText(positiveText);
        }

        if (!StringUtils.isEmptyOrNull(negativeText)) {
            btnNegative.setText(negativeText);
        }

        if (fontPath != null) {
            Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), fontPath);
            txtDialogTitle.setTypeface(typeFace);
            btnPositive.setTypeface(typeFace);
            btnNegative.setTypeface(typeFace);
            edtDialogValue.setTypeface(typeFace);
        }

        // Sets maxValue for the unit before the seek bar is configured further down. The number
        // appears only in the label of the selected row, and the other two labels are blanked.
        if (unitIndex == 0) {
            maxValue = 604;
            rdoRowPage.setChecked(true);
            rdoRowJuz.setChecked(false);
            rdoRowHezb.setChecked(false);
            tvRowPageNumValue.setText(String.valueOf(value));
            tvRowJuzNumValue.setText("");
            tvRowHezbNumValue.setText("");
        } else if (unitIndex == 1) {
            maxValue = 30;
            rdoRowPage.setChecked(false);
            rdoRowJuz.setChecked(true);
            rdoRowHezb.setChecked(false);
            tvRowPageNumValue.setText("");
            tvRowJuzNumValue.setText(String.valueOf(value));
            tvRowHezbNumValue.setText("");
        } else {
            maxValue = 120;
            rdoRowPage.setChecked(false);
            rdoRowJuz.setChecked(false);
            rdoRowHezb.setChecked(true);
            tvRowPageNumValue.setText("");
            tvRowJuzNumValue.setText("");
            tvRowHezbNumValue.setText(String.valueOf(value));
        }

        // Choosing a row resets value to 1 and rescales the seek bar for the new unit. For
        // example, picking the page row gives a bar max of 603 and progress 0.
        llRowPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unitIndex = 0;
                maxValue = 604;
                value = 1;
                rdoRowPage.setChecked(true);
                rdoRowJuz.setChecked(false);
                rdoRowHezb.setChecked(false);
                // The max is set before the progress because SeekBar clamps progress to whatever
                // max it has at that moment.
                sbDialogValue.setMax(maxValue - 1);
                sbDialogValue.setProgress(value - 1);
                // By the time a row can be tapped the text watcher is attached, so this setText
                // also runs it. The watcher sets value to 1 again and refreshes the same label.
                edtDialogValue.setText(String.valueOf(value));
                edtDialogValue.setSelection(edtDialogValue.getText().length());
                tvRowPageNumValue.setText(String.valueOf(value));
                tvRowJuzNumValue.setText("");
                tvRowHezbNumValue.setText("");
            }
        });

        // Does the same reset as the page row, with maxValue 30, so the bar max is 29.
        llRowJuz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unitIndex = 1;
                maxValue = 30;
                value = 1;
                rdoRowPage.setChecked(false);
                rdoRowJuz.setChecked(true);
                rdoRowHezb.setChecked(false);
                sbDialogValue.setMax(maxValue - 1);
                sbDialogValue.setProgress(value - 1);
                edtDialogValue.setText(String.valueOf(value));
                edtDialogValue.setSelection(edtDialogValue.getText().length());
                tvRowPageNumValue.setText("");
                tvRowJuzNumValue.setText(String.valueOf(value));
                tvRowHezbNumValue.setText("");
            }
        });

        // Does the same reset with maxValue 120, so the bar max is 119.
        llRowHezb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unitIndex = 2;
                maxValue = 120;
                value = 1;
                rdoRowPage.setChecked(false);
                rdoRowJuz.setChecked(false);
                rdoRowHezb.setChecked(true);
                sbDialogValue.setMax(maxValue - 1);
                sbDialogValue.setProgress(value - 1);
                edtDialogValue.setText(String.valueOf(value));
                edtDialogValue.setSelection(edtDialogValue.getText().length());
                tvRowPageNumValue.setText("");
                tvRowJuzNumValue.setText("");
                tvRowHezbNumValue.setText(String.valueOf(value));
            }
        });

        // For an initial page value of 300, the max of 603 is set first so that progress 299 is
        // kept instead of being cut down to the bar's previous max.
        sbDialogValue.setMax(maxValue - 1);
        sbDialogValue.setProgress(value - 1);

        edtDialogValue.setText(String.valueOf(value));
        edtDialogValue.setSelection(edtDialogValue.getText().length());
        sbDialogValue.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
                // Only user drags are copied to the field and the label. The text watcher's own
                // setProgress call comes with fromUser false and is ignored here, so the two
                // listeners do not loop.
                if (fromUser) {
                    value = progress + 1;
                    edtDialogValue.setText(String.valueOf(value));
                    // Only the selected unit's row shows the number. The other labels stay as the
                    // row handlers left them.
                    if (unitIndex == 0) {
                        tvRowPageNumValue.setText(String.valueOf(value));
                    } else if (unitIndex == 1) {
                        tvRowJuzNumValue.setText(String.valueOf(value));
                    } else {
                        tvRowHezbNumValue.setText(String.valueOf(value));
                    }
                }
            }
        });

        // This setText and the one above run before addTextChangedListener, so the initial text
        // does not trigger the watcher.
        edtDialogValue.setText(String.valueOf(value));
        edtDialogValue.setSelection(edtDialogValue.getText().length());
        edtDialogValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                String inputVal = arg0.toString();
                // Empty text or a lone "0" sets value to 1 and leaves the field as typed.
                if (!StringUtils.isEmptyOrNull(inputVal)
                        && !"0".equals(inputVal)) {

                    // Math.max lifts results below 1 to 1. For example, "00" parses to 0 and "-5"
                    // parses to -5, and both become 1.
                    value = Math.max(1, Integer.parseInt(inputVal));

                    // Typing 45 in juz mode, where maxValue is 30, sets value to 30 and rewrites
                    // the field. The nested watcher call sees "30" and makes no further change.
                    if (value > maxValue) {
                        value = maxValue;
                        edtDialogValue.setText(String.valueOf(maxValue));
                    }

                } else {
                    value = 1;
                }

                // Keeps the thumb in step with the typed value. The seek bar listener ignores this
                // change because it is not from the user.
                sbDialogValue.setProgress(value - 1);

                if (unitIndex == 0) {
                    tvRowPageNumValue.setText(String.valueOf(value));
                } else if (unitIndex == 1) {
                    tvRowJuzNumValue.setText(String.valueOf(value));
                } else {
                    tvRowHezbNumValue.setText(String.valueOf(value));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // Installed only when the dialog is not cancelable: the back key is consumed and the
        // dialog is dismissed directly.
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

        // Reports value and unitIndex. The dismiss call sits inside the listener check, so the
        // dialog closes only after a listener has received the selection.
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUnitSelected(value, unitIndex);
                    dialog.dismiss();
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
    public interface OnUnitSelectedListener {
        /**
         * The unit argument uses the same 0, 1 and 2 codes as unitIndex.
         */
        void onUnitSelected(int selectedValue, int unit);
    }

}
