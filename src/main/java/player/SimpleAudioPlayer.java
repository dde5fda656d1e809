/*
 * Plays the stored audio of one Slot, fixed by the id passed to the constructor, and reports to a
 * PlayerListener. play() sets the state to 1 (playing), then loadTrack fetches the slot from
 * SlotRepository, asks canPlay and, for an enabled slot, prepares a new MediaPlayer on the slot
 * audio folder plus id plus the audio extension. The prepared listener starts audio only while the
 * state is still playing, and completion returns the state to 0. progressRunnable, posted through
 * a Handler, reports duration and position until pause, stop, completion or a failed load removes
 * it.
 */
package player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import com.obvaria.brarano.playSound.NotificationPlaySound;
import com.negahetazheco.brarano.R;

import java.io.File;

import app.prefs.AppPreferences;
import app.util2.DebugLog;
import app.util2.ValidationUtils;
import app.util2.ViewUtils;
import config.AppConfig;
import data.SlotRepository;
import download.Slot;
import path.StoragePaths;

public class SimpleAudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    private MediaPlayer mediaPlayer;
    /**
     * Slot id loaded by every play(); it is set only in the constructor.
     */
    private int trackId;
    private int duration;
    private FileDownloader downloader;
    private int state = 0;
    private Handler handler = new Handler();
    /**
     * Reposts itself with a 1 ms delay whatever the state, so progress is sent as often as the
     * Handler allows until removeCallbacks runs; nothing is sent before a duration is known.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (duration > 0) {
                int totalDuration = mediaPlayer.getDuration();
                int currentPosition = mediaPlayer.getCurrentPosition();
                callback.onProgress(totalDuration, currentPosition);
            }
            handler.postDelayed(this, 1);
        }
    };

    private Context context;
    private PlayerListener callback;

    public SimpleAudioPlayer(Context context, int songId, PlayerListener callback) {
        this.context = context;
        this.callback = callback;
        this.trackId = songId;
    }

    /**
     * The old player is stopped if playing, reset and released before a new one is returned.
     */
    private MediaPlayer recreatePlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        return new MediaPlayer();
    }

    private void loadTrack() {
        Slot item = SlotRepository.getSlot(context, trackId);
        // A missing slot gives an empty error message and no state callback.
        if (item == null) {
            state = 0;
            callback.onError("");
        } else if (callback.canPlay(item)) {
            if (item.isEnabled()) {
                mediaPlayer = recreatePlayer(mediaPlayer);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        duration = mediaPlayer.getDuration();
                        if (getState().equals("PLAY")) {
                            mediaPlayer.start();
                            callback.onStart();
                        }
                        callback.onStateChanged(state);
                    }
                });
                // The track is never replayed here: completion always ends playback and stops
                // progress.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        handler.removeCallbacks(progressRunnable);
                        state = 0;
                        callback.onStateChanged(state);
                    }
                });

                String fileName = new StoragePaths().getSlotAudioDir(context) + item.getId() + AppConfig.getInstance().AUDIO_EXTENSION;
                File file = new File(fileName);
                mediaPlayer = setSourceAndPrepare(mediaPlayer, file.toString());
                // Progress starts before the null check; a failed prepare then removes it again,
                // reports the error and sends state 0.
                startProgressUpdates();
                if (mediaPlayer == null) {
                    handler.removeCallbacks(progressRunnable);
                    callback.onError(context.getResources().getString(R.string.err_play_file));
                    state = 0;
                    callback.onStateChanged(state);
                }
            } else {
                // A disabled slot only resets the state; no callback is sent.
                state = 0;
            }
        } else {
            // Refused by canPlay: the stopped state is reported.
            state = 0;
            callback.onStateChanged(state);
        }
    }

    /**
     * Failures of setDataSource or prepare are printed; the player is then released and null is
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
        // Earlier posts are not removed first, unlike AudioPlayer's version of this method.
        handler.postDelayed(progressRunnable, 100);
    }

    /**
     * 2 gives "PAUSE", 1 gives "PLAY", and 0 or any other value gives "STOP".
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
        // The state and callback change first; the MediaPlayer is paused only if it is actually
        // playing.
        if (getState().equals("PLAY")) {
            state = 2;
            callback.onStateChanged(state);
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                handler.removeCallbacks(progressRunnable);
            }
        }
    }

    public void play() {
        // Playing is set before loading so the prepared listener starts audio; calling it while
        // playing reloads the slot from the start.
        state = 1;
        loadTrack();
    }


    public void resume() {
        if (getState().equals("PAUSE")) {
            state = 1;
            callback.onStateChanged(state);
            if (mediaPlayer != null) {
                mediaPlayer.start();
                startProgressUpdates();
            }
        }
    }

    public void seekTo(int value, boolean isPercent) {
        if (!ValidationUtils.isNull(mediaPlayer)) {
            // With isPercent the value is converted by calculateSeekPosition against the duration;
            // otherwise it is a position in milliseconds passed straight to MediaPlayer.seekTo.
            if (isPercent) {
                int seekPosition = ViewUtils.calculateSeekPosition(value, mediaPlayer.getDuration());
                mediaPlayer.seekTo(seekPosition);
            } else {
                mediaPlayer.seekTo(value);
            }
        }
    }

    /**
     * Completion through this class's own listener stops and releases everything.
     */
    public void onCompletion(MediaPlayer mp) {
        stop();
    }

    public void onPrepared(MediaPlayer mp) {
        if (mediaPlayer != null) {
            duration = mediaPlayer.getDuration();
            mediaPlayer.start();
        }
    }

    public void onSeekComplete(MediaPlayer mp) {
    }

    public void stop() {
        // Any download is cancelled first; the state change runs only when not already stopped,
        // so repeated calls send one state change. The player is then released.
        if (this.downloader != null) {
            this.downloader.cancel();
        }
        if (state != 0) {
            state = 0;
            callback.onStateChanged(state);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                handler.removeCallbacks(progressRunnable);
            }
            if (AppPreferences.getPlaySoundManagementInNotification(context)) {
                NotificationPlaySound.cancelNotification();
            }
        }
        if (mediaPlayer != null) {
            handler.removeCallbacks(progressRunnable);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
