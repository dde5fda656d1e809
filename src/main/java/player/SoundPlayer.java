/*
 * Plays short sounds from a file path or an app asset through one static MediaPlayer shared by
 * every SoundPlayer instance. Each play call first releases whatever that shared player holds, so
 * a new sound cuts off the previous one. Preparation is asynchronous and the sound starts in the
 * prepared callback; what happens at the end depends on the completion listener in use.
 */
package player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import app.util2.ValidationUtils;

public class SoundPlayer {
    /**
     * Static, so isPlaying and release on any instance act on a sound started by any other.
     */
    private static MediaPlayer sharedPlayer;
    /**
     * Used only by playAsset; playFromPath takes its own listener.
     */
    private MediaPlayer.OnCompletionListener completionListener;
    private Context context;

    public SoundPlayer(Context context) {
        this.context = context;
    }

    public SoundPlayer(Context context, MediaPlayer.OnCompletionListener listener) {
        this.context = context;
        this.completionListener = listener;
    }

    /** @noinspection DataFlowIssue*/
    private static void startPlayer(MediaPlayer player) {
        // Starts the static player, not the argument.
        sharedPlayer.start();
    }

    public Boolean isPlaying() {
        return (sharedPlayer != null) && sharedPlayer.isPlaying();
    }

    public void release() {
        if (!ValidationUtils.isNull(sharedPlayer)) {
            try {
                sharedPlayer.release();
                // The field is cleared only if release() did not throw.
                sharedPlayer = null;
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }

    public void playFromPath(String path, MediaPlayer.OnCompletionListener listener) {
        release();
        try {
        	sharedPlayer = new MediaPlayer();
            sharedPlayer.setDataSource(path);
            // With a null listener no completion handler is set, so the finished player stays in
            // sharedPlayer until the next release.
            if (!ValidationUtils.isNull(listener)) {
                sharedPlayer.setOnCompletionListener(listener);
            }
            sharedPlayer.setOnPreparedListener((MediaPlayer mp) -> {
                startPlayer(mp);
            });
            sharedPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    public void playAsset(final String name) {
        release();
        try {
        	sharedPlayer = new MediaPlayer();
            AssetFileDescriptor assets = context.getAssets().openFd(name);
            sharedPlayer.setDataSource(assets.getFileDescriptor(), assets.getStartOffset(), assets.getLength());
            // The descriptor is closed once the data source is set.
            assets.close();
            sharedPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    if (!ValidationUtils.isNull(sharedPlayer)) {
                        sharedPlayer.start();
                    }
                }
            });
            sharedPlayer.prepareAsync();
            // A supplied listener takes over completion and the player is not released here; the
            // default one stops, resets and releases it and clears the static field.
            if (!ValidationUtils.isNull(this.completionListener)) {
            	sharedPlayer.setOnCompletionListener(this.completionListener);
            } else {
                sharedPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        mp.stop();
                        mp.reset();
                        mp.release();
                        sharedPlayer = null;
                    }
                });
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
