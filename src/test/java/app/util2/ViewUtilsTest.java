/*
 * Checks ViewUtils' Persian-digit formatting, the mapping between font-size bar progress, dp and
 * stored pixel sizes, and the playback helpers that format milliseconds and convert between
 * position and percent.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ViewUtilsTest {

    @Test
    public void numbersTakePersianDigits() {
        assertEquals("۱۴۰۳", ViewUtils.formatNumber(1403));
        assertEquals("آیه ۱۲:۰۵", ViewUtils.toPersianDigits("آیه 12:05"));
    }

    @Test
    public void fontSizeProgressMapping() {
        Context context = RuntimeEnvironment.getApplication();
        // The bars run over sizes 16..50 dp; the stored sizes are pixels (density 2 here).
        assertEquals(32, ViewUtils.fromProgress(context, 16));
        assertEquals(16, ViewUtils.pxToDp(context, 32));
        assertEquals(100, ViewUtils.getFontSizePercent(context, AppPreferences.getFontSizeFarsiDefault(context)));
        // At density 2, 36 dp is 72 px, and a size of 71 px comes back as 72, so scaleFontSize
        // does not return an off-step pixel size unchanged.
        assertEquals(ViewUtils.dpToPx(context, 36), ViewUtils.scaleFontSize(context, ViewUtils.dpToPx(context, 36) - 1));
    }

    @Test
    public void playbackProgress() {
        assertEquals("01:05", ViewUtils.formatTime(65_000));
        assertEquals(25, ViewUtils.calculateProgress(50_000, 200_000));
        // A zero duration yields 0 instead of a division by zero; 25 percent of 200,000 ms seeks
        // back to 50,000.
        assertEquals(0, ViewUtils.calculateProgress(5, 0));
        assertEquals(50_000, ViewUtils.calculateSeekPosition(25, 200_000));
    }
}
