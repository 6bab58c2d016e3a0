/*
 * Maps an account action id to the name string the passport server uses for it.
 */
package org.velreren.android.video.ui.account.util;

/**
 * The account pages' verify actions as the passport server names them: 2 bind the phone, 7 change
 * it, 8 verify it, 11 make this device the primary one.
 */
public class AccountActionMapper {

    public static String map(int action) {
        switch (action) {
            case 7:
                return "change_phone";
            case 8:
                return "verify_phone";
            case 11:
                return "primary_device";
            // Any id other than 7, 8 or 11, including 2, falls back to bind_phone.
            default:
                return "bind_phone";
        }
    }
}
