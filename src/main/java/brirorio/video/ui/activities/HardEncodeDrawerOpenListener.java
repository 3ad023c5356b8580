package brirorio.video.ui.activities;

import android.view.View;
import android.widget.SlidingDrawer;

/**
 * Hides the message overlay while the drawer is open.
 */
class HardEncodeDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {

    final HardEncodeVideoActivity activity;

    HardEncodeDrawerOpenListener(HardEncodeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened() {
        activity.messageText.setVisibility(View.GONE);
        // The list is filled only while shown, so it catches up here.
        activity.refreshMessages();
    }
}
