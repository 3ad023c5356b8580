/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed, without
 * calling anything on the encoding screen.
 */
package brirorio.video.ui.activities;

import android.content.DialogInterface;

class HardEncodeDismissListener implements DialogInterface.OnClickListener {
    final HardEncodeVideoActivity activity;

    HardEncodeDismissListener(HardEncodeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
