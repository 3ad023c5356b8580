package com.fenrerix;

/**
 * One access point of a stored scan, known by its BSSID.
 */
public final class WifiAccessPoint {
  /**
   * The BSSID is kept exactly as given, with no change of case or format.
   */
  final String bssid;

  public WifiAccessPoint(String bssid) {
    this.bssid = bssid;
  }
}
