package com.velreren;

import android.content.Context;

import com.velreren.papaqi.utils.HashUtil;

/**
 * Stand-in for the native request-protection library (its JNI bridge): getQdvf gives the "vf"
 * check value of a DASH query, here the MD5 of the query and key.
 */
public class Protect {

    public static String getQdvf(Context context, String query, String key) {
        return HashUtil.digest(query + key);
    }
}
