package brirorio.video.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import brirorio.ViewListener;

/**
 * A progress dialog that runs the listener's onShow off the UI thread, then closes and hands the
 * result to onHide on the UI thread. An exception of onShow ends up in TaskResult.error.
 */
public class LoadingDialog implements DialogInterface.OnCancelListener {
	private final ProgressDialog dialog;
	private final ViewListener listener;
	/**
	 * One result per dialog, so showing it again reuses the fields left by the earlier run.
	 */
	private final TaskResult result = new TaskResult();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LoadingDialog(Context context, boolean cancelable, String title, String message,
			int theme, ViewListener listener) {
		this.listener = listener;
		dialog = new ProgressDialog(context, theme);
		dialog.setCancelable(cancelable);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setOnCancelListener(this);
	}

	public void show(final Object sender) {
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				try {
					// Runs on a new thread, so onShow must not touch views.
					listener.onShow(sender, result);
				} catch (Exception e) {
					result.error = e;
				}
				// Posted to the main looper, so onHide runs on the UI thread whichever thread
				// called show, and always after the dismiss.
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						listener.onHide(sender, result);
					}
				});
			}
		}.start();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling only sets the flag; onShow keeps running and onHide is still called.
		result.cancelled = true;
	}
}
