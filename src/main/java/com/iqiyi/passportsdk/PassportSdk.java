/*
 * Keeps the process-wide passport state in static fields. init takes the application context,
 * opens the UserTable and loads the stored user, and every later call reads or replaces that user.
 * setCurrentUser writes each new user through to the table and sends a LOGIN or LOGOUT broadcast
 * only when isLogin changes. The four nested helpers are created once at class load and handed out
 * by the getters. Client and UiConfig reach back to the static context for page starts and
 * resources, so init must run before them.
 */
package com.iqiyi.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.iqiyi.passportsdk.http.PassportHttp;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;
import com.iqiyi.passportsdk.utils.PassportStats;
import com.velreren.papaqi.login.UserTable;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.basecore.image.ImageLoader;
import org.velreren.basecore.widget.ToastUtils;

/**
 * The passport SDK: the signed-in user (kept in the app's user table, so it outlives the process),
 * and what the SDK's pages ask of the app (toasts, images, third-party sign-in, pages to open).
 * init is called by the Application. A change of login status is broadcast as
 * IPassportAction.BroadCast.LOGIN / LOGOUT.
 */
public class PassportSdk {

    /**
     * Name of the SharedPreferences file that PassportUtils.saveLoginType writes the last login
     * way into.
     */
    public static final String PREFS = "com.iqiyi.passportsdk.SharedPreferences";

    private static Context context;
    private static UserInfo currentUser;
    private static UserTable userTable;
    private static final UiHelper UI_HELPER = new UiHelper();
    private static final Client CLIENT = new Client();
    private static final UiConfig UI_CONFIG = new UiConfig();
    private static final SdkConfig SDK_CONFIG = new SdkConfig();

    public static void init(Context ctx) {
        // Keeps the application context rather than ctx itself, so holding it in a static field
        // does not hold on to an Activity.
        context = ctx.getApplicationContext();
        userTable = new UserTable(context);
        // The in-memory user starts as whatever the table last stored. isLogin and getCurrentUser
        // read this field, so init has to run before either.
        currentUser = userTable.queryUser();
    }

    public static Context getContext() {
        return context;
    }

    /** The current user; a logged-out one when nobody is signed in. */
    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    public static boolean isLogin() {
        // Both checks must hold: a LOGIN status without a response counts as logged out, and so
        // does a kept response under status LOGOUT.
        return currentUser.getUserStatus() == UserInfo.UserStatus.LOGIN && currentUser.getLoginResponse() != null;
    }

    /** Keeps user as the current one and broadcasts a change of its login status. */
    public static void setCurrentUser(UserInfo user) {
        // The login state is taken before the swap so it can be compared with the new one. Going
        // from logged out to a LOGIN user with a response sends LOGIN, the reverse sends LOGOUT,
        // and replacing one signed-in user with another sends nothing.
        boolean wasLogin = isLogin();
        currentUser = user;
        // The user is stored on every call, even when the status does not change, so the table
        // always holds the in-memory user.
        userTable.insertUser(user);
        if (wasLogin != isLogin()) {
            // setPackage limits delivery to receivers in this app's own package.
            context.sendBroadcast(new Intent(isLogin() ? "IPassportAction.BroadCast.LOGIN"
                    : "IPassportAction.BroadCast.LOGOUT").setPackage(context.getPackageName()));
        }
    }

    public static UiHelper getUiHelper() {
        return UI_HELPER;
    }

    public static Client getClient() {
        return CLIENT;
    }

    public static UiConfig getUiConfig() {
        return UI_CONFIG;
    }

    public static SdkConfig getSdkConfig() {
        return SDK_CONFIG;
    }

    /** Toasts and images for the SDK's pages. */
    public static class UiHelper {

        public void showToast(Context ctx, int resId) {
            ToastUtils.show(ctx, resId);
        }

        public void showToast(Context ctx, String text) {
            ToastUtils.show(ctx, text);
        }

        /**
         * The boolean is not passed on; the image always goes through ImageLoader with the
         * callback.
         */
        public void loadImage(Context ctx, String url, boolean unused, ImageLoader.ImageLoadCallback callback) {
            ImageLoader.loadImage(ctx, url, callback);
        }
    }

    /** The app side of the SDK: third-party sign-in and the web pages it opens. */
    public static class Client {
        private final ThirdPartyLogin.SnsHelper snsHelper = new ThirdPartyLogin.SnsHelper();
        private final IntentHandler intentHandler = new IntentHandler();

        public ThirdPartyLogin.SnsHelper getSnsHelper() {
            return snsHelper;
        }

        public IntentHandler getIntentHandler() {
            return intentHandler;
        }

        public void openPrivacyPolicy(Activity activity) {
            // The three fixed pages are paths under PassportHttp.HOST, each opened from the given
            // activity.
            PWebViewActivity.start(activity, PassportHttp.HOST + "/pages/privacy");
        }

        public void openServiceTerms(Activity activity) {
            PWebViewActivity.start(activity, PassportHttp.HOST + "/pages/terms");
        }

        public void jumpToHelp(Activity activity) {
            PWebViewActivity.start(activity, PassportHttp.HOST + "/pages/help");
        }

        /** Opens the page the bundle names: action "webview" with url and title. */
        public void openPage(Bundle bundle) {
            // Comparing from the constant side means a missing action gives false instead of
            // throwing; any other action is ignored.
            if ("webview".equals(bundle.getString("action"))) {
                // The page is started from the stored application context, not from a caller's
                // activity.
                PWebViewActivity.startWithTitle(context, bundle.getString("url"), bundle.getString("title"));
            }
        }
    }

    /** Takes the intent that opened a login page: the page is counted as shown. */
    public static class IntentHandler {
        public void handleIntent(Intent intent, String rpage) {
            // Only rpage is used; the intent is not read.
            PassportStats.sendPingback(rpage);
        }
    }

    public static class UiConfig {
        /**
         * Fixed for this app: the help and feedback entries are always on.
         */
        public boolean isHelpEnabled() {
            return true;
        }

        public boolean isFeedbackEnabled() {
            return true;
        }

        public Drawable getLogoDrawable() {
            // Needs init to have set context; the drawable is loaded from resources again on each
            // call.
            return context.getResources().getDrawable(R.drawable.psdk_icon_logo);
        }
    }

    /** Before an SMS login, the number's other accounts on this device are offered (AccountCheckTask). */
    public static class SdkConfig {
        /**
         * Fixed values: the other-accounts offer is on and is never skipped.
         */
        public boolean isMultiAccountEnabled() {
            return true;
        }

        public boolean isMultiAccountSkipped() {
            return false;
        }
    }
}
