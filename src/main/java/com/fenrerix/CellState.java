/*
 * Holds the last recorded cell and the location where it was recorded.
 */
package com.fenrerix;

import android.location.Location;

public final class CellState {
	CellInfo cell = new CellInfo(null);	
	Location location;

	protected CellState(FenreRixTracker tracker) {}
}
