/*
 * Checks that the folders and file name the download queue uses are the same ones that the pickers
 * count and the players open. The folders come from StoragePaths and the name pattern from
 * AppConfig.
 */
package player;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import config.AppConfig;
import path.StoragePaths;

/**
 * The queue downloads a file into the folder and under the name that the pickers count and the
 * players open.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadAndPlayPathsTest {

    @Test
    public void downloadsLandWhereThePickersAndPlayersLook() {
        Context context = RuntimeEnvironment.getApplication();
        StoragePaths paths = new StoragePaths();
        assertEquals(paths.getQuranFolder1(context), paths.getQuranSoundPath(context));
        assertEquals(paths.getQuranFolder1(context), paths.getSoundDirectory(context));
        assertEquals(paths.getQuranFolder2(context), paths.getTarjomehSoundPath(context));
        assertEquals(paths.getQuranFolder3(context), paths.getTafsirSoundPath(context));
        // The chapter audio folder, the slot audio folder and the base path must all be one
        // folder.
        assertEquals(paths.getGalretiaFolder(context), paths.getChapterAudioDir(context));
        assertEquals(paths.getGalretiaFolder(context), paths.getBasePath(context));
        assertEquals(paths.getSlotAudioDir(context), paths.getBasePath(context));

        AppConfig config = AppConfig.getInstance();
        assertEquals(".mp3", config.Extension);
        // Both extension fields must read .mp3.
        assertEquals(config.Extension, config.AUDIO_EXTENSION);
        // 33 and 56 pad to 033056, and the first three characters are the surah prefix.
        String queued = AppConfig.formatNumber(33) + AppConfig.formatNumber(56) + config.Extension;
        assertEquals("033056.mp3", queued);
        assertEquals(AppConfig.getSurahFilePrefix(33), queued.substring(0, 3));
    }
}
