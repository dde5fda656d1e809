package com.obvaria.brarano.ui.customview;

import android.app.Activity;

/**
 * The option list dialog under the name the settings screens use; see SelectOptionsDialog.
 */
public class OptionPickerDialog extends SelectOptionsDialog {

    public OptionPickerDialog(Activity activity) {
        super(activity);
    }
}
