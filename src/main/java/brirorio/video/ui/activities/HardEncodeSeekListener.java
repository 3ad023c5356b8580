/*
 * Maps the seek bar straight onto camera zoom: every progress change, from the user or from code,
 * sets the zoom level, and releasing the thumb triggers autofocus.
 */
package brirorio.video.ui.activities;

import android.widget.SeekBar;

import brirorio.AppComm;

class HardEncodeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final HardEncodeVideoActivity activity;

    HardEncodeSeekListener(HardEncodeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AppComm.videoClient.setZoom(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        AppComm.videoClient.autoFocus();
    }
}
