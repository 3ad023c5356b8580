package brirorio.video.ui.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import brirorio.AppComm;
import brirorio.video.ui.widget.LoadingDialog;
import brirorio.wvp.service.ToastHelper;

/**
 * Reads the server, user name and password fields, reopening the dialog on any empty or badly
 * formed entry before starting the login.
 */
class LoginDialogListener implements DialogInterface.OnClickListener {

    final AppSettingActivity activity;
    private final EditText   serverField;
    private final EditText   usernameField;
    private final EditText   passwordField;

    LoginDialogListener(AppSettingActivity activity, EditText editText, EditText editText2, EditText editText3) {
        this.activity = activity;
        serverField = editText;
        usernameField = editText2;
        passwordField = editText3;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.serverHost = serverField.getText().toString().trim();
        // Preset with the streamer's port so an address with no ":port" part keeps that port.
        activity.selectedIndex = AppComm.streamer.port;
        if (activity.serverHost == null || activity.serverHost.length() == 0) {
            ToastHelper.show(activity, "请输入服务地址！", true);
            activity.showLoginDialog();
        } else {
            // "host:port" is split on ":"; a non-numeric port, or nothing after the colon, lands
            // in the catch and reopens the dialog.
            if (activity.serverHost.contains(":")) {
                String[] strs = activity.serverHost.split(":");
                activity.serverHost = strs[0];
                try {
                    activity.selectedIndex = Integer.parseInt(strs[1]);
                } catch (Exception e) {
                    ToastHelper.show(activity, "请正确输入服务地址！", true);
                    activity.showLoginDialog();
                    return;
                }
            }
            activity.userName = usernameField.getText().toString().trim();
            if (activity.userName == null || activity.userName.length() == 0) {
                ToastHelper.show(activity, "请输入用户名！", true);
                activity.showLoginDialog();
            } else {
                // The password text is stored in serverPort; the empty check below and the toast
                // treat it as the password.
                activity.serverPort = passwordField.getText().toString().trim();
                if (activity.serverPort == null || activity.serverPort.length() == 0) {
                    ToastHelper.show(activity, "请输入密码！", true);
                    activity.showLoginDialog();
                } else {
                    // The dialog closes only once all three fields pass, then the loading dialog
                    // runs the login through activity.callback.
                    dialog.cancel();

                    LoadingDialog loginDialog = new LoadingDialog(activity, false, null, "正在登陆，请稍后...", 0, activity.callback);
                    loginDialog.show(null);

                }
            }
        }
    }
}
