/*
 * Dialog button handler that opens the connecting dialog and then dismisses the current one,
 * whichever button was pressed.
 */
package brirorio.video.ui.activities;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {

	final VideoActivity activity;

	DialogConfirmListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showConnectingDialog();
		dialog.dismiss();
	}

}
