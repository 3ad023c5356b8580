/*
 * Dialog button handler that finishes the video activity whichever button was pressed, without
 * dismissing the dialog first.
 */
package brirorio.video.ui.activities;

import android.content.DialogInterface;

class DialogExitListener implements DialogInterface.OnClickListener {

	final VideoActivity activity;

	DialogExitListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
