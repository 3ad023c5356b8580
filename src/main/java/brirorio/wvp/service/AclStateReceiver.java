/*
 * Turns Bluetooth link broadcasts into SCO actions on a BluetoothScoController. A connection
 * schedules a delayed SCO start, and any other handled event reports the route off and stops SCO.
 */
package brirorio.wvp.service;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

class AclStateReceiver
	extends BroadcastReceiver
{
	final BluetoothScoController controller;

	AclStateReceiver(BluetoothScoController controller)
	{
		this.controller = controller;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		boolean connected = false;
		String action = intent.getAction();
		// On API 14 and later, a headset profile event counts as connected only in
		// STATE_CONNECTED. From API 9, any other action counts as connected only if it is
		// ACL_CONNECTED. Below API 9 nothing happens.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (action.equals("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")))
		{
			int connectionState = intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
			if (BluetoothProfile.STATE_CONNECTED == connectionState)
			{
				connected = true;
			}
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			connected = action.equals("android.bluetooth.device.action.ACL_CONNECTED");	
		}
		else
		{
			return;
		}
		// Runs on every handled event, so the SCO receiver is registered again before either
		// branch.
		controller.registerScoReceiver(context);
		if (connected)
		{
			controller.startScoWithDelay();	
		}
		else if (!connected)
		{
			controller.routeListener.onFlag(false);
			controller.stopSco();
		}
	}
}
