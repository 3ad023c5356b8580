/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed.
 */
package brirorio.video.ui.activities;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	final VideoActivity activity;

	DialogDismissListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
