/*
 * Opens ActivityConfigQuran, moves its Arabic font-size bar and checks the stored pixel size. It
 * then taps reset and checks that the stored size equals the one the getter gave after 0 was
 * saved.
 */
package com.obvaria.brarano.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import com.negahetazheco.brarano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;
import app.util2.ViewUtils;

@RunWith(RobolectricTestRunner.class)
public class ActivityConfigQuranTest {

    @Test
    public void theSeekBarStoresTheArabicSizeAndResetRestoresTheDefault() {
        ActivityConfigQuran activity = Robolectric.buildActivity(ActivityConfigQuran.class).setup().get();
        AppPreferences.setFontSizeArabi(activity, 0);
        int defaultSize = AppPreferences.getFontSizeArabi(activity);

        ((SeekBar) activity.findViewById(R.id.sbConfigQuranArabicFontSize)).setProgress(10);
        // Progress 10 means 16 + 10 = 26 dp, which is stored in pixels.
        assertEquals(ViewUtils.dpToPx(activity, 26), AppPreferences.getFontSizeArabi(activity));

        activity.findViewById(R.id.txtConfigQuranArabicReset).performClick();
        assertEquals(defaultSize, AppPreferences.getFontSizeArabi(activity));
    }
}
