/*
 * Platform LocationListener for LocationTracker: each update replaces tracker.lastLocation when
 * none is stored or when isBetterLocation prefers it, and the provider callbacks only log.
 */
package brirorio.wvp.service;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

class SystemLocationListener
	implements LocationListener
{
	final LocationTracker tracker;

	SystemLocationListener(LocationTracker tracker)
	{
		this.tracker = tracker;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		if (tracker.lastLocation == null)
		{
			tracker.lastLocation = location;
		}
		else if (tracker.isBetterLocation(location, tracker.lastLocation))
		{
			tracker.lastLocation = location;
		}
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		Log.d("systemLocationListener", "");
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		Log.d("systemLocationListener", "");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		Log.d("systemLocationListener", "");
	}
}
