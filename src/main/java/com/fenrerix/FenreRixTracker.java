/*
 * Decides whether a Wi‑Fi scan or cell observation at a location is new enough to record, storing
 * an accepted one with its location in WifiState or CellState. Wi‑Fi is recorded on first use,
 * after moving beyond wifiDistance, or when the new BSSID set fails the ratio test against the
 * stored one; cells work the same way using cellDistance or a change in cell identity. The
 * thresholds are static, so the setters affect every tracker. With no ScanSource nothing is ever
 * collected.
 */
package com.fenrerix;

import android.location.Location;
import android.net.wifi.ScanResult;
import android.telephony.CellLocation;

import java.util.List;

public final class FenreRixTracker {

  private ScanSource source;
  protected WifiState wifi = new WifiState(this);
  protected CellState cell = new CellState(this);

  protected FenreRixTracker(ScanSource source) {
    this.source = source;
  }

  /**
   * Distances are in meters, compared against Location.distanceTo.
   */
  private static int wifiDistance = 10;
  private static int cellDistance = 100;
  /**
   * The share of the combined list sizes that twice the match count must reach.
   */
  private static float wifiRatio = 0.5f;

  protected static void reset() {}

  protected static void setWifiDistance(int distance) {
    wifiDistance = distance;
  }

  protected static void setCellDistance(int distance) {
    cellDistance = distance;
  }
  final protected boolean collectWifi(Location location) {
    if (source == null)
      return false;

    boolean collect = false;

    // Get AP list from Wifi scan
    List<ScanResult> aps = null;

    // The AP list at index 1 is used only when the source holds at least two lists
    List lists = source.getWifiScans();
    if (lists.size() >= 2 && (aps = (List<ScanResult>) lists.get(1)) != null) {
      // The first sample is recorded even when the scan is empty.
      if (wifi.location == null) {
        collect = true;
      } else if (aps == null || aps.size() <= 0) {
        collect = false;
      } else if (location.distanceTo(wifi.location) > wifiDistance) {
        collect = true;
      } else {
        // Do the best effort two AP list compare
        collect = !similar(aps, wifi.accessPoints, wifiRatio);
      }
    }

    // Replaces the stored list wholesale with the BSSIDs of the new scan, taken at this location.
    if (collect) {
      wifi.location = location;
      wifi.accessPoints.clear();
      for (int i = 0, j = aps.size(); i < j; i++) {
        wifi.accessPoints.add(new WifiAccessPoint(aps.get(i).BSSID));
      }
    }

    return collect;
  }

  final protected boolean collectCell(Location location) {
    if (source == null)
      return false;

    boolean collect = false;

    List<CellLocation> cells = source.getCellLocations();

    // The cell at index 1 is used only when the list holds at least two entries
    if (cells != null && location != null) {
      String textToLog = "cell.list.size: " + cells.size();
      CellInfo curr = null;
      if (cells.size() >= 2) {
        curr = new CellInfo(cells.get(1));

        // The first cell is recorded whenever two or more entries exist.
        if (cell.location == null) {
          collect = true;
        } else {
          // For example, 150 m is more than 100 m and records; closer moves record only if the
          // cell identity changed.
          collect = location.distanceTo(cell.location) > cellDistance;
          if (!collect) {
            collect = !isSameCell(curr, cell.cell);
          }

          String collectText = "collect cell?: " + collect;
        }
      }

      // curr is non-null here, because collect is set only inside the size check.
      if (collect) {
        cell.cell = curr;
        cell.location = location;
      }
    }

    return collect;
  }

  /**
   * Cells match only when network type, cell id, LAC, MNC and MCC all agree.
   */
  private static boolean isSameCell(CellInfo curr, CellInfo last) {
    return curr.networkType == last.networkType && curr.cellId == last.cellId
        && curr.lac == last.lac && curr.mnc == last.mnc && curr.mcc == last.mcc;
  }

  /**
   * A null list counts as not similar, which makes collectWifi record the scan.
   */
  private static boolean similar(List<ScanResult> s, List<WifiAccessPoint> c,
      float ratio) {
    if (s != null && c != null) {
      return similar(s, c, getTotalSize(s, c), ratio);
    } else {
      return false;
    }
  }

  private static int getTotalSize(List<ScanResult> s, List<WifiAccessPoint> c) {
    if (s != null && c != null) {
      return s.size() + c.size();
    } else {
      return 0;
    }
  }

  /**
   * Counts the scan entries whose non-null BSSID appears in the stored list and requires 2 ×
   * matches ≥ ratio × total. For example, 4 scanned and 4 stored with ratio 0.5 give a threshold
   * of 4, so 2 matches pass and 1 fails. Two empty lists are similar; exactly one empty list is
   * not.
   */
  private static boolean similar(List<ScanResult> s, List<WifiAccessPoint> c,
      int total, float ratio) {
    if (s == null || c == null) {
      return false;
    } else {
      int sSize = s.size();
      int cSize = c.size();
      if (sSize == 0 && cSize == 0) {
        return true;
      }
      if (sSize == 0 || cSize == 0) {
        return false;
      }
      int matches = 0;
      String BSSID;
      // Duplicate BSSIDs in the scan each count as a separate match.
      for (int i = 0; i < sSize; i++) {
        if ((BSSID = s.get(i).BSSID) != null) {
          for (int j = 0; j < cSize; j++) {
            if (BSSID.equals(c.get(j).bssid)) {
              matches++;
              break;
            }
          }
        }
      }
      return (matches << 1) >= ratio * (float) total;
    }
  }
}
