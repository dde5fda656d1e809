package config;

import android.content.Context;

import com.negahetazheco.brarano.R;

import java.util.Locale;

import app.prefs.AppPreferences;
import storage.prefs.AccountInfoStore;
import storage.prefs.ExpireStore;
import storage.prefs.TokenStore;

/**
 * App-wide constants (bundled database and audio file names, play-mode values) and the session
 * policy: what an expired subscription, a logout and a failed request do.
 */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    /** Audio file extension used when downloaded files are named and looked up. */
    public final String AUDIO_EXTENSION = ".mp3";
    public final String Extension = AUDIO_EXTENSION;
    public final String DIR_ZEKR_STREAM_EXT = AUDIO_EXTENSION;

    /** AppPreferences.getQuranViewType value of the page view (2 is the surah view). */
    public final int PAGE_VIEW_TYPE = 1;
    /** AppPreferences.getPlaySoundMode values: 0 repeats all pages or surahs. */
    public final int REPEAT_PAGE = 1;
    public final int NO_REPEAT_PAGES = 2;
    /** AppPreferences.getGalretiaPlaySoundMode value that plays a track once (1 repeats it). */
    public final int PLAY_SOUND_NO_REPEAT = 0;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public static AppConfig getConfig() {
        return instance;
    }

    /**
     * Three digits, as surah and ayah numbers stand in audio file names: 2 gives "002", so ayah 7
     * of surah 2 is "002007".
     */
    public static String formatNumber(int number) {
        return String.format(Locale.ENGLISH, "%03d", number);
    }

    /** The part that every audio file name of a surah starts with. */
    public static String getSurahFilePrefix(int surah) {
        return formatNumber(surah);
    }

    /** Quran text database (tables Aye, Sure, ...), a zipped asset. */
    public String getAlternateQuranDbName() {
        return "quran.neoz";
    }

    /** Galretia content database (category, items, madah, Lines), a zipped asset. */
    public String getQuranDbName() {
        return "galretia.neoz";
    }

    /** User data database (Bookmark, Note, Zekr and Telralor tables), a zipped asset. */
    public String getQuranDataDbName() {
        return "qurandata.neoz";
    }

    /**
     * Tortator database. It is downloaded as the zip getTortatorFileName names and unzipped beside
     * it, so both names are the same.
     */
    public String getDatabaseFileName() {
        return getTortatorFileName();
    }

    public String getTortatorFileName() {
        return "tortator.neoz";
    }

    /**
     * File name, without ".neo", of translation (tarjome) or tafsir number id; the same text is
     * the name of its table.
     */
    public String getDbName(Context context, boolean tarjome, int id) {
        return context.getResources().getStringArray(tarjome ? R.array.db_ename_tarjome : R.array.db_ename_tafsir)[id];
    }

    public String getDatabaseName(Context context, boolean tarjome, int id) {
        return getDbName(context, tarjome, id);
    }

    public String getTranslationKey(Context context, boolean tarjome, int id) {
        return getDbName(context, tarjome, id);
    }

    /**
     * Asset font file of a font key, one of the names in the ARRAY_FONT_* arrays.
     */
    public String getFontFileName(String key) {
        switch (key) {
            case "authman":
                return "AUthman.ttf";
            case "shabnam":
                return "BShabnam.ttf";
            default:
                return key + ".ttf";
        }
    }

    /** Without a running subscription only the first tafsir may be chosen. */
    public boolean isLimited(Context context) {
        return ExpireStore.getInstance(context).isExpired();
    }

    /**
     * Called when the subscription has expired: translation and tafsir go back to the free first
     * entry.
     */
    public void handleExpiration(Context context) {
        AppPreferences.setTarjomehId(context, 0);
        AppPreferences.setTafsirId(context, 0);
    }

    /** Signs out locally: token, account and subscription are forgotten. */
    public void clearSession(Context context) {
        TokenStore.getInstance(context).setToken("");
        AccountInfoStore.getInstance(context).clear();
        ExpireStore.getInstance(context).clear();
        handleExpiration(context);
    }

    public void onUnauthorized(Context context) {
        clearSession(context);
    }

    /**
     * Hook for a failed server request: 401 (unknown user) and 404 (bad signature) end the
     * session.
     */
    public void handleResponseCode(Context context, int code) {
        if (code == 401 || code == 404)
            clearSession(context);
    }

    public void handleErrorCode(Context context, int code) {
        handleResponseCode(context, code);
    }

    public void setLastErrorCode(Context context, int code) {
        handleResponseCode(context, code);
    }
}
