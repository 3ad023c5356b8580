/*
 * Listens for SCO audio state broadcasts and, only in the CONNECTED state, tells routeListener the
 * route is up and unregisters itself. Other states are ignored, and AclStateReceiver registers it
 * again on the next link event.
 */
package brirorio.wvp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

class ScoStateReceiver
	extends BroadcastReceiver
{
	final BluetoothScoController controller;

	ScoStateReceiver(BluetoothScoController controller)
	{
		this.controller = controller;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (!action.equals("android.media.SCO_AUDIO_STATE_CHANGED"))
		{
			return;
		}
		int scoState = intent.getIntExtra("android.media.extra.SCO_AUDIO_STATE", -1);
		switch (scoState)
		{
		case AudioManager.SCO_AUDIO_STATE_CONNECTED:
			controller.routeListener.onFlag(true);
			controller.unregisterScoReceiver(context);
			break;
		}
	}
}
