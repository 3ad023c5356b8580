package brirorio.video.media;

import android.content.Context;
import android.content.SharedPreferences;

import brirorio.config.ServerConfig;
import brirorio.video.support.SharedPrefs;

/**
 * The server and account the last successful login used.
 */
public class Streamer extends ServerConfig {

	public Streamer(Context context, boolean load) {
		if (load) {
			SharedPreferences prefs = SharedPrefs.get();
			// Absent keys keep the values ServerConfig starts with.
			host = prefs.getString("server_host", host);
			port = prefs.getInt("server_port", port);
			account = prefs.getString("server_account", account);
			password = prefs.getString("server_password", password);
		}
	}

	public void save() {
		// LoginClient calls this after a successful login; the keys must match the constructor's.
		SharedPrefs.get().edit().putString("server_host", host).putInt("server_port", port)
				.putString("server_account", account).putString("server_password", password).apply();
	}
}
