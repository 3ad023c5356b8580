/*
 * Routes numbered core events to the UI: 0 stops the session, 1 handles a dropped link, 2 posts
 * its data to the handler as message 43, and 3 shows it as traffic text; other ids are ignored.
 */
package brirorio.video.ui.activities;

import android.os.Message;

import brirorio.wvp.core.callback.IndexedCallback;

class HardEncodeCoreListener implements IndexedCallback {

    final HardEncodeVideoActivity activity;

    HardEncodeCoreListener(HardEncodeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexed(int id, Object data) {
        switch (id) {
            case 0:
                activity.runOnUiThread(new HardEncodeReleaseRunnable(this));
                break;
            case 1:
                // The id, always 1 here, becomes the retry dialog's type.
                activity.runOnUiThread(new HardEncodeDisconnectRunnable(this, id));
                break;
            case 2:
                Message msg = activity.handler.obtainMessage(43, data);
                activity.handler.sendMessage(msg);
                break;
            case 3:
                activity.runOnUiThread(new HardEncodeTextRunnable(this, data));
                break;
        }
    }
}
