/*
 * When the message drawer closes, this shows the bottom-left message text again;
 * DrawerOpenListener hides it while the drawer is open.
 */
package brirorio.video.ui.activities;

import android.view.View;
import android.widget.SlidingDrawer;

class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {

	final VideoActivity activity;

	DrawerCloseListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawerClosed() {
		activity.leftBottomMsgText.setVisibility(View.VISIBLE);
	}

}
