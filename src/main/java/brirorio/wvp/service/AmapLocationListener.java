/*
 * Filters AMap readings into LocationTracker.lastLocation. It uses the tracker's shared counters
 * so that, after a switch between GPS and another provider, only the third consecutive reading
 * from the new source is stored.
 */
package brirorio.wvp.service;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.a;

class AmapLocationListener
	implements a
{
	final LocationTracker tracker;

	AmapLocationListener(LocationTracker tracker)
	{
		this.tracker = tracker;
	}

	@Override
	public void a(AMapLocation location)
	{
		// If amapClient.a("gps") no longer matches the value recorded at start, AMap is restarted,
		// which clears the counters and lastLocation, and this reading is dropped.
		if (tracker.gpsEnabled != tracker.amapClient.a("gps"))
		{
			tracker.stopAmapLocation();
			tracker.startAmapLocation(tracker.activity);
		}
		else if (location != null)
		{
			if (location.getProvider().equals("gps"))
			{
				// For example, with a stored GPS reading followed by three network readings, the
				// first two only set networkFixCount to 1 and then 2, and the third is stored. A
				// GPS reading between them resets networkFixCount to 0.
				if (tracker.lastLocation == null)
				{
					tracker.gpsFixCount = 2;
					tracker.networkFixCount = 0;
				}
				else if (tracker.gpsFixCount < 2)
				{
					tracker.gpsFixCount += 1;
					tracker.networkFixCount = 0;
					return;
				}

			}
			else if (tracker.lastLocation == null)
			{
				tracker.gpsFixCount = 0;
				tracker.networkFixCount = 2;
			}
			else if (tracker.networkFixCount < 2)
			{
				tracker.gpsFixCount = 0;
				tracker.networkFixCount += 1;
				return;
			}
			if (location != null)
			{
				if (tracker.lastLocation == null)
				{
					tracker.lastLocation = location;
				}
				else if (location.getTime() >= tracker.lastLocation.getTime())
				{
					tracker.lastLocation = location;
				}
			}
		}
	}

	@Override
	public void onLocationChanged(Location location)
	{
		Log.d("systemLocationListener", "");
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
