package brirorio.wvp.service;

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
		boolean flag = false;
		String extra = intent.getAction();
		if ((Build.VERSION.SDK_INT >= 14) && (extra.equals("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")))
		{
			int connectionState = intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
			if (2 == connectionState)
			{
				flag = true;
			}
		}
		else if (Build.VERSION.SDK_INT >= 9)
		{
			flag = extra.equals("android.bluetooth.device.action.ACL_CONNECTED");	
		}
		else
		{
			return;
		}
		controller.registerScoReceiver(context);
		if (flag)
		{
			controller.startScoWithDelay();	
		}
		else if (!flag)
		{
			controller.routeListener.onFlag(false);
			controller.stopSco();
		}
	}
}
