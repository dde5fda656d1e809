/*
 * Sets the music stream volume from a loudness setting, scaled to the stream's maximum, with the
 * flag that removes sound and vibration from the change.
 */
package player;

import android.content.Context;
import android.media.AudioManager;

import app.util2.DebugLog;

public class VolumeHelper {
	public VolumeHelper() {
	}

	/**
	 * loudness ≤ 1 means level 9, otherwise level loudness - 1; volume is maxVolume × 10 × level / 100 with
	 * integer division.
	 */
	public static void setVolume(Context context, int loudness) {
		DebugLog.print("  setVolume " + loudness);
		AudioManager audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (maxVolume > 0) {
			int level;
			if (loudness > 1)
				level = loudness - 1;
			else
				level = 9;
			// e.g. max 15, loudness = 5: level 4, 15 × 40 / 100 = 6.
			audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume * (10 * level) / 100, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		} else {
			int level;
			if (loudness > 1)
				level = loudness - 1;
			else
				level = 9;
			// With no positive maximum, 10 × level is used as the volume itself, e.g. loudness 1
			// gives level 9 and volume 90.
			audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, (10 * level) * 100 / 100, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
	}
}
