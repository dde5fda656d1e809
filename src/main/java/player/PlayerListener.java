/*
 * Callbacks SimpleAudioPlayer uses to ask whether a Slot may play and report playback.
 */
package player;

import download.Slot;

public interface PlayerListener {
    void onError(String msg);
    void onProgress(int max, int progress);
    void onStateChanged(int newState);
    void onStart();
    Boolean canPlay(Slot slot);
}
