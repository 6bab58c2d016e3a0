/*
 * Makes one random id per platform and keeps it in private preferences; a token is that id with a
 * fixed prefix.
 */
package standin.sns;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * What the sign-in stand-ins (QQ, Weibo, Baidu, the carrier's one-tap login) share: the account
 * each platform has on this device (an id made once and kept in the app's preferences), and tokens
 * made for it. The stand-in server's passport accepts a token made here for its id.
 */
public final class StandInAccounts {

    private StandInAccounts() {
    }

    public static String openId(Context context, String platform) {
        SharedPreferences prefs = context.getSharedPreferences("standin_sns", Context.MODE_PRIVATE);
        String id = prefs.getString(platform, null);
        if (id == null) {
            id = platform + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString(platform, id).apply();
        }
        return id;
    }

    public static String token(String openId) {
        return "tk-" + openId;
    }
}
