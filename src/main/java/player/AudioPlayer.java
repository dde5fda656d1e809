/*
 * Plays a locally stored audio file for an item chosen by index and reports to a PlayerCallback,
 * keeping a play state of 0 (stopped), 1 (playing) or 2 (paused). play(index) sets the state to
 * playing before startTrack resolves the item through ItemDao and MadahDao, asks canPlay, builds
 * the file path and prepares a fresh MediaPlayer. The prepared listener starts audio only if the
 * state is still playing at that moment. A Handler reposts progressRunnable every 100 ms to report
 * duration and position, and pause, stop and a non-repeating completion remove it.
 */
package player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import com.obvaria.brarano.playSound.NotificationPlaySound;
import com.negahetazheco.brarano.R;

import java.io.File;

import app.model3.Chapter;
import app.model3.Chapter2;
import app.prefs.AppPreferences;
import app.store.ItemDao;
import app.store.MadahDao;
import app.util2.DebugLog;
import app.util2.ValidationUtils;
import app.util2.ViewUtils;
import config.AppConfig;
import path.StoragePaths;

public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    private MediaPlayer mediaPlayer;
    private int duration;
    private FileDownloader downloader;
    /**
     * 0 stopped, 1 playing, 2 paused, as mapped by getState; each path in startTrack that gives up
     * on a track sets it back to 0.
     */
    private int state = 0;
    private Handler handler = new Handler();
    /**
     * Reports only once a prepared duration exists, but reposts itself in every case, so it keeps
     * running every 100 ms until removeCallbacks is called.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (duration > 0) {
                int totalDuration = mediaPlayer.getDuration();
                int currentPosition = mediaPlayer.getCurrentPosition();
                callback.onProgress(totalDuration, currentPosition);
            }
            handler.postDelayed(this, 100);
        }
    };

    private PlayerCallback callback;

    private Context context;
    private Chapter2 currentItem;
    /**
     * Index given to the last play(int); play() plays it again when not paused.
     */
    private int currentIndex;

    public AudioPlayer(Context context, PlayerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * The old player is stopped if playing, reset and released before a new one is returned, so
     * its native resources are freed before replacement.
     */
    private MediaPlayer recreatePlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        return new MediaPlayer();
    }

    private void startTrack(int index) {
        Chapter item = ItemDao.find(context, index);
        if (item == null) {
            state = 0;
            callback.onError("");
            return;
        }
        // The item's word offset at its current position selects the Chapter2 whose title and
        // folder build the path below.
        currentItem = MadahDao.findChapter(context, item.getWordOffsets()[item.getPosition()]);
        if (currentItem == null) {
            state = 0;
            callback.onError("");
            return;
        }
        // Refused by canPlay: the state falls back to stopped and listeners get the title prefixed
        // with "a".
        if (!callback.canPlay(item)) {
            state = 0;
            callback.onStateChanged(0, currentItem != null ? ("a" + currentItem.getTitle()) : null);
        } else if (currentItem != null) {
            // Path is <Galretia folder><folder>/<word text><AUDIO_EXTENSION>, where downloads are saved.
            String item2 = new StoragePaths().getGalretiaFolder(context) + currentItem.getFolder() + "/" + item.getWordTexts()[item.getPosition()] + AppConfig.getInstance().AUDIO_EXTENSION;
            File file = new File(item2);
            if (file.exists()) {
                mediaPlayer = recreatePlayer(mediaPlayer);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        duration = mediaPlayer.getDuration();
                        if (getState().equals("PLAY")) {
                            mediaPlayer.start();
                            callback.onSeek(index);
                        }
                        callback.onStateChanged(state, currentItem != null ? ("a" + currentItem.getTitle()) : null);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        // In no-repeat mode playback ends and progress stops; any other mode calls
                        // startTrack with the same index, which builds a new player and, since the
                        // state is still 1, starts again.
                        int galretiaPlaySound = AppPreferences.getGalretiaPlaySoundMode(context);
                        if (galretiaPlaySound == AppConfig.getInstance().PLAY_SOUND_NO_REPEAT) {
                            state = 0;
                            handler.removeCallbacks(progressRunnable);
                            callback.onStateChanged(state, currentItem != null ? ("a" + currentItem.getTitle()) : null);
                        } else {
                            startTrack(index);
                        }
                    }
                });
                // The listeners are set before this synchronous prepare; a null result means the
                // player was already released there, so only the state and the error remain to
                // update.
                mediaPlayer = setSourceAndPrepare(mediaPlayer, file.toString());
                if (mediaPlayer == null) {
                    state = 0;
                    callback.onError(context.getResources().getString(R.string.err_play_file));
                } else {
                    startProgressUpdates();
                }
            } else {
                // A missing file is not fetched here; the state resets and onFileMissing(false) is
                // sent instead.
                state = 0;

                callback.onFileMissing(false);
            }
        }
    }

    /**
     * Failures of setDataSource or prepare are printed, the player is released and null is
     * returned.
     */
    private MediaPlayer setSourceAndPrepare(MediaPlayer mp, String path) {
        try {
            mp.setDataSource(path);
            mp.prepare();
        } catch (Exception e) {
        	e.printStackTrace();
        	mp.release();
        	return null;
        }
        return mp;
    }


    private void startProgressUpdates() {
        DebugLog.print("updateProgressBar");
        // Removing first keeps a single chain of progressRunnable posts when a track restarts or
        // resumes.
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, 100);
    }

    /**
     * 2 gives "PAUSE", 1 gives "PLAY", and 0 or any other value gives "STOP"; callers compare
     * these strings.
     */
    public String getState() {
        if (state == 2) {
            return "PAUSE";
        }
        return state == 1 ? "PLAY" : "STOP";
    }

    public String getPlayState() {
        return getState();
    }

    public void pause() {
        // The state and callback change first; the MediaPlayer itself is paused only if it is
        // actually playing.
        if (getState().equals("PLAY")) {
            state = 2;
            callback.onStateChanged(state, !ValidationUtils.isNull(currentItem) ? ("a" + currentItem.getTitle()) : null);
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                handler.removeCallbacks(progressRunnable);
            }
        }
    }

    public void play(int index) {
        // The state is set to playing before the track loads, since the prepared listener starts
        // audio only in that state.
        state = 1;
        currentIndex = index;
        startTrack(index);
    }

    /**
     * The notification's play button: continues a paused item, else plays the last item again.
     */
    public void play() {
        if (getState().equals("PAUSE")) resume();
        else play(currentIndex);
    }

    /**
     * Completion through this class's own listener stops everything, including release of the
     * player.
     */
    public void onCompletion(MediaPlayer mp) {
        stop();
    }

    /**
     * Records the duration, which lets progressRunnable start reporting, and starts the player.
     */
    public void onPrepared(MediaPlayer mp) {
        if (mediaPlayer != null) {
            duration = mediaPlayer.getDuration();
            mediaPlayer.start();
        }
    }

    public void onSeekComplete(MediaPlayer mp) {
    }

    public void resume() {
        // Does nothing unless paused; a stopped player is restarted only through play.
        if (getState().equals("PAUSE")) {
            state = 1;
            callback.onStateChanged(state, !ValidationUtils.isNull(currentItem) ? ("a" + currentItem.getTitle()) : null);
            if (mediaPlayer != null) {
                mediaPlayer.start();
                startProgressUpdates();
            }
        }
    }

    public void seekTo(int percent) {
        if (!ValidationUtils.isNull(mediaPlayer)) {
            // percent is converted with calculateSeekPosition against the duration, as in the percent
            // path of SimpleAudioPlayer.
            mediaPlayer.seekTo(ViewUtils.calculateSeekPosition(percent, mediaPlayer.getDuration()));
        }
    }

    public void stop() {
        // Any download is cancelled first; the state change runs only when not already stopped,
        // so repeated calls send one state change. The player is then released.
        if (this.downloader != null) {
            this.downloader.cancel();
        }
        if (state != 0) {
            state = 0;
            callback.onStateChanged(state, !ValidationUtils.isNull(currentItem) ? ("a" + currentItem.getTitle()) : null);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                handler.removeCallbacks(progressRunnable);
            }
            // The notification is cancelled only when
            // AppPreferences.getPlaySoundManagementInNotification is true.
            if (AppPreferences.getPlaySoundManagementInNotification(context)) {
                NotificationPlaySound.cancelNotification();
            }
        }
        // Runs even when already stopped, so stop() also frees a player kept after a non-repeating
        // completion.
        if (mediaPlayer != null) {
            handler.removeCallbacks(progressRunnable);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
