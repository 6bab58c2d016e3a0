/*
 * Answers and carries out client requests from other modules, choosing the case from the action's
 * low 22 bits so that beans with or without the client module bits match alike. The top activity
 * is kept current by lifecycle callbacks registered once in the constructor and read back by
 * getDataFromModule. Page requests all go through start(), which adds the new-task flag when the
 * bean's context is not an activity.
 */
package org.velreren.video.module.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velreren.papaqi.login.webview.CommonWebViewNewActivity;
import com.velreren.papaqi.statistics.StatisticsTracker;

import org.velreren.android.corejar.deliver.PingbackSimplified;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;

import java.lang.ref.WeakReference;

/**
 * The client module on the bus (CommunicationManager.MODULE_CLIENT): answers what the app's parts
 * ask of the client. 99: the app's activity on top (the last resumed one, until it is destroyed).
 * 1033: the plugin list's request URL, with the locally known plugins ("extraParams",
 * "id_ver_grayver,...") as its plugins parameter. Sent to it: 1035 opens "url" in the app's web
 * page, 138 / 139 the register / login page, 173 (a page entered from outside: ftype, subtype,
 * referrer) and 1034 (a plugin's abnormal tag, "rseatValue") go out as pingbacks.
 */
public class ClientModule implements ICommunication<ClientExBean> {

    static final String PLUGIN_LIST_URL = "http://plugins.example/plugin/list";

    /**
     * Weak, so this module never keeps a finished activity in memory; get() may therefore give
     * null.
     */
    private WeakReference<Activity> top = new WeakReference<>(null);

    /**
     * Must be built with the Application before the activities it should track are resumed; an
     * activity resumed earlier is seen only at its next resume.
     */
    public ClientModule(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                top = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the current top: with B on top,
                // destroying A leaves top at B.
                if (top.get() == activity) {
                    top = new WeakReference<>(null);
                }
            }
        });
    }

    @Override
    public Object getDataFromModule(ClientExBean bean) {
        // Strips the module bits, so MODULE_CLIENT | 99, i.e. 0x2400063, and a bare 99 both reach
        // case 99.
        switch (bean.getAction() & 0x3fffff) {
            case 99:
                return top.get();
            case 1033:
                // A missing bundle or key sends an empty plugins parameter; the Uri builder
                // percent-encodes the value, so its commas arrive encoded.
                String plugins = bean.bundle == null ? null : bean.bundle.getString("extraParams");
                return Uri.parse(PLUGIN_LIST_URL).buildUpon()
                        .appendQueryParameter("plugins", plugins == null ? "" : plugins).build().toString();
            default:
                return null;
        }
    }

    @Override
    public void sendDataToModule(ClientExBean bean) {
        switch (bean.getAction() & 0x3fffff) {
            case 1035:
                // Like 173 and 1034, this action reads bean.bundle without a check, so the bundle
                // must be set; a missing "url" key only puts a null extra.
                start(bean.context, new Intent(bean.context, CommonWebViewNewActivity.class)
                        .putExtra("url", bean.bundle.getString("url")));
                break;
            case 138:
                start(bean.context, new Intent(bean.context, PhoneAccountActivity.class).putExtra("actionid", 4));
                break;
            case 139:
                start(bean.context, new Intent(bean.context, PhoneAccountActivity.class).putExtra("actionid", 17));
                break;
            case 173:
                PingbackSimplified pingback = PingbackSimplified.obtain().setT(PingbackSimplified.T_SHOW_PAGE);
                for (String key : bean.bundle.keySet()) {
                    // Only String values are copied, because Bundle.getString gives null for other
                    // types, so those keys are left out.
                    if (bean.bundle.getString(key) != null) {
                        pingback.addExtraParam(key, bean.bundle.getString(key));
                    }
                }
                pingback.send();
                break;
            case 1034:
                StatisticsTracker.obtain().setBusiness("act").setType("20")
                        .setRseat(bean.bundle.getString("rseatValue")).send();
                break;
            default:
                break;
        }
    }

    /**
     * Starting an activity from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK,
     * since there is no task to join; an activity context keeps the new page in its own task.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
