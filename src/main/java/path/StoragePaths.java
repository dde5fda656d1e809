package path;

import android.content.Context;

import java.io.File;

/**
 * The app's folders, in its private storage. Every getter returns a path ending in "/", and makes
 * the folder if it is missing, so callers append file names directly. Getters that name the same
 * folder are grouped: a file written through one is found through the others.
 */
public class StoragePaths {

    private String folder(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public String getRootDir(Context context) {
        return folder(context, "");
    }

    public String getImagesDir(Context context) {
        return folder(context, "images");
    }

    public String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/";
    }

    /** Databases: bundled, downloaded translations and tafsirs, Tortator. */
    public String getDataDir(Context context) {
        return folder(context, "data");
    }

    public String getDirectory(Context context) {
        return getDataDir(context);
    }

    public String getDatabaseDir(Context context) {
        return getDataDir(context);
    }

    public String getDatabaseDirectory(Context context) {
        return getDataDir(context);
    }

    public String getDataDirectory(Context context) {
        return getDataDir(context);
    }

    public String getStoragePath(Context context) {
        return getDataDir(context);
    }

    public String getRootPath(Context context) {
        return getDataDir(context);
    }

    public String getBaseDir(Context context) {
        return getDataDir(context);
    }

    /** Galretia reciter folders and Tortator audio. */
    public String getAudioDir(Context context) {
        return folder(context, "audio");
    }

    public String getBasePath(Context context) {
        return getAudioDir(context);
    }

    public String getChapterAudioDir(Context context) {
        return getAudioDir(context);
    }

    public String getSlotAudioDir(Context context) {
        return getAudioDir(context);
    }

    public String getGalretiaFolder(Context context) {
        return getAudioDir(context);
    }

    /** Quran recitation, one folder per reciter. */
    public String getQuranSoundPath(Context context) {
        return folder(context, "quran");
    }

    public String getQuranFolder1(Context context) {
        return getQuranSoundPath(context);
    }

    public String getSoundDirectory(Context context) {
        return getQuranSoundPath(context);
    }

    public String getSoundPath(Context context) {
        return getQuranSoundPath(context);
    }

    /** Translation recitation. */
    public String getTarjomehSoundPath(Context context) {
        return folder(context, "tarjomeh");
    }

    public String getQuranFolder2(Context context) {
        return getTarjomehSoundPath(context);
    }

    /** Tafsir recitation. */
    public String getTafsirSoundPath(Context context) {
        return folder(context, "tafsir");
    }

    public String getQuranFolder3(Context context) {
        return getTafsirSoundPath(context);
    }
}
