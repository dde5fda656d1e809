/*
 * Callbacks AudioPlayer uses to ask whether a Chapter may play and to report state, progress,
 * errors, seeks and a missing file.
 */
package player;

import app.model3.Chapter;

public interface PlayerCallback {

    Boolean canPlay(Chapter chapter);

    void onStateChanged(int currentState, String title);

    void onProgress(int duration, int position);

    void onError(String msg);

    void onSeek(int seek);

    void onFileMissing(boolean visibility);

}
