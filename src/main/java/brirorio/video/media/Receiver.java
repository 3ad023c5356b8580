package brirorio.video.media;

import android.content.Context;
import android.content.SharedPreferences;

import brirorio.soonmeet.R;
import brirorio.video.support.SharedPrefs;

/**
 * Location settings, kept under the keys of R.xml.gps_setting (the lists hold the index).
 */
public class Receiver {
	public boolean locationEnabled = true;
	public int intervalIndex;
	/**
	 * Milliseconds, one per entry of the interval list (R.array.location_interval_ms).
	 */
	public int[] intervalValues;
	public int intervalMs;
	/**
	 * 0 AMap, 1 the system's LocationManager.
	 */
	public int providerIndex;

	public Receiver(Context context, boolean load) {
		// The array must not be empty; its first entry is the interval until something is loaded.
		intervalValues = context.getResources().getIntArray(R.array.location_interval_ms);
		intervalMs = intervalValues[0];
		if (load) {
			SharedPreferences prefs = SharedPrefs.get();
			locationEnabled = prefs.getBoolean("enable_location_preference", locationEnabled);
			// The list preference stores the index as text; a value that is not a number, or is
			// past the array, throws here.
			intervalIndex = Integer.parseInt(prefs.getString("location_time_interval_preference", "0"));
			// intervalMs follows intervalIndex only here; changing the index later leaves it as it
			// was until the next load.
			intervalMs = intervalValues[intervalIndex];
			providerIndex = Integer.parseInt(prefs.getString("location_provider_preference", "0"));
		}
	}

	public void save(Context context) {
		// intervalMs is not stored; it is derived from the index when loading.
		SharedPrefs.get().edit().putBoolean("enable_location_preference", locationEnabled)
				.putString("location_time_interval_preference", String.valueOf(intervalIndex))
				.putString("location_provider_preference", String.valueOf(providerIndex)).apply();
	}
}
