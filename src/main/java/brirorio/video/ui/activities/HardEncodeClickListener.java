/*
 * Forwards every click on the view it is attached to straight to the shared video client's
 * handleClick, without looking at the view.
 */
package brirorio.video.ui.activities;

import android.view.View;

import brirorio.AppComm;

class HardEncodeClickListener implements View.OnClickListener {

    final HardEncodeVideoActivity activity;

    HardEncodeClickListener(HardEncodeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppComm.videoClient.handleClick();
    }
}
