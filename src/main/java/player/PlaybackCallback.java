package player;

import app.text.WordEntry;

public interface PlaybackCallback {


    /**
     * Returns a boxed Boolean; a null result throws wherever it is unboxed as a condition.
     */
    Boolean canPlay(WordEntry wordText);


    void onError(String error);

    void onStateChanged(int State, String wordText);

    void onProgress(int duration, int position);

    void onSeek(int currentPosition);

    void onStart(int duration, int currentPosition, String wordText);

    void onPause(int duration, int currentPosition, String wordText);

    void onTrackChanged(String wordText);

    void onTitleChanged(String title, String wordText);

}
