/*
 * Turns user moves of the video settings seek bar into a quality held on the activity until
 * VideoSettingConfirmListener saves it.
 */
package brirorio.video.ui.activities;

import android.widget.SeekBar;
import android.widget.TextView;

class VideoSettingSeekListener implements SeekBar.OnSeekBarChangeListener {

    final VideoSettingActivity activity;
    private final TextView     progressLabel;

    VideoSettingSeekListener(VideoSettingActivity activity, TextView progressLabel) {
        this.activity = activity;
        this.progressLabel = progressLabel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user moves count, so positioning the bar from code keeps quality; the value is
        // progress plus one, so progress 9 shows 10.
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
