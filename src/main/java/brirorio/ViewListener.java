/*
 * Callbacks for a view being shown or hidden, each with a result.
 */
package brirorio;

import brirorio.video.ui.widget.TaskResult;

public interface ViewListener {
	void onShow(Object view, TaskResult res);

	void onHide(Object view, TaskResult res);
}
