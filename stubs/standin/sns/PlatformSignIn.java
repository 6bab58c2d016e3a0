/*
 * Each sign-in answers later, on the main thread, with an id and a token made from it. The id
 * comes from StandInAccounts or from the SIM's number; with no number, both the id and the token
 * are null.
 */
package standin.sns;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Stand-in for the Baidu account SDK and the carriers' one-tap login SDK (sign-in services that
 * can't be had here). Baidu sign-in answers at once with this device's Baidu account; the carrier
 * knows the SIM's number (none without a SIM) and answers with a token for it.
 */
public final class PlatformSignIn {

    public interface Listener {
        void onSignedIn(String openId, String token);
    }

    private PlatformSignIn() {
    }

    public static void baidu(Activity activity, Listener listener) {
        answer(listener, StandInAccounts.openId(activity, "bd"));
    }

    /** The SIM's number, or null. */
    public static String carrierNumber(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String number = manager == null ? null : manager.getLine1Number();
            return TextUtils.isEmpty(number) ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    public static void carrier(Context context, Listener listener) {
        answer(listener, carrierNumber(context));
    }

    private static void answer(final Listener listener, final String openId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSignedIn(openId, openId == null ? null : StandInAccounts.token(openId));
            }
        });
    }
}
