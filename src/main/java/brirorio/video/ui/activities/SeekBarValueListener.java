/*
 * Tracks the quality seek bar by mapping progress to quality plus one, so progress 49 gives
 * quality 50, and shows the value in the given text view.
 */
package brirorio.video.ui.activities;

import android.widget.SeekBar;
import android.widget.TextView;

class SeekBarValueListener implements SeekBar.OnSeekBarChangeListener {

	private final TextView valueText;
	final VideoActivity activity;

	SeekBarValueListener(VideoActivity activity, TextView valueText) {
		this.activity = activity;
		this.valueText = valueText;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress changes made in code are ignored, so setting the starting position does not
		// overwrite qualityValue.
		if (fromUser) {
			activity.qualityValue = progress + 1;
			valueText.setText(String.valueOf(activity.qualityValue));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
