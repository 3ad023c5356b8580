package brirorio.video.media;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

import brirorio.video.support.SharedPrefs;

/**
 * Camera state: the facing in use and what the cameras offer, plus the screen height the preview
 * is sized to.
 */
public class AudioPlayer {
	public int cameraFacing = CameraInfo.CAMERA_FACING_BACK;
	public boolean hasFrontCamera;
	public int maxZoom;
	public boolean supportsContinuousFocus;
	public int displayHeight;

	/**
	 * load takes the camera facts found the last time from the preferences.
	 */
	public AudioPlayer(Context context, boolean load) {
		// With load false the camera fields keep their zero defaults until loadSettings runs;
		// displayHeight is read either way.
		if (load) {
			hasFrontCamera = SharedPrefs.get().getBoolean("has_front_camera", false);
			maxZoom = SharedPrefs.get().getInt("back_camera_max_zoom", 0);
			supportsContinuousFocus = SharedPrefs.get().getBoolean("continuous_focus_supported", false);
		}
		init(context);
	}

	/**
	 * Asks the cameras what they offer (zoom and focus of the back camera) and goes back to the
	 * back camera.
	 */
	public void loadSettings() {
		// Reset first so a camera that is gone is not reported from earlier values.
		cameraFacing = CameraInfo.CAMERA_FACING_BACK;
		hasFrontCamera = false;
		maxZoom = 0;
		supportsContinuousFocus = false;
		CameraInfo info = new CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
				hasFrontCamera = true;
			} else {
				// Every camera that is not front-facing is opened, so with several the last one's
				// zoom and focus win. Camera.open throws when it cannot connect, and then nothing
				// is saved.
				Camera camera = Camera.open(i);
				Camera.Parameters params = camera.getParameters();
				// Without zoom support maxZoom stays 0.
				if (params.isZoomSupported())
					maxZoom = params.getMaxZoom();
				supportsContinuousFocus = params.getSupportedFocusModes()
						.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				camera.release();
			}
		}
		// These keys must match the ones the constructor reads.
		SharedPrefs.get().edit().putBoolean("has_front_camera", hasFrontCamera)
				.putInt("back_camera_max_zoom", maxZoom)
				.putBoolean("continuous_focus_supported", supportsContinuousFocus).apply();
	}

	public void init(Context context) {
		displayHeight = context.getResources().getDisplayMetrics().heightPixels;
	}
}
