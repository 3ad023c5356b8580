/*
 * Checks the login dialog's server, user name and password fields in that order, writing each into
 * the settings activity as it goes, and starts the login task behind a loading dialog once all
 * pass. On any empty or malformed field it shows a toast and reopens the login dialog, so the user
 * is asked again.
 */
package brirorio.video.ui.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import brirorio.AppComm;
import brirorio.video.ui.widget.LoadingDialog;
import brirorio.wvp.service.ToastHelper;

class LoginDialogListener implements DialogInterface.OnClickListener {

    final AppSettingActivity activity;
    private final EditText   serverField;
    private final EditText   usernameField;
    private final EditText   passwordField;

    LoginDialogListener(AppSettingActivity activity, EditText serverEdit, EditText userNameEdit, EditText passwordEdit) {
        this.activity = activity;
        serverField = serverEdit;
        usernameField = userNameEdit;
        passwordField = passwordEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.serverHost = serverField.getText().toString().trim();
        // The port starts as the streamer's default and is replaced only when the host text
        // includes one.
        activity.serverPort = AppComm.streamer.port;
        if (activity.serverHost == null || activity.serverHost.length() == 0) {
            ToastHelper.show(activity, "请输入服务地址！", true);
            activity.showLoginDialog();
        } else {
            if (activity.serverHost.contains(":")) {
                // "host:8080" splits into host and 8080; text after a second colon is ignored, and
                // "host:" yields no second part, which the catch below turns into an error toast.
                String[] hostAndPort = activity.serverHost.split(":");
                activity.serverHost = hostAndPort[0];
                try {
                    activity.serverPort = Integer.parseInt(hostAndPort[1]);
                } catch (Exception e) {
                    ToastHelper.show(activity, "请正确输入服务地址！", true);
                    activity.showLoginDialog();
                    // Returning here stops the user name and password from being read after a bad
                    // port.
                    return;
                }
            }
            activity.userName = usernameField.getText().toString().trim();
            if (activity.userName == null || activity.userName.length() == 0) {
                ToastHelper.show(activity, "请输入用户名！", true);
                activity.showLoginDialog();
            } else {
                activity.enteredPassword = passwordField.getText().toString().trim();
                if (activity.enteredPassword == null || activity.enteredPassword.length() == 0) {
                    ToastHelper.show(activity, "请输入密码！", true);
                    activity.showLoginDialog();
                } else {
                    // The dialog closes only once all three fields pass, then the loading dialog
                    // runs the login through activity.loginTask.
                    dialog.cancel();

                    LoadingDialog loginDialog = new LoadingDialog(activity, false, null, "正在登陆，请稍后...", 0, activity.loginTask);
                    loginDialog.show(null);

                }
            }
        }
    }
}
