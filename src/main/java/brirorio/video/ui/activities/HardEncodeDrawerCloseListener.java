/*
 * Shows the overlay message text again when the sliding drawer closes, undoing the hide done when
 * the drawer opens.
 */
package brirorio.video.ui.activities;

import android.view.View;
import android.widget.SlidingDrawer;

class HardEncodeDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {

    final HardEncodeVideoActivity activity;

    HardEncodeDrawerCloseListener(HardEncodeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed() {
        activity.messageText.setVisibility(View.VISIBLE);
    }
}
