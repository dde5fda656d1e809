/*
 * Opens the app's shared dialogs on a bare AppCompatActivity and records what their listeners
 * report, in order, in one list. Each test then checks that list and whether the dialog is still
 * showing. The dialog that each show() opened is reached through ShadowDialog.getLatestDialog.
 * List rows are reached after forcing a layout, and drop-down choices are reached through the
 * latest popup window's ListView.
 */
package com.obvaria.brarano.ui.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The dialogs every screen opens: what they report and when they close. */
@RunWith(RobolectricTestRunner.class)
public class SharedDialogsTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and an empty
     * reported list.
     */
    private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
    private final ArrayList<String> reported = new ArrayList<>();

    private View row(Dialog dialog, int position) {
        RecyclerView list = dialog.findViewById(R.id.lstDialogItems);
        // A RecyclerView creates no row views until it is laid out. Measuring with unspecified
        // specs and laying it out in a 1000-pixel square binds the visible rows, so getChildAt can
        // return them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.getChildAt(position).findViewById(R.id.llSelectRow);
    }

    @Test
    public void optionsReportTheTappedRowAtOnceOrThroughTheOkButton() {
        ArrayList<SelectOptionsDialog.OptionItem> items = new ArrayList<>();
        items.add(new SelectOptionsDialog.OptionItem("a", null));
        items.add(new SelectOptionsDialog.OptionItem("b", null));

        // With instant select, a row tap reports the index at once and dismisses the dialog.
        new SelectOptionsDialog(activity).setItems(items).setInstantSelect(true)
                .setOnSelectListener(i -> reported.add("instant " + i)).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        row(dialog, 1).performClick();
        assertFalse(dialog.isShowing());

        // Without instant select, tapping row 1 only moves the selection away from 0, and the
        // dialog stays open. The positive button then reports the selected index. Idling the
        // looper afterwards lets any work posted by the button run before the checks.
        new SelectOptionsDialog(activity).setItems(items).setSelectedIndex(0)
                .setOnSelectListener(i -> reported.add("ok " + i)).show();
        dialog = ShadowDialog.getLatestDialog();
        row(dialog, 1).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[instant 1, ok 1]", reported.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void infoAndConfirmReportTheirButtonsAndBack() {
        InfoDialog.InfoListener info = new InfoDialog.InfoListener() {
            public void onSuccess() { reported.add("success"); }
            public void onCancel() { reported.add("cancel"); }
        };
        // Only setShowPositive is called, so the negative button stays gone, and the positive
        // click reports success.
        new InfoDialog(activity).setTitleRes(R.string.app_name).setMessage("m").setShowPositive(true).setListener(info).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btnNegative).getVisibility());
        dialog.findViewById(R.id.btnPositive).performClick();

        // The expected list shows that a back key still reaches onCancel, even though the dialog
        // is not cancelable.
        new InfoDialog(activity).setCancelable(false).setListener(info).show();
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // The negative button of ConfirmDialog reports false.
        new ConfirmDialog(activity).setTitleRes(R.string.app_name).setListener(result -> reported.add("confirm " + result)).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();

        assertEquals("[success, cancel, confirm false]", reported.toString());
    }

    /**
     * Clicking a field opens a popup whose ListView holds the choices. performItemClick selects
     * the given position, using that position as the id. This relies on the latest popup being the
     * one this click opened.
     */
    private static void pick(Dialog dialog, int field, int position) {
        dialog.findViewById(field).performClick();
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lstDialogItems);
        items.performItemClick(null, position, position);
    }

    @Test
    public void calendarKeepsTheDayWithinTheMonthPickedAfterIt() {
        // reported::add receives the confirmed date as a string that ends in month and day.
        new CalendarDialog(activity).setListener(reported::add).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        pick(dialog, R.id.tvDialogMonth, 0); // Farvardin has 31 days
        // Position 30 is the 31st day.
        pick(dialog, R.id.tvDialogDay, 30);
        pick(dialog, R.id.tvDialogMonth, 6); // Mehr has 30
        dialog.findViewById(R.id.btnPositive).performClick();

        // Day 31 was picked before month index 6, the seventh month, was chosen. The report ends
        // in -7-30, so the day was pulled back to that month's last day.
        assertTrue(reported.toString(), reported.get(0).endsWith("-7-30"));
    }
}
