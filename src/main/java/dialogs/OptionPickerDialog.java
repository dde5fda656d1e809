/*
 * Builder-style setters fill the fields and return the dialog. show then builds two radio groups
 * in code: one button per option, tagged with its index, and two direction buttons tagged 1 and 2.
 * OK reads the tags of the checked buttons and passes them to the listener, if one is set.
 */
package dialogs;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

/**
 * Sort dialog: one option (a column) and a direction, 1 ascending or 2 descending. OK reports
 * both; cancel reports nothing.
 */
public class OptionPickerDialog {

    private final Activity activity;
    private ArrayList<OptionItem> options = new ArrayList<>();
    /**
     * Index into options of the button that starts checked; a value outside the list leaves no
     * option checked.
     */
    private int selectedIndex = 0;
    /**
     * 1 starts with ascending checked; any other value starts with descending checked.
     */
    private int direction = 1;
    private OnOptionSelectedListener listener;

    public OptionPickerDialog(Activity activity) {
        this.activity = activity;
    }

    public OptionPickerDialog setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        return this;
    }

    public OptionPickerDialog setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public OptionPickerDialog setOptions(ArrayList<OptionItem> options) {
        this.options = options;
        return this;
    }

    public OptionPickerDialog setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        RadioGroup optionGroup = new RadioGroup(activity);
        // Each option's value is its position. With options A, B, C, selectedIndex 1 and direction
        // 2, B and descending start checked, and OK without changes reports (1, 2).
        for (int i = 0; i < options.size(); i++)
            addButton(optionGroup, options.get(i).title, i, i == selectedIndex);
        RadioGroup directionGroup = new RadioGroup(activity);
        addButton(directionGroup, activity.getString(R.string.sort_asc), 1, direction == 1);
        addButton(directionGroup, activity.getString(R.string.sort_desc), 2, direction != 1);
        root.addView(optionGroup);
        root.addView(directionGroup);

        new AlertDialog.Builder(activity)
                .setView(root)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Cancel reports nothing, and so does OK when no listener is set.
                    if (listener != null)
                        listener.onOptionSelected(checkedValue(optionGroup), checkedValue(directionGroup));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void addButton(RadioGroup group, String text, int value, boolean checked) {
        RadioButton button = new RadioButton(activity);
        button.setText(text);
        // checkedValue returns this tag, not the text.
        button.setTag(value);
        group.addView(button);
        // Checked after it is added, so the group tracks it as its checked button.
        button.setChecked(checked);
    }

    private static int checkedValue(RadioGroup group) {
        // Finds the button by the group's checked id and returns its Integer tag: an option index,
        // or 1 or 2.
        return (Integer) group.findViewById(group.getCheckedRadioButtonId()).getTag();
    }

    /**
     * The title is shown on the button; the listener receives the option's index, not its value.
     */
    public static class OptionItem {
        public String title;
        public String value;

        public OptionItem(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(int selected, int direction);
    }
}
