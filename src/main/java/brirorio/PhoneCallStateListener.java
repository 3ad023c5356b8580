package brirorio;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.concurrent.TimeoutException;

class PhoneCallStateListener extends PhoneStateListener
{
  final VideoClient client;

  PhoneCallStateListener(VideoClient client)
  {
    this.client = client;
  }
  
  @Override
  public void onCallStateChanged(int state, String incomingNumber)
  {
    super.onCallStateChanged(state, incomingNumber);
    switch (state) {
      // Call ended: clear the pause, and if still connected restart audio capture and refresh the
      // Bluetooth SCO route.
      case TelephonyManager.CALL_STATE_IDLE:
        client.paused = false;
        client.lastCallState = state;
        if (client.isConnected()) {
          try {
            client.startAudioCapture();
          } catch (TimeoutException e) {
            e.printStackTrace();
          }
          client.refreshScoRoute();
        }
        break;
      // An incoming call stops audio capture while connected, and is remembered so that answering it
      // can be detected.
      case TelephonyManager.CALL_STATE_RINGING:
        client.lastCallState = state;
        if (client.isConnected()) {
          client.stopAudioCapture();
        }
        break;
      case TelephonyManager.CALL_STATE_OFFHOOK:
        // Paused only when off-hook follows ringing, i.e. an answered incoming call, not an
        // outgoing one.
        client.paused = client.lastCallState == TelephonyManager.CALL_STATE_RINGING;
        client.lastCallState = state;
        break;
    }
  }
}
