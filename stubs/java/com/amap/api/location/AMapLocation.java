package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's fix (com.amap.api.location.AMapLocation): a Location.
 */
public class AMapLocation
	extends Location
{
	public AMapLocation(Location location)
	{
		super(location);
	}
}
