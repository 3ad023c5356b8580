/*
 * Reacts to system broadcasts for the video screen: screen off stops the upload, the Home key
 * starts a status timer while the client is connected, battery changes update the battery label,
 * and the app's own ACTION_BROADCAST with code 7 shows its text as traffic.
 */
package brirorio.video.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import brirorio.AppComm;

class VideoActivitySystemReceiver extends BroadcastReceiver {

    final VideoActivity      activity;
    final String             reasonKey;
    final String             homeKeyValue;

    VideoActivitySystemReceiver(VideoActivity activity) {
        this.activity = activity;
        this.reasonKey = "reason";
        this.homeKeyValue = "homekey";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e("VideoActivity", "SystemBroadcastRCVR");
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {// 关闭屏幕
            activity.stopUpload();
        } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {// 按下Home键
            String systemReason = intent.getStringExtra(reasonKey);
            // Unlike the encoding screen's receiver, Home does not close this screen; the timer
            // starts only when the reason is the Home key and a connection exists.
            if (systemReason != null && systemReason.equals(homeKeyValue) && AppComm.videoClient.isConnected()) {
                activity.startStatusTimer();
            }
        } else if (action.equals("android.intent.action.BATTERY_CHANGED")) {// 监听电量
            // Level 30 of scale 100 gives 30%.
            int percent = (int) ((float) intent.getIntExtra("level", -1) / intent.getIntExtra("scale", -1) * 100);
            String level = String.valueOf(percent) + "%";
            activity.batteryText.setText("电量:" + level);
        } else if (action.equals("ACTION_BROADCAST")) {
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
