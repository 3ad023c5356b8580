/*
 * Timer task that sends message 42 to the encoding screen's handler each time it runs, so one
 * overlay line is dropped per run.
 */
package brirorio.video.ui.activities;

import android.util.Log;

import java.util.TimerTask;

class MessageTimerTask extends TimerTask {

    final HardEncodeVideoActivity activity;

    MessageTimerTask(HardEncodeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(42);
        Log.e("VideoActivity", "SYSTEM_MSG_DELETE");
    }
}
