/*
 * Blinks the recording indicator on each chronometer tick by swapping which of two images is
 * visible, using recordIconShown to know which one to show next.
 */
package brirorio.video.ui.activities;

import android.view.View;
import android.widget.Chronometer;

class ChronometerTickListener implements Chronometer.OnChronometerTickListener {

	final VideoActivity activity;

	ChronometerTickListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChronometerTick(Chronometer chronometer) {
		if (activity.recordIconShown){
			activity.recordVideoImage.setVisibility(View.VISIBLE);
			activity.recordVideoBackImage.setVisibility(View.GONE);
		}
		else{
			activity.recordVideoImage.setVisibility(View.GONE);
			activity.recordVideoBackImage.setVisibility(View.VISIBLE);
		}
		// Flipped after the swap, so the next tick shows the other image and the icons alternate
		// once per tick.
		activity.recordIconShown = !activity.recordIconShown;
	}

}
