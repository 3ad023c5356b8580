/*
 * Dialog button handler that starts the connecting flow on the encoding screen and then dismisses
 * the dialog, whatever button index arrives.
 */
package brirorio.video.ui.activities;

import android.content.DialogInterface;

class HardEncodeConfirmListener implements DialogInterface.OnClickListener {
    final HardEncodeVideoActivity activity;

    HardEncodeConfirmListener(HardEncodeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showConnecting();
        dialog.dismiss();
    }
}
