package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for the AMap location SDK's listener (obfuscated name com.amap.api.location.a):
 * AMap hands its fixes to a(AMapLocation).
 */
public interface a
	extends LocationListener
{
	void a(AMapLocation location);
}
