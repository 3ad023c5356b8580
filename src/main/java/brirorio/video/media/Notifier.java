package brirorio.video.media;

import android.content.Context;
import android.content.SharedPreferences;

import brirorio.video.support.SharedPrefs;

/**
 * Audio settings, kept under the keys of R.xml.audio_setting (the list holds the index: "0" low
 * compression = level 3, "1" high = level 20).
 */
public class Notifier {
	public boolean recorderOpen;
	public boolean useEarpiece;
	public int compressLevel = 3;

	public Notifier(Context context, boolean load) {
		if (load) {
			SharedPreferences prefs = SharedPrefs.get();
			recorderOpen = prefs.getBoolean("audio_recorder_open", recorderOpen);
			useEarpiece = prefs.getBoolean("speaker_preference", useEarpiece);
			// Only "1" means high (level 20); any other or missing value gives level 3.
			compressLevel = "1".equals(prefs.getString("audio_compress_preference", "0")) ? 20 : 3;
		}
	}

	public void save() {
		// Level 3 is written as "0" and every other level as "1", so a round trip only keeps 3 and
		// 20.
		SharedPrefs.get().edit().putBoolean("audio_recorder_open", recorderOpen)
				.putBoolean("speaker_preference", useEarpiece)
				.putString("audio_compress_preference", compressLevel == 3 ? "0" : "1").apply();
	}
}
