/*
 * Callers split the text on the comma to get two coordinate strings.
 */
package org.velreren.android.location;

/** The position sent when none is known: "latitude,longitude" at zero. */
public class GpsDefaults {

    public static String getDefault() {
        return "0.000000,0.000000";
    }
}
