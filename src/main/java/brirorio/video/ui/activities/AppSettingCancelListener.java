/*
 * Dialog button handler for the settings screen that cancels the clicked dialog and ignores which
 * button index was reported.
 */
package brirorio.video.ui.activities;

import android.content.DialogInterface;

class AppSettingCancelListener implements DialogInterface.OnClickListener {

    final AppSettingActivity activity;

    AppSettingCancelListener(AppSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
