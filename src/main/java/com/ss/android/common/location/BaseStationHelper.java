/*
 * Gathers a JSON snapshot of the serving cell and the neighbouring cells from TelephonyManager.
 * getBaseStationData fills "current" through addCurrentCellInfo, then fills "neighboring" through
 * addNeighboringCellInfo, which adds one object per cell through addOneNeighboringCellInfo. Each
 * JSONException is swallowed, so a failed put only leaves that field out.
 */
package com.ss.android.common.location;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseStationHelper {
    
    private final TelephonyManager mTelephonyManager;
    
    public BaseStationHelper(Context context){
        mTelephonyManager  = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
    
    /**
     * Returns an empty object when there is no telephony service. If the cell-location call throws
     * SecurityException, the result stays empty. If only the neighbouring-cell call throws,
     * "current" is present and "neighboring" is missing.
     */
    public JSONObject getBaseStationData() {
        JSONObject jsonObject = new JSONObject();
        if (mTelephonyManager != null) {
            try {
                addCurrentCellInfo(jsonObject, mTelephonyManager.getCellLocation());
                addNeighboringCellInfo(jsonObject, mTelephonyManager.getNeighboringCellInfo());
            } catch (SecurityException ignored) {
                // No such permission.
            }
        }
        return jsonObject;
    }
    
    /**
     * A GSM location adds cid, lac and psc, and a CDMA location adds base station id, latitude,
     * longitude, network id and system id. Any other location, including null, still stores an
     * empty "current" object.
     */
    private void addCurrentCellInfo(JSONObject jsonObject, CellLocation cellLocation) {
        JSONObject object = new JSONObject();
        if (cellLocation instanceof GsmCellLocation) {

            GsmCellLocation loc = (GsmCellLocation) cellLocation;
            try {
                object.put("type", "gsm");
                object.put("cid", loc.getCid());
                object.put("lac", loc.getLac());
                object.put("psc", loc.getPsc());
            } catch (JSONException e) {
            }
        } else if (cellLocation instanceof CdmaCellLocation) {
            CdmaCellLocation loc = (CdmaCellLocation)cellLocation;
            try {
                object.put("type", "cdma");
                object.put("bid", loc.getBaseStationId());
                object.put("lat", loc.getBaseStationLatitude());
                object.put("long", loc.getBaseStationLongitude());
                object.put("nid", loc.getNetworkId());
                object.put("sid", loc.getSystemId());
            } catch (JSONException e) {
            }

        } 
        try {
            jsonObject.put("current", object);
        } catch (JSONException e) {
        }
    }
    
    /**
     * "neighboring" is added only when the list is non-null, and it is an empty array when the
     * list is empty.
     */
    private void addNeighboringCellInfo(JSONObject jsonObject,
            List<NeighboringCellInfo> neighboringCellInfoList) {
        if (neighboringCellInfoList != null) {
            JSONArray neighboring = new JSONArray();
            for (NeighboringCellInfo info : neighboringCellInfoList) {
                addOneNeighboringCellInfo(neighboring, info);
            }
            try {
                jsonObject.put("neighboring", neighboring);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Null entries are skipped. "type" holds the integer network type that NeighboringCellInfo
     * reports.
     */
    private void addOneNeighboringCellInfo(JSONArray array, NeighboringCellInfo info) {
        if (info != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("cid", info.getCid());
                object.put("psc", info.getPsc());
                object.put("lac", info.getLac());
                object.put("type", info.getNetworkType());
                object.put("rssi", info.getRssi());
            } catch (JSONException e) {
            }
            array.put(object);
        }
    }
}
