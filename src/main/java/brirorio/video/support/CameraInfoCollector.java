package brirorio.video.support;

import android.app.Activity;
import android.hardware.Camera;

import brirorio.ToggleListener;

/**
 * Checks that the camera service answers: opens and releases every camera off the UI thread and
 * reports the outcome on the UI thread.
 */
public class CameraInfoCollector {
	private ToggleListener listener;

	public void setListener(ToggleListener listener) {
		this.listener = listener;
	}

	public void collectCameraInfo(final Activity activity) {
		new Thread() {
			@Override
			public void run() {
				boolean ok;
				try {
					// Each camera is opened and released in turn. One that cannot be opened makes
					// the result false, as does a device with no cameras.
					int count = Camera.getNumberOfCameras();
					for (int i = 0; i < count; i++)
						Camera.open(i).release();
					ok = count > 0;
				} catch (RuntimeException e) {
					ok = false;
				}
				final boolean result = ok;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The listener is read only when the result arrives, so it must be set by
						// then.
						listener.onToggle(result);
					}
				});
			}
		}.start();
	}
}
