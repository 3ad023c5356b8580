package brirorio.video.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The one preference store the settings objects load from and save to.
 */
public final class SharedPrefs {
	private static SharedPreferences prefs;

	/**
	 * A null name selects the default preferences, the ones the settings screens write.
	 */
	public static void init(Context context, String name) {
		if (name == null)
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		else
			prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Null until init has run, so init must come before any settings object loads or saves. A
	 * later init switches the store for later calls only.
	 */
	public static SharedPreferences get() {
		return prefs;
	}
}
