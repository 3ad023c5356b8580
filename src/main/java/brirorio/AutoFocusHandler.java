/*
 * Handles the end of an autofocus pass: it cancels the pass and, when the client's video config
 * enables it and the camera supports it, restores continuous video focus.
 */
package brirorio;

import android.hardware.Camera;

import java.util.List;

class AutoFocusHandler implements Camera.AutoFocusCallback {

	final VideoClient client;

	AutoFocusHandler(VideoClient service) {
		client = service;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// Runs whatever the focus result; VideoClient.autoFocus switched the mode to auto first.
		camera.cancelAutoFocus();
		Camera.Parameters params = camera.getParameters();
		List modes = params.getSupportedFocusModes();
		boolean contains = modes
				.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		if (client.videoConfig.continuousFocus && contains) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		}
		camera.setParameters(params);
	}

}
