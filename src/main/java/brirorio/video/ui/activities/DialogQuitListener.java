/*
 * Quit handler: stops recording if the client is still connected, releases the video client,
 * closes the dialog and the activity, and then kills the app's own process.
 */
package brirorio.video.ui.activities;

import android.content.DialogInterface;

import brirorio.AppComm;

class DialogQuitListener implements DialogInterface.OnClickListener {

	final VideoActivity activity;

	DialogQuitListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		if (AppComm.videoClient.isConnected())
			activity.stopRecording();
		AppComm.videoClient.release(activity);
		dialog.dismiss();
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
