/*
 * UI-thread runnable that writes the given value, passed through String.valueOf, into the
 * activity's traffic text; a null value shows as "null".
 */
package brirorio.video.ui.activities;

class SetStatusRunnable implements Runnable {

	final VideoCallback dispatcher;
	private final Object value;

	SetStatusRunnable(VideoCallback dispatcher, Object value) {
		this.dispatcher = dispatcher;
		this.value = value;
	}

	@Override
	public void run() {
		dispatcher.activity.trafficText.setText(String.valueOf(value));
	}

}
