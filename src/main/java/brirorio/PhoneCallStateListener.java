package brirorio;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.concurrent.TimeoutException;

class PhoneCallStateListener extends PhoneStateListener
{
  final VideoClient arg;

  PhoneCallStateListener(VideoClient arg)
  {
    this.arg = arg;
  }
  
  @Override
  public void onCallStateChanged(int state, String incomingNumber)
  {
    super.onCallStateChanged(state, incomingNumber);
    switch (state) {
      // Call ended: clear the pause, and if still connected restart keep-alive and stop the
      // connector.
      case TelephonyManager.CALL_STATE_IDLE:
        if (arg.paused == true) {
          arg.paused = false;
        }
        arg.lastCallState = state;
        if (arg.isConnected()) {
          try {
            arg.startKeepAlive();
          } catch (TimeoutException e) {
            e.printStackTrace();
          }
          arg.stopConnector();
        }
        break;
      // An incoming call stops keep-alive while connected, and is remembered so that answering it
      // can be detected.
      case TelephonyManager.CALL_STATE_RINGING:
        arg.lastCallState = state;
        if (arg.isConnected()) {
          arg.stopKeepAlive();
        }
        break;
      case TelephonyManager.CALL_STATE_OFFHOOK:
        // Paused only when off-hook follows ringing, i.e. an answered incoming call, not an
        // outgoing one.
        arg.paused = arg.lastCallState == TelephonyManager.CALL_STATE_RINGING;
        arg.lastCallState = state;
        break;
    }
  }
}
