package player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.negahetazheco.brarano.R;

import java.io.File;
import java.util.ArrayList;

import app.prefs.AppPreferences;
import app.quran.data.AyahLookup;
import app.quran.data.Reciter;
import app.text.WordEntry;
import app.util2.ViewUtils;
import config.AppConfig;
import path.StoragePaths;

/**
 * Recitation player of the Quran screens. It plays ayah after ayah (keys "SSSAAA") from the
 * reciters that the sound composition names, fetching each file with FileDownloader when it is not
 * on disk, and repeats each ayah as the repeat preference says. States: "PLAY", "PAUSE", "STOP".
 * The callback hears canPlay before each ayah, onStateChanged(page, key) when one begins,
 * onStart(page, surah, key) when the page changes (page view) or onPause(page, surah, key) when the
 * surah changes (surah view), onSeek(repeats left), onProgress(duration, position) and
 * onTitleChanged(state, reciter image).
 */
public class QuranPlayer {

    /** One reciter of the composition: its url, its folder and its image name. */
    static class Track {
        final String baseUrl, surah, text;
        final boolean quran, withBesm;

        Track(Reciter reciter, boolean quran) {
            baseUrl = reciter.url;
            surah = reciter.folder;
            text = reciter.image;
            withBesm = reciter.withBesm == 1;
            this.quran = quran;
        }
    }

    final Context context;
    final PlaybackCallback callback;
    FileDownloader downloader;
    final Handler handler = new Handler(Looper.getMainLooper());
    MediaPlayer mediaPlayer;
    String surahId;
    Track currentItem;
    private final ArrayList<Track> items = new ArrayList<>();
    private String state = "STOP";
    private int page, sure, repeatLeft;

    final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && "PLAY".equals(state)) {
                callback.onProgress(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
            }
            handler.postDelayed(this, 100);
        }
    };

    public QuranPlayer(Context context, PlaybackCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public String getState() {
        return state;
    }

    /** "QURAN" while the Quran reciter plays, "TARJOMEH" while the translation reciter does. */
    public String getMode() {
        return currentItem == null || currentItem.quran ? "QURAN" : "TARJOMEH";
    }

    /** Starts at the ayah key; composition 0 Quran, 1 translation, 2 Quran then translation, 3 the reverse. */
    public void playAye(String ayahId, int page) {
        stop();
        WordEntry word = AyahLookup.getAyahById(context, ayahId);
        Reciter quran = Reciter.getReciter(context, AppPreferences.getReciterId(context));
        Reciter tarjomeh = Reciter.getReciter(context, AppPreferences.getTarjomehReciterId(context));
        int composition = AppPreferences.getPlaySoundComposition(context);
        items.clear();
        if (composition != 1 && quran != null) items.add(new Track(quran, true));
        if (composition != 0 && tarjomeh != null) items.add(composition == 3 ? 0 : items.size(), new Track(tarjomeh, false));
        if (word == null || items.isEmpty()) {
            callback.onError("");
            return;
        }
        this.page = page;
        currentItem = items.get(0);
        if (callback.canPlay(word)) {
            state = "PLAY";
            begin(word);
        }
    }

    private void begin(WordEntry word) {
        surahId = word.text;
        page = word.page;
        sure = word.sure;
        repeatLeft = AppPreferences.getRepeatAyeSoundStatus(context) ? AppPreferences.getRepeatAyeSound(context) : 1;
        callback.onStateChanged(page, surahId);
        playAyah(0);
    }

    /** Plays track position of the current ayah; past the last track the ayah repeats or the next one begins. */
    void playAyah(int position) {
        if (!"PLAY".equals(state)) return;
        if (position < items.size()) {
            currentItem = items.get(position);
            String folder = getBaseFolder() + currentItem.surah;
            WordEntry word = AyahLookup.getAyahById(context, surahId);
            if (currentItem.withBesm && word.aye == 1 && word.sure != 1 && word.sure != 9) {
                downloader = new FileDownloader(context, new DownloadListenerImpl(this, position, word), 1, currentItem.baseUrl, folder, "001001" + AppConfig.getInstance().DIR_ZEKR_STREAM_EXT);
            } else {
                downloader = new FileDownloader(context, new FileDownloader.DownloadListener() {
                    public void onError(String s) {
                        handler.post(() -> {
                            stop();
                            callback.onError(s);
                        });
                    }

                    public void onFinished(int status, File file) {
                        if (status >= 0) handler.post(() -> playDownloaded(position, file));
                    }

                    public void onProgress(long total, long downloaded, int percent) {
                    }

                    public void onStart() {
                    }
                }, 1, currentItem.baseUrl, folder, surahId + AppConfig.getInstance().DIR_ZEKR_STREAM_EXT);
            }
            downloader.download();
        } else if (--repeatLeft > 0) {
            callback.onSeek(repeatLeft);
            playAyah(0);
        } else {
            WordEntry next = AyahLookup.getNextAyah(context, surahId);
            currentItem = items.get(0);
            if (next == null || !callback.canPlay(next)) {
                stop();
                return;
            }
            boolean pageView = AppPreferences.getQuranViewType(context) == AppConfig.getInstance().PAGE_VIEW_TYPE;
            if (pageView ? next.page != page : next.sure != sure) {
                if (pageView) callback.onStart(next.page, next.sure, next.text);
                else callback.onPause(next.page, next.sure, next.text);
            }
            if ("PLAY".equals(state)) begin(next);
        }
    }

    /** The Quran reciters' files lie under the sound folder, the translation reciters' under their own. */
    String getBaseFolder() {
        StoragePaths paths = new StoragePaths();
        return currentItem.quran ? paths.getSoundDirectory(context) : paths.getTarjomehSoundPath(context);
    }

    void playDownloaded(int position, File file) {
        if (!"PLAY".equals(state)) return;
        mediaPlayer = createPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            if ("PLAY".equals(state)) {
                mp.start();
                callback.onTrackChanged(surahId);
            }
            callback.onTitleChanged(state, currentItem.text);
        });
        mediaPlayer.setOnCompletionListener(new SajdeCompletion(this, position + 1));
        mediaPlayer = prepareSource(mediaPlayer, file.toString());
        startPlayback();
        if (mediaPlayer == null) {
            callback.onError(context.getString(R.string.err_play_file));
            handler.removeCallbacks(progressRunnable);
        }
    }

    MediaPlayer createPlayer() {
        if (mediaPlayer != null) mediaPlayer.release();
        return new MediaPlayer();
    }

    /** Returns null when the file cannot be prepared. */
    MediaPlayer prepareSource(MediaPlayer player, String path) {
        try {
            player.setDataSource(path);
            player.prepare();
            return player;
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            return null;
        }
    }

    void startPlayback() {
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, 100);
    }

    public void pause() {
        if ("PLAY".equals(state)) {
            state = "PAUSE";
            if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
            handler.removeCallbacks(progressRunnable);
            callback.onTitleChanged(state, currentItem.text);
        }
    }

    public void resume() {
        if ("PAUSE".equals(state)) {
            state = "PLAY";
            if (mediaPlayer != null) {
                mediaPlayer.start();
                startPlayback();
            } else {
                playAyah(0);
            }
            callback.onTitleChanged(state, currentItem.text);
        }
    }

    /** percent is the seek bar's 0–100 value. */
    public void seekTo(int percent) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(ViewUtils.calculateSeekPosition(percent, mediaPlayer.getDuration()));
        }
    }

    public void stop() {
        if (downloader != null) downloader.cancel();
        if (!"STOP".equals(state)) {
            state = "STOP";
            handler.removeCallbacks(progressRunnable);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            callback.onTitleChanged(state, currentItem == null ? null : currentItem.text);
        }
    }
}
