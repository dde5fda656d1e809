/*
 * Checks AppConfig's naming helpers against the resource lists they index into. It also checks how
 * AppConfig handles server status codes, by reading the token, expiry and preference stores
 * afterwards. The config singleton and the application context are fields shared by the tests in
 * the class.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.negahetazheco.brarano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.prefs.AppPreferences;
import storage.prefs.ExpireStore;
import storage.prefs.TokenStore;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AppConfig config = AppConfig.getInstance();

    @Test
    public void audioFileNamesArePaddedToThreeDigits() {
        // The download queue names files formatNumber(surah) + formatNumber(ayah) + Extension;
        // the players look for the ayah key "SSSAAA" + ".mp3" and the download screen counts
        // files by the surah prefix.
        String name = AppConfig.formatNumber(2) + AppConfig.formatNumber(255) + config.Extension;
        // 2 pads to 002 and 255 stays 255, giving 002255 before the extension.
        assertEquals("002255.mp3", name);
        assertTrue(name.startsWith(AppConfig.getSurahFilePrefix(2)));
        // Prefixes have three digits, so surah 11's prefix, 011, does not match the name beginning
        // 114. A bare 11 would match it.
        assertFalse(AppConfig.formatNumber(114).startsWith(AppConfig.getSurahFilePrefix(11)));
    }

    @Test
    public void translationAndTafsirKeysComeFromTheirLists() {
        // The boolean picks the list: true reads the translation array, false reads the tafsir
        // array, and the number is the index into it.
        assertEquals(context.getResources().getStringArray(R.array.db_ename_tarjome)[2], config.getDbName(context, true, 2));
        assertEquals(context.getResources().getStringArray(R.array.db_ename_tafsir)[1], config.getTranslationKey(context, false, 1));
    }

    @Test
    public void fontKeysNameFilesOfTheFontLists() {
        for (String key : new String[]{"authman", "lotusbold", "iransans", "nabi"})
            assertTrue(key, AppPreferences.getArabiFonts(context).contains(config.getFontFileName(key)));
        assertTrue(AppPreferences.getFarsiFonts(context).contains(config.getFontFileName("shabnam")));
        assertTrue(AppPreferences.getGalretiaArabiFonts(context).contains(config.getFontFileName("neirizi1")));
    }

    @Test
    public void lostSessionCodesSignOutAndResetPaidChoices() {
        // A token, an expiry time of 0 and a translation choice of 3 give the later checks values
        // to see kept or reset.
        TokenStore.getInstance(context).setToken("t1");
        ExpireStore.getInstance(context).setExpireTime(0);
        AppPreferences.setTarjomehId(context, 3);

        // A 500 leaves the token in place and leaves isLimited false.
        config.handleErrorCode(context, 500);
        assertEquals("t1", TokenStore.getInstance(context).getToken());
        assertFalse(config.isLimited(context));

        // A 401 empties the token, makes isLimited true and resets the translation choice to 0.
        config.handleResponseCode(context, 401);
        assertEquals("", TokenStore.getInstance(context).getToken());
        assertTrue(config.isLimited(context));
        assertEquals(0, AppPreferences.getTarjomehId(context));
    }
}
