/*
 * Zoom seek bar handler: each progress change, whether from the user or not, sets the video
 * client's zoom to that progress, and releasing the thumb triggers auto focus.
 */
package brirorio.video.ui.activities;

import android.widget.SeekBar;

import brirorio.AppComm;

class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final VideoActivity activity;

	VideoSeekBarListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		AppComm.videoClient.setZoom(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		AppComm.videoClient.autoFocus();
	}

}
