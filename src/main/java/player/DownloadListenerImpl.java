/*
 * Handles the outcome of a FileDownloader job for a QuranPlayer, keeping the player, a position
 * and a WordEntry given at construction. Statuses 0, 1 and 2, meaning a finished non-MP3 download,
 * a checked MP3 download or a file already present, build a player through createPlayer, prepare
 * the file and start playback. Status -1, sent when the downloader has no folder, is ignored; any
 * other status reports an unknown error. The player's fields and methods are used directly, so
 * this listener works on the player's own state.
 */
package player;

import android.media.MediaPlayer;

import com.negahetazheco.brarano.R;

import java.io.File;

import app.text.WordEntry;
import app.util2.DebugLog;
import config.AppConfig;

/** Plays a downloaded file and, once it ends, downloads the next one. */
class DownloadListenerImpl implements FileDownloader.DownloadListener {

    final QuranPlayer player;
    final int position;
    final WordEntry word;

    DownloadListenerImpl(QuranPlayer player, int position, WordEntry word) {
        this.player = player;
        this.position = position;
        this.word = word;
    }

    /**
     * When the file ends, a new FileDownloader stored on player.downloader fetches word.text plus
     * the stream extension into the base folder's surah folder, and a ready file goes to
     * playDownloaded with the same position.
     */
    private class CompletionListener implements MediaPlayer.OnCompletionListener {
        public void onCompletion(MediaPlayer mediaplayer)
        {
            DebugLog.print("setOnCompletionListener");
            player.downloader = new FileDownloader(player.context, new FileDownloader.DownloadListener() {

                public void onError(String s)
                {
                    if (player.callback != null)
                        player.callback.onError(s);
                }

                public void onFinished(int status, File file)
                {
                    switch (status)
                    {
                    // -1 is silent; other unknown statuses give an error only when the player
                    // still has a callback.
                    default:
                        if (status != -1 && player.callback != null)
                            player.callback.onError(player.context.getResources().getString(R.string.err_unknown));
                        break;

                    case 1:
                    case 0:
                    case 2:
                        DebugLog.print("onDownloadCompelete " + file.getPath());
                        player.playDownloaded(position, file);
                        break;
                    }
                }

                public void onProgress(long total, long downloaded, int percent)
                {
                }

                public void onStart()
                {
                }
            }, 1, player.currentItem.baseUrl, player.getBaseFolder() + player.currentItem.surah, word.text + AppConfig.getInstance().DIR_ZEKR_STREAM_EXT);
            player.downloader.download();
        }
    }

    public void onError(String s)
    {
        player.callback.onError(s);
    }

    public void onFinished(int status, File file)
    {
        String errorMessage;
        switch (status)
        {
        default:
            // Status -1 comes from a downloader without a folder and reports nothing.
            if (status != -1)
            {
                errorMessage = player.context.getResources().getString(R.string.err_unknown);
                player.callback.onError(errorMessage);
                player.handler.removeCallbacks(player.progressRunnable);
            }
            break;

        case 1:
        case 0:
        case 2:
            player.mediaPlayer = player.createPlayer();
            player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                public void onPrepared(MediaPlayer mediaplayer)
                {
                    // Audio starts only if the player's state is still "PLAY" when preparation
                    // completes; the title is reported in every case, null when there is no
                    // current item.
                    if (player.getState().equals("PLAY"))
                    {
                        try
                        {
                            player.mediaPlayer.start();
                            player.callback.onTrackChanged(player.surahId);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace(); // Print the stack trace to diagnose the issue
                        }
                    }
                    player.callback.onTitleChanged(player.getState(), player.currentItem == null ? null : player.currentItem.text);
                }
            });
            player.mediaPlayer.setOnCompletionListener(new CompletionListener());
            // A null result from prepareSource means preparation failed; the error is then
            // reported and progress updates are removed after startPlayback.
            player.mediaPlayer = player.prepareSource(player.mediaPlayer, file.toString());
            player.startPlayback();
            if (player.mediaPlayer == null)
            {
                errorMessage = player.context.getResources().getString(R.string.err_play_file);
                player.callback.onError(errorMessage);
                player.handler.removeCallbacks(player.progressRunnable);
            }
            break;
        }
    }

    public void onProgress(long total, long downloaded, int percent)
    {
    }

    public void onStart()
    {
    }
}
