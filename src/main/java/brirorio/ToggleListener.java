/*
 * Callback interface that reports a single on or off state change.
 */
package brirorio;

public interface ToggleListener {
	void onToggle(boolean on);
}
