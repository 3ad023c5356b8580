/*
 * Click listener that passes every click on to the video client's handleClick without looking at
 * the clicked view.
 */
package brirorio.video.ui.activities;

import android.view.View;

import brirorio.AppComm;

class VideoClickListener implements View.OnClickListener {

	final VideoActivity activity;

	VideoClickListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppComm.videoClient.handleClick();
	}

}
