/*
 * Moves call audio onto a Bluetooth headset over SCO. AclStateReceiver and ScoStateReceiver,
 * registered here, call back into startScoWithDelay, stopSco and registerScoReceiver. They report
 * the route through routeListener: true once SCO connects, false when the link drops. ScoStartTask
 * shares the package-private fields and also sets retryConfig.streamType.
 */
package brirorio.wvp.service;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;

import brirorio.config.RetryConfig;
import brirorio.wvp.core.callback.FlagCallback;

public class BluetoothScoController
{
	AudioManager audioManager;
	RetryConfig retryConfig;
	FlagCallback routeListener;
	private AclStateReceiver aclReceiver;
	private ScoStateReceiver scoReceiver;

	public BluetoothScoController(RetryConfig retryConfig, Context context, FlagCallback routeListener)
	{
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		registerAclReceiver(context);
		registerScoReceiver(context);
		this.retryConfig = retryConfig;
		this.routeListener = routeListener;
	}

	/**
	 * Acts only while A2DP is on and SCO is off. The start runs on a new thread that first sleeps
	 * 1.5 or 3 seconds, so this method returns at once.
	 */
	final void startScoWithDelay()
	{
		if (audioManager.isBluetoothA2dpOn() && !audioManager.isBluetoothScoOn())
		{
			new Thread(new ScoStartTask(this)).start();
		}
	}

	public void refreshScoRoute()
	{
		// SCO is stopped first, so the checks below read its state after the stop.
		stopSco();
		if (audioManager.isBluetoothA2dpOn() && !audioManager.isBluetoothScoOn())
		{
			startScoWithDelay();
		}
		else
		{
			if ((!audioManager.isBluetoothA2dpOn()) && (audioManager.isBluetoothScoOn()))
			{
				stopSco();
			}
		}
	}

	/**
	 * Any exception from unregistering, such as for a receiver not registered on this context, is
	 * swallowed.
	 */
	public void release(Context context)
	{
		audioManager.stopBluetoothSco();
		audioManager.setBluetoothScoOn(false);
		if (aclReceiver != null)
		{
			try
			{
				context.unregisterReceiver(aclReceiver);
			}
			catch (Exception e)
			{
			}
		}
	}

	public void setRetryConfig(RetryConfig retryConfig)
	{
		this.retryConfig = retryConfig;
	}

	public void stopSco()
	{
		audioManager.stopBluetoothSco();
		audioManager.setBluetoothScoOn(false);
	}

	public void registerScoReceiver(Context context)
	{
		// One receiver instance is reused but registered again on each call. It unregisters itself
		// once SCO connects, and AclStateReceiver calls this method on every link event.
		if (scoReceiver == null)
		{
			scoReceiver = new ScoStateReceiver(this);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.media.SCO_AUDIO_STATE_CHANGED");
		context.registerReceiver(scoReceiver, filter);
	}

	public void registerAclReceiver(Context context)
	{
		if (aclReceiver == null)
		{
			aclReceiver = new AclStateReceiver(this);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
		filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
		filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
		context.registerReceiver(aclReceiver, filter);
	}

	public void unregisterScoReceiver(Context context)
	{	
		if (scoReceiver != null)
		{
			try
			{
				context.unregisterReceiver(scoReceiver);
			}
			catch (Exception e)
			{
			}
		}
	}
}
