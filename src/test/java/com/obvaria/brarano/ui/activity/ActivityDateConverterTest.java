/*
 * Drives ActivityDateConverter by tapping its calendar-type, month and day fields and choosing a
 * row in the list dialog that each one opens, then reads the day and the two converted dates it
 * shows. The tests check that a picked day past the new month's length is cut to the month's last
 * day, that this happens again when only the year changes, and that with a Hijri offset saved the
 * picked Hijri day is the one shown.
 */
package com.obvaria.brarano.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class ActivityDateConverterTest {
    private ActivityDateConverter activity;

    private void pick(int viewId, int index) {
        activity.findViewById(viewId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.lstDialogItems);
        // Without a measure and layout, the dialog's RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null; the 100000-pixel height leaves room for
        // every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100000);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    private String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    @Test
    public void gregorianDateConvertsAndKeepsADayItsMonthHas() {
        activity = Robolectric.buildActivity(ActivityDateConverter.class).setup().get();
        pick(R.id.llCalendarType, 2);
        ((EditText) activity.findViewById(R.id.etCalendarYear)).setText("2024");
        pick(R.id.llCalendarMonth, 0);
        // Positions are zero-based: month 0 is the first month and day 30 is the 31st.
        pick(R.id.llCalendarDay, 30);
        // January 31 moved to February becomes the 29th of the leap year.
        pick(R.id.llCalendarMonth, 1);
        assertEquals("29", text(R.id.tvCalendarDay));
        assertEquals("10 اسفند 1402", text(R.id.tvConvertedDate1));
        assertEquals("19 شعبان 1445", text(R.id.tvConvertedDate2));

        ((EditText) activity.findViewById(R.id.etCalendarYear)).setText("2023");
        // Changing only the year text cuts the day again, because February 2023 has 28 days.
        assertEquals("28", text(R.id.tvCalendarDay));
    }

    @Test
    public void hijriDayPickedWithTheCalendarOffsetIsTheDayShown() {
        AppPreferences.setOwghatArabicEdit(RuntimeEnvironment.getApplication(), 1);
        activity = Robolectric.buildActivity(ActivityDateConverter.class).setup().get();
        pick(R.id.llCalendarType, 1);
        // Row 9 is day 10, and with offset 1 saved before the activity was built, 10 is still the
        // day shown.
        pick(R.id.llCalendarDay, 9);
        assertEquals("10", text(R.id.tvCalendarDay));
    }
}
