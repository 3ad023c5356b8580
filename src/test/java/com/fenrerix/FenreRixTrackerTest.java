package com.fenrerix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.net.wifi.ScanResult;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FenreRixTrackerTest {
	private final List<List<ScanResult>> scans = new ArrayList<>();
	private final List<CellLocation> cells = new ArrayList<>();
	/**
	 * Returns the test's own lists, so editing scans or cells between calls changes what the
	 * tracker reads.
	 */
	private final FenreRixTracker tracker = new FenreRixTracker(new ScanSource() {
		public List<List<ScanResult>> getWifiScans() {
			return scans;
		}

		public List<CellLocation> getCellLocations() {
			return cells;
		}
	});

	/**
	 * Only latitude varies: 0.0001 degrees is about 11 m.
	 */
	private static Location at(double latitude) {
		Location location = new Location("gps");
		location.setLatitude(latitude);
		location.setLongitude(114.3);
		return location;
	}

	private static List<ScanResult> scan(String... bssids) {
		List<ScanResult> scan = new ArrayList<>();
		for (String bssid : bssids) {
			ScanResult result = new ScanResult();
			result.BSSID = bssid;
			scan.add(result);
		}
		return scan;
	}

	private static GsmCellLocation gsm(int cid) {
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(100, cid);
		return cell;
	}

	@Test
	public void wifiIsCollectedAfterMovingOrWhenTheScanDiffers() {
		scans.add(scan("a"));
		// A single scan in the list collects nothing; later steps change only the second.
		assertFalse(tracker.collectWifi(at(30.5)));
		scans.add(scan("a", "b", "c", "d"));
		assertTrue(tracker.collectWifi(at(30.5)));
		assertFalse(tracker.collectWifi(at(30.5)));
		scans.set(1, scan("a", "b", "x", "y"));
		// About 5.6 m moved with 2 of 4 BSSIDs new is not collected; 3 of 4 new is.
		assertFalse(tracker.collectWifi(at(30.50005)));
		scans.set(1, scan("a", "x", "y", "z"));
		assertTrue(tracker.collectWifi(at(30.50005)));
		assertTrue(tracker.collectWifi(at(30.5002)));
		scans.set(1, scan());
		assertFalse(tracker.collectWifi(at(30.6)));
	}

	@Test
	public void cellIsCollectedForAnotherCellOrAfterMoving() {
		cells.add(gsm(1));
		assertFalse(tracker.collectCell(at(30.5)));
		cells.add(gsm(10));
		assertTrue(tracker.collectCell(at(30.5)));
		// About 56 m moved in the same cell is not enough; the 167 m move below is.
		assertFalse(tracker.collectCell(at(30.5005)));
		cells.set(1, gsm(11));
		assertTrue(tracker.collectCell(at(30.5005)));
		assertTrue(tracker.collectCell(at(30.502)));
		CdmaCellLocation cdma = new CdmaCellLocation();
		cdma.setCellLocationData(11, 0, 0, 0, 100);
		cells.set(1, cdma);
		assertTrue(tracker.collectCell(at(30.502)));
		assertFalse(tracker.collectCell(null));
	}
}
