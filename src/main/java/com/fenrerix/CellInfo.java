package com.fenrerix;

import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

/**
 * Identity of one cell. GSM: cell id and LAC; CDMA: base station id, network id (as LAC) and
 * system id (as MNC). A CellLocation carries no MCC, so it stays 0; null gives all zeros.
 */
public final class CellInfo {
  /**
   * networkType holds a TelephonyManager PHONE_TYPE constant.
   */
  int networkType;
  int cellId;
  int lac;
  int mnc;
  int mcc;

  public CellInfo(CellLocation location) {
    // Any other CellLocation type, like null, leaves every field at 0.
    if (location instanceof GsmCellLocation) {
      GsmCellLocation gsm = (GsmCellLocation) location;
      networkType = TelephonyManager.PHONE_TYPE_GSM;
      cellId = gsm.getCid();
      lac = gsm.getLac();
    } else if (location instanceof CdmaCellLocation) {
      CdmaCellLocation cdma = (CdmaCellLocation) location;
      networkType = TelephonyManager.PHONE_TYPE_CDMA;
      cellId = cdma.getBaseStationId();
      lac = cdma.getNetworkId();
      mnc = cdma.getSystemId();
    }
  }
}
