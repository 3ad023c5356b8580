package brirorio;

import android.media.AudioManager;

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
				client.retryConfig.streamType = AudioManager.STREAM_VOICE_CALL;
				client.applyStreamType();
			} else {
				// Without SCO, the earpiece gets the voice call stream and the speaker the music
				// stream, the same choice startPlayback makes.
				client.retryConfig.streamType = client.retryConfig.useEarpiece
						? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
				client.applyStreamType();
			}
		}
	}

}
