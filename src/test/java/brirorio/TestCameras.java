package brirorio;

import android.hardware.Camera;

import org.robolectric.shadows.ShadowCamera;

/**
 * The device's cameras for the tests: a back camera (id 0) and a front one (id 1), as Robolectric's
 * camera shadow serves them (preview sizes 320x240 and 640x480).
 */
public final class TestCameras {
	public static void install() {
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			info.orientation = 90;
			ShadowCamera.addCameraInfo(id, info);
		}
	}
}
