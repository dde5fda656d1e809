/*
 * Alert dialog showing one NColorPicker that fills a RelativeLayout and starts at the given color,
 * with OK and Cancel buttons below it. Both buttons share clickListener. OK reads the picker's
 * current color and passes it to the OnColorSelectedListener given at construction. Cancel
 * dismisses the dialog. The picker is created in the constructor, so it is already set when a
 * button is pressed.
 */
package colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import info.bramevik.framework.view.NColorPicker;

public class ColorPickerDialog extends AlertDialog {

    private final OnColorSelectedListener callback;

    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener callback) {
        super(context);
        this.callback = callback;

        ViewGroup container = new RelativeLayout(context);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.MATCH_PARENT
        );
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);


        colorPicker = new NColorPicker(context);
        colorPicker.setColor(initialColor);
        container.addView(colorPicker, rl);

        // clickListener is a field initializer. Java runs it after super(context) and before this
        // body, so it is already non-null when passed here.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), clickListener);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), clickListener);

        setView(container);
    }

    private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The color is read at click time, so it is whatever the user last picked, not
                    // initialColor.
                    int color = colorPicker.getColor();
                    callback.onColorSelected(color);
                    break;

                // Any other button id falls through the switch with no action.
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Callback interface for selected color
     */
    public interface OnColorSelectedListener {

        /**
         * Called when color selected from dialog
         *
         * @param color selected color
         */
        void onColorSelected(int color);
    }

    private NColorPicker colorPicker;
}
