package brirorio;

import brirorio.wvp.core.callback.FlagCallback;

/**
 * Updates low bandwidth mode and pushes the version chosen for it to the running playback thread.
 */
class PreviewStateListener implements FlagCallback {

	final VideoClient client;

	PreviewStateListener(VideoClient context) {
		client = context;
	}

	@Override
	public void onFlag(boolean lowBandwidth) {
		client.lowBandwidth = lowBandwidth;
		if (client.sessionOptions != null) {
			if (lowBandwidth) {
				client.sessionOptions.version = 0;
				client.applyBitrateLimit();
			} else {
				// Back on normal bandwidth, the version is 0 with TLS and 3 otherwise, the same
				// choice startStreaming makes.
				client.sessionOptions.version = client.sessionOptions.useTls ? 0 : 3;
				client.applyBitrateLimit();
			}
		}
	}

}
