package com.amap.api.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Stand-in for the AMap location SDK's manager (obfuscated name com.amap.api.location.b): hands
 * on to Android's LocationManager. AMap's "lbs" provider is the system "network" provider, plus
 * "gps" while that is enabled. One listener at a time.
 */
public class b
{
	private final LocationManager manager;
	private a listener;
	private final LocationListener forward = location -> listener.a(new AMapLocation(location));

	private b(Context context)
	{
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static b a(Context context)
	{
		return new b(context);
	}

	public void a(String provider, long minTime, float minDistance, a listener)
	{
		this.listener = listener;
		if (provider.equals("lbs"))
		{
			manager.requestLocationUpdates("network", minTime, minDistance, forward);
			if (a("gps"))
			{
				manager.requestLocationUpdates("gps", minTime, minDistance, forward);
			}
		}
		else
		{
			manager.requestLocationUpdates(provider, minTime, minDistance, forward);
		}
	}

	/** Whether the provider is enabled. */
	public boolean a(String provider)
	{
		return manager.isProviderEnabled(provider);
	}

	public void a(a listener)
	{
		manager.removeUpdates(forward);
		this.listener = null;
	}

	/** Destroys the manager: no more updates. */
	public void a()
	{
		manager.removeUpdates(forward);
	}
}
