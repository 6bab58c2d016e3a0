/*
 * Reads the SIM operator code from TelephonyManager and matches it against fixed lists of codes,
 * one list for each named carrier.
 */
package org.velreren.context.network;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The SIM's mobile carrier, from its MCC/MNC. */
public class CarrierUtil {

    public enum CarrierType { China_Mobile, China_Unicom, China_Telecom, Unknown }

    public static CarrierType getCarrierType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        // With no telephony service the result is Unknown.
        if (op == null) {
            return CarrierType.Unknown;
        }
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008": case "46020":
                return CarrierType.China_Mobile;
            case "46001": case "46006": case "46009":
                return CarrierType.China_Unicom;
            case "46003": case "46005": case "46011":
                return CarrierType.China_Telecom;
            // Any code not listed above, including when no SIM code is available, gives Unknown.
            default:
                return CarrierType.Unknown;
        }
    }
}
