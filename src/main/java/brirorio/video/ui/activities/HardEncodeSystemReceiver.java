/*
 * Reacts to system broadcasts for the encoding screen: screen off stops the push, and the Home key
 * stops the push, tears down preview and renderer and closes the screen. Battery changes update
 * the battery label, and the app's own ACTION_BROADCAST with code 7 shows its text as traffic.
 */
package brirorio.video.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import brirorio.AppComm;

class HardEncodeSystemReceiver extends BroadcastReceiver {

    final HardEncodeVideoActivity activity;
    final String                  reasonKey;
    final String                  homeKeyValue;

    HardEncodeSystemReceiver(HardEncodeVideoActivity activity) {
        this.activity = activity;
        this.reasonKey = "reason";
        this.homeKeyValue = "homekey";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e("VideoActivity", "SystemBroadcastRCVR");
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {// 关闭屏幕
            activity.stopPush();
        } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {// 按下Home键
            String systemReason = intent.getStringExtra(reasonKey);
            if (systemReason != null && systemReason.equals(homeKeyValue)) {
                activity.stopPush();
                AppComm.videoClient.stopPreview();
                AppComm.videoClient.destroyRender();
                // The shared client is cleared after teardown, so code reading AppComm.videoClient
                // finds null until it is set again.
                AppComm.videoClient = null;
                activity.finish();
            }
        } else if (action.equals("android.intent.action.BATTERY_CHANGED")) {// 监听电量
            // Level over scale as a float, times 100, truncated: level 45 of scale 50 gives 90; a
            // missing scale becomes -1 and turns the result negative.
            int percent = (int) ((float) intent.getIntExtra("level", -1) / intent.getIntExtra("scale", -1) * 100);
            String level = String.valueOf(percent) + "%";
            activity.batteryText.setText("电量:" + level);
        } else if (action.equals("ACTION_BROADCAST")) {
            // -100 stands for a missing code, which no case matches.
            int msgid = intent.getIntExtra("intResult", -100);
            String result = intent.getStringExtra("stringresult");
            switch (msgid) {
                case 7:
                    activity.trafficText.setText(result);
                    break;
            }
        }
    }
}
