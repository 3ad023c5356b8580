package brirorio;

import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import brirorio.wvp.server.WvpServer;

/**
 * The host's part for the tests: the device's cameras, the WVP server that the login settings
 * point at, and a bounded wait that runs the main looper meanwhile.
 */
public final class TestHost {
	/**
	 * A back camera (id 0) and a front one (id 1), as Robolectric's camera shadow serves them
	 * (preview sizes 320x240 and 640x480).
	 */
	public static void installCameras() {
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			// CameraInfo's back facing is 0 and front is 1, so here each camera id equals its
			// facing.
			info.facing = id;
			info.orientation = 90;
			ShadowCamera.addCameraInfo(id, info);
		}
	}

	/**
	 * Starts the server stand-in on a free loopback port with the account alice / secret, and
	 * stores it as the login settings.
	 */
	public static WvpServer startServer() throws IOException {
		// getPort gives the port the server actually bound, which is then stored in the settings.
		WvpServer server = new WvpServer(0, 0, Map.of("alice", "secret")).start();
		AppComm.streamer.host = "127.0.0.1";
		AppComm.streamer.port = server.getPort();
		AppComm.streamer.account = "alice";
		AppComm.streamer.password = "secret";
		// Saved so that screens which load the login from storage see this server too.
		AppComm.streamer.save();
		return server;
	}

	/**
	 * Waits up to ten seconds for done, running the main looper every 20 ms.
	 */
	public static void waitFor(BooleanSupplier done) {
		// 500 rounds of 20 ms make the ten-second limit. The final assert fails the test if done
		// never became true.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}
}
