/*
 * Makes the recording indicator blink by swapping which of two images is visible on each
 * chronometer tick.
 */
package brirorio.video.ui.activities;

import android.view.View;
import android.widget.Chronometer;

class HardEncodeChronometerListener implements Chronometer.OnChronometerTickListener {
    final HardEncodeVideoActivity activity;

    HardEncodeChronometerListener(HardEncodeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // 录音闪烁
        if (activity.recordIconShown) {
            activity.recordVideoImage.setVisibility(View.VISIBLE);
            activity.recordVideoBackImage.setVisibility(View.GONE);
        } else {
            activity.recordVideoImage.setVisibility(View.GONE);
            activity.recordVideoBackImage.setVisibility(View.VISIBLE);
        }
        // Flipping the shared flag makes the next tick show the other image, so at the usual
        // one-second tick each image stays up for one second.
        activity.recordIconShown = !activity.recordIconShown;
    }
}
