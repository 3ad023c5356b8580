/*
 * Dialog button handler that cancels the dialog whose button was pressed, whatever button index
 * arrives, which also runs any cancel listener set on that dialog.
 */
package brirorio.video.ui.activities;

import android.content.DialogInterface;

class AppSettingCancelDialogListener implements DialogInterface.OnClickListener {
    final AppSettingActivity activity;

    AppSettingCancelDialogListener(AppSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
