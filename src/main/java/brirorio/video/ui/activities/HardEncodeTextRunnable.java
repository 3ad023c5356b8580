/*
 * Shows the value from core event 3 as the traffic label on the UI thread; String.valueOf turns
 * null into "null".
 */
package brirorio.video.ui.activities;

class HardEncodeTextRunnable implements Runnable {
    final HardEncodeCoreListener owner;
    private final Object value;

    HardEncodeTextRunnable(HardEncodeCoreListener hardEncodeCoreListener, Object obj) {
        owner = hardEncodeCoreListener;
        value = obj;
    }

    @Override
    public void run() {
        owner.activity.trafficText.setText(String.valueOf(value));
    }
}
