/*
 * Turns user moves of a seek bar into a video quality on the encoding screen, kept on the activity
 * for HardEncodeSavePositionListener to store.
 */
package brirorio.video.ui.activities;

import android.widget.SeekBar;
import android.widget.TextView;

class HardEncodeZoomSeekListener implements SeekBar.OnSeekBarChangeListener {
    final HardEncodeVideoActivity activity;
    private final TextView progressLabel;

    HardEncodeZoomSeekListener(HardEncodeVideoActivity activity, TextView progressLabel) {
        this.activity = activity;
        this.progressLabel = progressLabel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made from code are skipped, so setting the bar's start position does not
        // overwrite quality; progress 0 gives quality 1 and progress 4 gives 5.
        if (fromUser) {
            int quality = progress + 1;
            activity.quality = quality;
            progressLabel.setText(String.valueOf(quality));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
