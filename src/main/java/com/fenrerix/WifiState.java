/*
 * Holds the last recorded access point BSSIDs and the location of that scan.
 */
package com.fenrerix;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class WifiState {
	List<WifiAccessPoint> accessPoints = new ArrayList<WifiAccessPoint>();
	Location location;

	protected WifiState(FenreRixTracker tracker) {}
}
