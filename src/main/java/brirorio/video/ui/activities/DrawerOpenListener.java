package brirorio.video.ui.activities;

import android.view.View;
import android.widget.SlidingDrawer;

/**
 * The overlay messages are hidden while the drawer is open, since the drawer already shows them.
 */
class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {

	final VideoActivity activity;

	DrawerOpenListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawerOpened() {
		activity.leftBottomMsgText.setVisibility(View.GONE);
		// The list is filled only while shown, so it catches up here.
		activity.refreshMessageList();
	}

}
