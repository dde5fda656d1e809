/*
 * Callbacks through which a word-based player asks whether a WordEntry may play and reports
 * errors, state, progress, seeks and track or title changes.
 */
package player;

import app.text.WordEntry;

public interface PlaybackCallback {


    Boolean canPlay(WordEntry ayahWord);


    void onError(String error);

    void onStateChanged(int page, String fileName);

    void onProgress(int duration, int position);

    void onSeek(int currentPosition);

    void onStart(int page, int sureId, String ayeFileName);

    void onPause(int page, int sureId, String ayeFileName);

    void onTrackChanged(String fileName);

    void onTitleChanged(String state, String title);

}
