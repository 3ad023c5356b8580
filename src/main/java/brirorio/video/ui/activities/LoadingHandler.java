/*
 * Loading-screen handler that reacts the same way to any message. It opens the hardware-encode
 * video activity when codingForm is 1 and the regular one otherwise, clears the activities above
 * it, and finishes the loading activity.
 */
package brirorio.video.ui.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import brirorio.AppComm;

class LoadingHandler extends Handler {
	
	final LoadingActivity activity;
	
	LoadingHandler(LoadingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// 编码格式为 1 时使用硬编码界面
		if(AppComm.recorder.codingForm == 1){
			ActivityLauncher.launchWithFlags(false, Intent.FLAG_ACTIVITY_CLEAR_TOP, activity, HardEncodeVideoActivity.class);
		}else{
			ActivityLauncher.launchWithFlags(false, Intent.FLAG_ACTIVITY_CLEAR_TOP, activity, VideoActivity.class);			
		}
		activity.finish();
	}

}
