/*
 * Completion listener for a QuranPlayer track: when the player's surahId is one of four fixed ids
 * it shows a toast and plays the sajde.mp3 asset through SoundPlayer, calling playAyah(position)
 * once that sound completes; for any other id it calls playAyah(position) at once.
 */
package player;

import android.media.MediaPlayer;

import com.negahetazheco.brarano.R;

import app.util2.DebugLog;
import app.util2.ToastUtils;

/** On these ids the sajde notice is played before moving on to the next ayah. */
class SajdeCompletion implements MediaPlayer.OnCompletionListener {
    final int position;
    final QuranPlayer player;

    SajdeCompletion(QuranPlayer player, int position)
    {
        this.player = player;
        this.position = position;
    }

    public void onCompletion(MediaPlayer mediaplayer)
    {
        DebugLog.print("setOnCompletionListener");
        if (player.surahId.equals("053062") || player.surahId.equals("096019") || player.surahId.equals("032015") || player.surahId.equals("041037"))
        {
            ToastUtils.showToast(player.context, R.string.sejde_zekr);
            SoundPlayer soundplayer = new SoundPlayer(player.context, new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mediaplayer)
                {
                    player.playAyah(position);
                }
            });
            // SoundPlayer's player is static, so a sound started elsewhere counts; it is released
            // instead, and the asset is not started.
            if (soundplayer.isPlaying())
                soundplayer.release();
            else
                soundplayer.playAsset("sajde.mp3");
        } else
        {
            player.playAyah(position);
        }
    }
}
