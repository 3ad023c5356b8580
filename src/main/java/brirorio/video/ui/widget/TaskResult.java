package brirorio.video.ui.widget;

/**
 * What a LoadingDialog task leaves for its onHide.
 */
public class TaskResult {
	/**
	 * Free for onShow to fill; error and cancelled are set by LoadingDialog.
	 */
	public String result;
	public Exception error;
	public boolean cancelled;
}
