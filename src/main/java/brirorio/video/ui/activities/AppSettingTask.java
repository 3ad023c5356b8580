/*
 * Runs a login for AppSettingActivity through a progress view: onShow does the network login with
 * the activity's current host, port and credentials and puts the outcome in the TaskResult, and
 * onHide then reports it to the user.
 */
package brirorio.video.ui.activities;

import android.view.Gravity;

import brirorio.AppComm;
import brirorio.ViewListener;
import brirorio.video.ui.widget.TaskResult;
import brirorio.wvp.service.ByteUtils;
import brirorio.wvp.service.ToastHelper;

class AppSettingTask implements ViewListener {

	final AppSettingActivity activity;

	AppSettingTask(AppSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShow(Object sender, TaskResult tr) {
		// The user name and entered password are passed encoded, the name also raw, in the order
		// login expects.
		tr.result = AppComm.loginClient.login(activity.serverHost,
				activity.serverPort, ByteUtils.encode(activity.userName),
				activity.userName, ByteUtils.encode(activity.enteredPassword),
				activity.password);
	}

	@Override
	public void onHide(Object sender, TaskResult tr) {
		// A null result counts as success; any other result is shown as error text, and the login
		// dialog is reopened so the user can try again.
		if (tr.result == null) {
			ToastHelper.showAtGravity(activity, "设置成功！", Gravity.CENTER);
		} else {
			ToastHelper.showAtGravity(activity, tr.result.toString(), Gravity.CENTER);
			activity.showLoginDialog();
		}
	}

}
