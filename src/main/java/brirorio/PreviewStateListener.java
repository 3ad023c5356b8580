package brirorio;

import brirorio.wvp.core.callback.FlagCallback;

/**
 * Follows the Bluetooth SCO state and pushes the stream type chosen for it to the running playback
 * thread.
 */
class PreviewStateListener implements FlagCallback {

	final VideoClient client;

	PreviewStateListener(VideoClient context) {
		client = context;
	}

	@Override
	public void onFlag(boolean bluetoothScoOn) {
		client.bluetoothScoOn = bluetoothScoOn;
		if (client.retryConfig != null) {
			if (bluetoothScoOn) {
				client.retryConfig.streamType = 0;
				client.applyStreamType();
			} else {
				// Without SCO, the stream type is 0 for the earpiece and 3 otherwise, the same
				// choice startPlayback makes.
				client.retryConfig.streamType = client.retryConfig.useEarpiece ? 0 : 3;
				client.applyStreamType();
			}
		}
	}

}
