/*
 * Shows a bottom sheet where the user picks a page from 1 to a maximum by dragging a seek bar or
 * typing a number, and passes the chosen page to a callback when confirmed. The chained setters
 * fill fields that show() reads once while building the views, so they must be called before
 * show(). The seek bar and the text field both write the shared page field and update each other.
 * The positive button reports whatever page holds at that moment.
 */
package app.quran.settings2;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.negahetazheco.brarano.R;

import app.util2.StringUtils;

public class GotoPageDialog {

    private Activity activity;
    private Dialog dialog;
    private String title;
    private String positiveText = "";
    private String negativeText = "";
    private String fontPath = "fonts/BShabnam.ttf";
    /**
     * Upper bound of the range. The seek bar runs from 0 to maxPage - 1, so each bar position maps
     * to a page by adding one.
     */
    private int maxPage = 50;
    /**
     * Current 1-based selection. Both input listeners write it, and onPositiveClick reads it.
     */
    private int page = 1;
    private boolean cancelable = true;
    private OnPageSelectedListener listener;

    public GotoPageDialog(Activity activity) {
        this.activity = activity;
    }

    public GotoPageDialog setPage(int p) {
        this.page = p;
        return this;
    }

    public GotoPageDialog setMaxPage(int max) {
        this.maxPage = max;
        return this;
    }

    public GotoPageDialog setListener(OnPageSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public GotoPageDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Builds the views and wires the listeners on every call. It returns without showing anything
     * when there is no activity or the activity is finishing or destroyed, because a dialog cannot
     * be attached to that window.
     */
    public void show() {

        if (activity == null)
            return;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        dialog = new BottomSheetDialog(activity, R.style.DialogSlideBottom);
        // Window features must be requested before setContentView, which is why this step comes
        // before the layout is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_quran_goto);

        dialog.setCancelable(cancelable);

        final DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();

        // The sheet takes 95 percent of the screen width, so a 1080 px wide screen gives 1026 px.
        // The height follows the content.
        dialog.getWindow().setLayout((int) (metrics.widthPixels * .95), LayoutParams.WRAP_CONTENT);

        LinearLayout llDialogRoot = dialog.findViewById(R.id.llDialogRoot);
        TextView txtDialogTitle = dialog.findViewById(R.id.txtDialogTitle);
        Button btnPositive = dialog.findViewById(R.id.btnPositive);
        Button btnNegative = dialog.findViewById(R.id.btnNegative);

        final SeekBar sbDialogValue = dialog.findViewById(R.id.sbDialogValue);
        final EditText edtDialogValue = dialog.findViewById(R.id.edtDialogValue);

        txtDialogTitle.setText(title);
        // With the empty defaults, the button labels come from the layout.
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

        // With maxPage 50 the bar range is 0..49, and page 1 puts the thumb at 0.
        sbDialogValue.setMax(maxPage - 1);
        sbDialogValue.setProgress(page - 1);

        edtDialogValue.setText(String.valueOf(page));
        // Puts the cursor after the digits so that typing appends to them.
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
                // Only drags by the user are copied into the text. The text watcher's setProgress
                // calls arrive with fromUser false, so the two listeners do not keep triggering
                // each other.
                if (fromUser) {
                    // With a 50-page range, progress 49 becomes page 50.
                    page = progress + 1;

                    edtDialogValue.setText(String.valueOf(page));
                }

            }
        });


        edtDialogValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                String inputVal = arg0.toString();
                // Empty text or a lone "0" falls back to page 1 and leaves the field as typed.
                if (!StringUtils.isEmptyOrNull(inputVal)
                        && !"0".equals(inputVal)) {

                    page = Integer.parseInt(inputVal);

                    // Typing 75 with maxPage 50 clamps the page to 50 and rewrites the field. The
                    // rewrite re-enters this watcher with "50", which is in range, so the nesting
                    // ends after one round.
                    if (page > maxPage) {
                        page = maxPage;
                        edtDialogValue.setText(String.valueOf(maxPage));
                    }

                } else {
                    page = 1;
                }

                // Moves the thumb to match the typed page. SeekBar reports this change with
                // fromUser false.
                sbDialogValue.setProgress(page - 1);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        if (!cancelable) {
            // This listener is installed only when the dialog is not cancelable. It consumes the
            // back key and dismisses the dialog directly.
            dialog.setOnKeyListener((arg0, arg1, arg2) -> {
                if (arg1 == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                    return true;
                }
                return false;
            });
        }

        btnPositive.setOnClickListener(this::onPositiveClick);

        btnNegative.setOnClickListener(this::onNegativeClick);


        dialog.show();
    }

    /**
     * Hands the current page to the listener if one is set, then closes the dialog in either case.
     */
    private void onPositiveClick(View v) {
        if (listener != null)
            listener.onPageSelected(page);
        dialog.dismiss();
    }

    private void onNegativeClick(View v) {
        dialog.dismiss();
    }


    //Dialog listener Interface
    public interface OnPageSelectedListener {
        /**
         * Called with the 1-based page when the positive button is pressed.
         */
        void onPageSelected(int selectedValue);
    }

}
