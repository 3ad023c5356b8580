/*
 * Runs the app's settings screen, a list whose row clicks open a login dialog, launch the video,
 * audio or location settings screens, or show an about dialog. onCreate builds the list and its
 * adapter, then calls loadVersionName so that versionName is set before the about dialog reads it.
 * The login dialog pre-fills its fields from cached values, and LoginDialogListener and
 * AppSettingCancelListener receive this activity to handle the buttons. Back always goes to
 * LoadingActivity.
 */
package brirorio.video.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import brirorio.AppComm;
import brirorio.ToggleListener;
import brirorio.ViewListener;
import brirorio.soonmeet.R;

public class AppSettingActivity extends Activity implements AdapterView.OnItemClickListener {
	
	/**
	 * Both listeners are built with a reference to this activity when the activity instance is
	 * constructed, before onCreate runs.
	 */
	ViewListener loginTask = new LoginTask(this);
	ToggleListener cameraInfoListener = new CameraServiceCallback(this);

	private ListView settingList;
	private String versionName;
	private AppSettingGroupAdapter settingAdapter;

	/**
	 * Login values kept across dialog openings; any of host, user name or password that is still
	 * null is filled from AppComm.streamer the next time showLoginDialog runs.
	 */
	String userName;
	String password;
	String serverHost;
	String enteredPassword;
	int serverPort;
	
	final void showLoginDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View textEntryView = inflater.inflate(R.layout.setting_user_view, null);
		final EditText serverEdit = (EditText) textEntryView.findViewById(R.id.serverEdit);
		final EditText userNameEdit = (EditText) textEntryView.findViewById(R.id.userNmEdit);
		final EditText passwordEdit = (EditText) textEntryView.findViewById(R.id.passwordEdit);

		// Each field falls back only while it is null, so a value already held here takes priority
		// over the streamer's value on later openings.
		if (serverHost == null)
			serverHost = AppComm.streamer.host;
		
		if (userName == null)
			userName = AppComm.streamer.account;
		
		if (password == null)
			password = AppComm.streamer.password;

		// Only the server and user name boxes are pre-filled; the password box starts with
		// whatever the layout gives it.
		serverEdit.setText(serverHost);
		userNameEdit.setText(userName);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("登录设置").setView(textEntryView);
		// The listener is given all three edit boxes so it can read what the user typed when
		// confirm is pressed.
		builder.setPositiveButton("确 定", new LoginDialogListener(this, serverEdit, userNameEdit, passwordEdit));
		builder.setNegativeButton("取 消", new AppSettingCancelListener(this));
		builder.create().show();
	}
	
	private void showAboutDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View textEntryView = inflater.inflate(R.layout.about_app_view, null);
		final TextView versionText = (TextView) textEntryView.findViewById(R.id.aboutAppVersionText);
		final TextView companyText = (TextView) textEntryView.findViewById(R.id.aboutCompanyCnNmText);
		final TextView websiteText = (TextView) textEntryView.findViewById(R.id.aboutWebsiteText);
		
		// If loadVersionName failed and versionName is still null, string concatenation renders it
		// as "null" after the "v".
		versionText.setText(this.getString(R.string.app_chinese_name) + " v" + versionName);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("关 于").setView(textEntryView);
		builder.setNeutralButton("返 回", new AppSettingCancelDialogListener(this));

		AlertDialog dialog = builder.create();
		// The dialog has only a neutral button, and setCancelable(true) also lets the back key
		// dismiss it.
		dialog.setCancelable(true);
		dialog.show();
	}
	
	/**
	 * Reads versionName from the package manager for the given context's own package; on
	 * NameNotFoundException it only prints the stack trace and leaves versionName unchanged.
	 */
	public void loadVersionName(Context aContext) {
		try {
			PackageManager manager = aContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(aContext.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back always returns to LoadingActivity with CLEAR_TOP, clearing activities above it,
		// and then closes this screen.
		ActivityLauncher.launchWithFlags(false, Intent.FLAG_ACTIVITY_CLEAR_TOP, this, LoadingActivity.class);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_setting_activity_layout);
		
		settingList = (ListView) findViewById(R.id.settingLv);
		settingList.setOnItemClickListener(this);
		// The adapter receives this activity twice, as its context and as its second argument.
		settingAdapter = new AppSettingGroupAdapter(this, this);
		settingList.setAdapter(settingAdapter);
		
		loadVersionName(this);
		
		Log.e("AppSettingActivity--------- ", "onCreate");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("AppSettingActivity--------- ", "onDestroy");
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row position selects the action, so list order in the adapter must match these
		// cases; for example, position 2 opens AudioSettingActivity, and positions outside 0 to 4
		// do nothing.
		switch (position) {
		case 0:
			showLoginDialog();
			break;
			
		case 1:
			ActivityLauncher.launch(false, this, VideoSettingActivity.class);
			break;
			
		case 2:
			ActivityLauncher.launch(false, this, AudioSettingActivity.class);
			break;
			
		case 3:
			ActivityLauncher.launch(false, this, LocationSettingActivity.class);
			break;

		case 4:
			showAboutDialog();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.e("AppSettingActivity--------- ", "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("AppSettingActivity--------- ", "onResume");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.e("AppSettingActivity--------- ", "onStop");
	}
	
}
