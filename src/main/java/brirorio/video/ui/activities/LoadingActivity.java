/*
 * Splash screen that loads the recorder settings, then posts an empty message to LoadingHandler
 * after one second; that handler decides what happens next.
 */
package brirorio.video.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import brirorio.AppComm;
import brirorio.soonmeet.R;

/**
 * 初始化app
 */
public class LoadingActivity extends Activity {
	private Handler handler = new LoadingHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loading_layout);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		AppComm.recorder.load(this);
		handler.sendEmptyMessageDelayed(0, 1000);

	}

}
