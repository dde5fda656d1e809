/*
 * Drives QuranPlayer under Robolectric against empty mp3 files that ShadowMediaPlayer is told are
 * 1000 ms long. Each callback is recorded as a string in events, so a test can compare the whole
 * sequence at once. Each step idles the main looper before it asserts, so work the player queued
 * there has run. One test follows the end of one ayah into the next, with the page report between
 * them. The other clears the network and checks that a missing file ends in an error and STOP.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import app.text.WordEntry;
import path.StoragePaths;

/** Recitation: ayah after ayah from the reciter's files, with the page change and a missing file reported. */
@RunWith(RobolectricTestRunner.class)
public class QuranPlayerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ArrayList<String> events = new ArrayList<>();
    private String progress;

    /**
     * onStart is logged as "page" and onPause as "surah", the labels the expected strings use.
     * canPlay answers true, so no word is held back. onProgress overwrites a single field, so only
     * its latest report is checked.
     */
    private final PlaybackCallback callback = new PlaybackCallback() {
        public Boolean canPlay(WordEntry word) { return true; }
        public void onError(String error) { events.add("error " + error); }
        public void onStateChanged(int page, String key) { events.add("ayah " + page + " " + key); }
        public void onProgress(int duration, int position) { progress = duration + "/" + position; }
        public void onSeek(int repeats) { events.add("repeat " + repeats); }
        public void onStart(int page, int sure, String key) { events.add("page " + page + " " + sure + " " + key); }
        public void onPause(int page, int sure, String key) { events.add("surah " + page + " " + sure + " " + key); }
        public void onTrackChanged(String key) { }
        public void onTitleChanged(String state, String title) { }
    };

    /**
     * Creates an empty file named after the key in the sound directory's parhizgar folder. It
     * registers that path with ShadowMediaPlayer as 1000 ms long with no preparation delay, so the
     * player can prepare it without real audio.
     */
    private void ayahFile(String key) throws Exception {
        File dir = new File(new StoragePaths().getSoundDirectory(context) + "parhizgar");
        dir.mkdirs();
        File file = new File(dir, key + ".mp3");
        file.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void playsOnIntoTheNextAyahAndReportsThePageChange() throws Exception {
        ayahFile("001007");
        ayahFile("002001");
        QuranPlayer player = new QuranPlayer(context, callback);
        // 001007 is the last ayah of surah 1, so its completion must move on to 002001, which is
        // the first ayah of surah 2, on page 2.
        player.playAye("001007", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PLAY", player.getState());
        // Advancing the looper 100 ms moves the shadow player's position to 100 of its 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("1000/100", progress); // duration, then position, as the seek bar reads them
        // Simulates the end of 001007. The player must then report the new page and surah before
        // the new ayah's state.
        shadowOf(player.mediaPlayer).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ayah 1 001007, page 2 2 002001, ayah 2 002001]", events.toString());
        player.stop();
        assertEquals("STOP", player.getState());
    }

    @Test
    public void aMissingFileOfflineAsksForTheDownload() {
        // Clearing the active network leaves the player no way past 112001, whose file was never
        // created here.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        QuranPlayer player = new QuranPlayer(context, callback);
        player.playAye("112001", 604);
        shadowOf(Looper.getMainLooper()).idle();
        // The ayah state is still reported before the error.
        assertEquals("[ayah 604 112001, error FileNotFound]", events.toString());
        assertEquals("STOP", player.getState());
    }
}
