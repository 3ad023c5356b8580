/*
 * Holds the title TextView of one list row.
 */
package brirorio.video.ui.adapters;

import android.widget.TextView;

class LabelHolder {
	TextView titleText;
}
