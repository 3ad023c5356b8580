package com.fenrerix;

import android.net.wifi.ScanResult;
import android.telephony.CellLocation;

import java.util.List;

/**
 * Supplies the Wi-Fi scans and cell locations the tracker compares; FenreRixTracker reads the
 * entry at index 1 of each list.
 */
public interface ScanSource {
  /**
   * Each list needs at least two entries, because the tracker reads index 1.
   */
  List<List<ScanResult>> getWifiScans();

  List<CellLocation> getCellLocations();
}
