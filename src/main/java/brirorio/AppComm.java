/*
 * Creates the app's shared media objects once at process start and keeps them in static fields for
 * the rest of the app. Preferences are initialized first, then the login client and the streamer,
 * player, preview config, notifier and receiver objects. A Wi‑Fi lock is taken next, and the crash
 * handler is installed last.
 */
package brirorio;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;

import brirorio.video.media.AudioPlayer;
import brirorio.video.media.Notifier;
import brirorio.video.preview.PreviewConfig;
import brirorio.video.media.Receiver;
import brirorio.video.media.Streamer;
import brirorio.video.support.CrashHandler;
import brirorio.video.support.LoginClient;
import brirorio.video.support.SharedPrefs;

public class AppComm extends Application {
	public static VideoClient videoClient;
	public static LoginClient loginClient;
	public static AudioPlayer audioPlayer;
	public static PreviewConfig recorder;
	public static Notifier notifier;
	public static Receiver receiver;
	public static Streamer streamer = null;
	public static long[] beepShort = { 200, 100 };
	public static long[] beepRepeat = { 100, 200, 100, 200 };
	public static long[] beepLong = { 500, 300, 500, 300 };
	private static WifiManager.WifiLock wifiLock = null;

	/**
	 * Creates the lock on first use and acquires it only when it is not held, so repeated calls
	 * leave it held just once.
	 */
	private void acquireWifiLock() {
		if (null == wifiLock) {
			WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			wifiLock = manager.createWifiLock("BRIRORIO_TALKIE");
		}
		if (!wifiLock.isHeld()) {
			wifiLock.acquire();
		}
	}

	public void startServices() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any client object below is built.
		SharedPrefs.init(this.getBaseContext(), null);

		loginClient = new LoginClient();
		streamer = new Streamer(this, true);
		audioPlayer = new AudioPlayer(this, true);
		recorder = new PreviewConfig(this, false);
		notifier = new Notifier(this, true);
		receiver = new Receiver(this, true);
		acquireWifiLock();

		startServices();
	}
}
