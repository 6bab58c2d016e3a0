/*
 * Turns a route string or QYIntent into an Android Intent and starts the target activity, or
 * passes registry-style JSON requests to business handlers. getIntent turns strings that begin
 * with DEFAULT_SCHEME into a QYIntent directly. For JSON that has a biz_id, it maps the request
 * through mMappingTable to a DEFAULT_REGISTER address, or marks it custom under "unknown". The
 * start and startForResult methods ask every interceptor first, then resolve through queryIntent.
 * queryIntent matches host and path segments against mRouteTable and copies path values, query
 * parameters and extras into an explicit Intent, or falls back to a system intent. Custom intents
 * skip the table and go to the first IBizRouter that accepts the parsed RegistryBean. The tables,
 * handlers and base context are singleton state that init, initActivityRouterTable,
 * addMappingTable and registerBizHandler must fill before routing works.
 */
package org.velreren.video.router.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.router.biz.IBizRouter;
import org.velreren.video.router.biz.PayWalletRouter;
import org.velreren.video.router.biz.PluginRouter;
import org.velreren.video.router.biz.VRAppRouter;
import org.velreren.video.router.builder.ActivityRouteRuleBuilder;
import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.registry.RegistryJsonUtil;
import org.velreren.video.router.utils.RouterLog;
import org.velreren.video.router.utils.UrlUtils;

/**
 * ----------------------------------------------------------
 * 非自定义原则：
 * 用iqiyi开头，表示是用默认处理，不需要转注册表，就按照正常跳转流程实现
 * <p>
 * 注册的原则：
 * 其他的打开地址作为注册中心的JSON解析，通过映射表转换为以 ActivityRouter#DEFAULT_REGISTER 开头的可打开地址。
 * <p>
 * 自定义原则：
 * 映射表中查不到时，转为以iqiyi://router/unknown开头的自定义界面，交给 IBizRouter 处理，{@link #enterActivity starActivity最终会调用到}
 */
public class ActivityRouter {
    public static final String DEFAULT_SCHEME = "iqiyi";
    public static final String DEFAULT_CENTER_HOST = "qiyi.video.center";
    /**
     * Evaluates to DEFAULT_SCHEME + "://router/". getIntent prefixes every mapping-table value
     * with it, and also builds the "unknown/<biz_plugin>" fallback address from it.
     */
    public static final String DEFAULT_REGISTER = DEFAULT_SCHEME + "://router" + "/";
    private static final String BIZ_PAOPAO = "com.iqiyi.paopao";
    private static final String BIZ_BASE = "qiyibase";
    public static final String REG_KEY = "reg_key";

    /**
     * Guards init so that the built-in business handlers are added only once; a second call would
     * otherwise append them to mBizHandlerList again.
     */
    private boolean isInit = false;
    /**
     * Maps route rules to activity classes. A path segment starting with ":" is a placeholder of
     * the form ":<type>{key}", where the character at index 1 picks the extra's type in
     * setKeyValueInPath. initActivityRouterTable drops keys that fail isActivityRuleValide.
     */
    private Map<String, Class<? extends Activity>> mRouteTable = new ConcurrentHashMap<>();

    /**
     * Interceptors are consulted in the order they were added, and the first one that returns true
     * cancels the navigation.
     */
    private List<IRouteInterceptor> mRouteInterceptors = new ArrayList<>(3);
    /**
     * Keys are "biz_id_biz_sub_id" strings, and values are path suffixes that getIntent appends to
     * DEFAULT_REGISTER.
     */
    private Map<String, String> mMappingTable = new ConcurrentHashMap<>();
    /**
     * handleCustomRoute walks this list in insertion order, so when several handlers accept the
     * same request, the one added earliest wins.
     */
    private List<IBizRouter> mBizHandlerList = new ArrayList<>();//注册业务表的处理器
    /**
     * Holds the application context. queryIntent uses it to resolve system intents, enterActivity
     * uses it to start activities when there is no Activity, and it is passed to callbacks. It
     * stays null until init runs.
     */
    private Context mBaseContext;

    public static ActivityRouter getInstance() {
        return ActivityRouterHolder.INSTANCE;
    }

    private ActivityRouter() {
    }

    public Map<String, Class<? extends Activity>> getRouteTable() {
        return mRouteTable;
    }

    public Map<String, String> getMappingTable() {
        return mMappingTable;
    }

    /**
     * Ignores a null context and any call after the first success. It keeps only the application
     * context, so the singleton does not hold on to an Activity.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }

        if (isInit) {
            return;
        }

        mBaseContext = context.getApplicationContext();

        initRegistryBizHandlers();

        isInit = true;
    }

    /**
     * 初始化注册业务的处理handler
     */
    private void initRegistryBizHandlers() {
        mBizHandlerList.add(new PayWalletRouter());
        mBizHandlerList.add(new PluginRouter());
        mBizHandlerList.add(new VRAppRouter());
    }

    /**
     * 注册bizRouter.可以定制化业务处理的Router及相关内容.
     */
    public void registerBizHandler(IBizRouter bizRouter) {
        // Appended after the built-ins when init has already run, so it is only consulted if no
        // earlier handler's check accepts the request. Null entries are skipped at dispatch.
        mBizHandlerList.add(bizRouter);
    }

    /**
     * 添加Activity 路由映射表
     */
    @Deprecated
    public void addMapingTable(Map<String, String> mapTable) {
        addMappingTable(mapTable);
    }

    /**
     * 添加Activity 路由映射表
     */
    public void addMappingTable(Map<String, String> mapTable) {
        if (mapTable != null) {
            // putAll overwrites existing keys. ConcurrentHashMap throws NullPointerException for a
            // null key or value, so one null entry in mapTable aborts the copy midway.
            mMappingTable.putAll(mapTable);
        }
    }

    /**
     * 添加打开Activity的拦截器，如果没有被拦截，就继续打开流程
     */
    public void addRouteInterceptor(IRouteInterceptor interceptor) {
        if (interceptor == null) {
            return;
        }
        this.mRouteInterceptors.add(interceptor);
    }

    /**
     * 添加相应一组的打开地址与Activity的对应表
     */
    public void initActivityRouterTable(IRouterTableInitializer initializer) {
        if (initializer == null) {
            return;
        }
        // The initializer writes straight into the live table, and invalid rules are pruned only
        // afterwards. initMappingTable is not called here; mapping entries have to come through
        // addMappingTable.
        initializer.initRouterTable(mRouteTable);

        Set<String> set = mRouteTable.keySet();
        // Removal goes through the iterator so that entries can be dropped while walking the key
        // set.
        Iterator it = set.iterator();
        while (it.hasNext()) {
            String route = (String) it.next();
            if (!ActivityRouteRuleBuilder.isActivityRuleValide(route)) {
                RouterLog.e("ActivityRouter initActivityRouterTable found not valid:%s", route);
                it.remove();
            }
        }
    }

    /**
     * 打开某个地址
     */
    public void start(Context fromContext, String routeUri, @Nullable IRouteCallBack callBack) {
        this.start(fromContext, routeUri, callBack, null);
    }

    public void start(Context fromContext, String routeUri, @Nullable IRouteCallBack callBack, @Nullable Bundle options){
        // getIntent can return null for empty input, for unparsable JSON, or for JSON without
        // biz_id or biz_params. The QYIntent overload then reports the null through callBack.error
        // with an empty URL.
        this.start(fromContext,getIntent(routeUri),callBack,options);
    }

    /**
     * 打开某个地址
     */
    public void start(Context fromContext, String routeUri) {
        this.start(fromContext, routeUri, null, null);
    }

    /**
     * 打开某个地址
     */
    public void start(Context fromContext, QYIntent qyIntent) {
        this.start(fromContext, qyIntent, null, null);
    }

    /**
     * 打开某个地址
     */
    public void start(Context fromContext, QYIntent qyIntent, @Nullable IRouteCallBack callBack) {
        start(fromContext, qyIntent, callBack, null);
    }

    /**
     * 打开某个地址
     */
    public void start(Context fromContext, QYIntent qyIntent, @Nullable IRouteCallBack callBack, @Nullable Bundle options) {
        // Both lazy initializers run before validation, so they run even when the QYIntent is
        // null.
        RouterLazyInitializer.init();
        PPRouterLazyInitializer.init();
        if (qyIntent == null) {
            RouterLog.e("ActivityRouter#start failed, qyIntent is null !");
            if (callBack != null) {
                callBack.error(mBaseContext, "", new NullPointerException("qyIntent is null"));
            }
            return;
        }
        // The interceptor list is iterated while holding this router's monitor.
        synchronized (this) {
            if (mRouteInterceptors.size() > 0) {
                for (IRouteInterceptor routeInterceptor : mRouteInterceptors) {
                    if (routeInterceptor == null) {
                        continue;
                    }
                    //交给所有人拦截，只要有一个拦截，就停止
                    if(routeInterceptor.interceptor(fromContext, qyIntent)){
                        RouterLog.e("ActivityRouter#start failed, because interceptor !");
                        return;
                    }
                }
            }
        }
        // Any runtime failure during resolution or launch goes to callBack.error together with the
        // URL. This includes ActivityNotFoundException, and a NullPointerException when init has
        // not set mBaseContext.
        try {
            // A non-Activity context, such as a Service or the Application, is treated as having
            // no activity, so enterActivity adds FLAG_ACTIVITY_NEW_TASK and launches from
            // mBaseContext.
            Activity fromActivity = fromContext instanceof Activity ? (Activity) fromContext : null;
            enterActivity(fromActivity, qyIntent, callBack,options);
        } catch (Exception e) {
            RouterLog.e("ActivityRouter#start error, exception=%s", e.getMessage());
            if (callBack != null) {
                callBack.error(mBaseContext, qyIntent.getUrl(), e);
            }
        }

    }

    /**
     * 支持从Fragment中打开，在结果中返回
     */
    public void startForResult(Fragment fromFragment, QYIntent qyIntent, IRouteCallBack callBack) {
        RouterLazyInitializer.init();
        PPRouterLazyInitializer.init();
        if (qyIntent == null) {
            RouterLog.e("ActivityRouter startForResult but mIntent is null!");
            if (callBack != null) {
                callBack.error(mBaseContext, "", new NullPointerException("mIntent is null"));
            }
            return;
        }
        if (fromFragment == null) {
            RouterLog.e("ActivityRouter startForResult but mFromContext is null!");
            if (callBack != null) {
                callBack.error(mBaseContext, qyIntent.getUrl(), new NullPointerException("mFragment is null"));
            }
            return;
        }
        synchronized (this) {
            if (mRouteInterceptors.size() > 0) {
                for (IRouteInterceptor routeInterceptor : mRouteInterceptors) {
                    if (routeInterceptor == null) {
                        continue;
                    }
                    //交给所有人拦截，只要有一个拦截，就停止
                    if(routeInterceptor.interceptor(fromFragment.getActivity(), qyIntent)){
                        RouterLog.e("ActivityRouter open false,beacuse interceptor!");
                        return;
                    }
                }
            }
        }
        try {
            enterActivityForResult(fromFragment, qyIntent, callBack);
        } catch (Exception e) {
            RouterLog.e("ActivityRouter open exception:%s", e.getMessage());
            if (callBack != null) {
                callBack.error(mBaseContext, qyIntent.getUrl(), e);
            }
        }
    }

    /**
     * 支持从Activity中打开，在结果中返回
     */
    public void startForResult(Activity fromActivity, QYIntent qyIntent, IRouteCallBack callBack) {
        RouterLazyInitializer.init();
        PPRouterLazyInitializer.init();
        if (qyIntent == null) {
            RouterLog.e("ActivityRouter startForResult but mIntent is null!");
            if (callBack != null) {
                callBack.error(mBaseContext, "", new NullPointerException("mIntent is null"));
            }
            return;
        }
        if (fromActivity == null) {
            RouterLog.e("ActivityRouter startForResult but mActivity is null!");
            if (callBack != null) {
                callBack.error(mBaseContext, qyIntent.getUrl(), new NullPointerException("mActivity is null"));
            }
            return;
        }
        synchronized (this) {
            if (mRouteInterceptors.size() > 0) {
                for (IRouteInterceptor routeInterceptor : mRouteInterceptors) {
                    if (routeInterceptor == null) {
                        continue;
                    }
                    //交给所有人拦截，只要有一个拦截，就停止
                    if(routeInterceptor.interceptor(fromActivity, qyIntent)){
                        RouterLog.e("ActivityRouter open false,beacuse interceptor!");
                        return ;
                    }
                }
            }
        }
        try {
            enterActivityForResult(fromActivity, qyIntent, callBack);
        } catch (Exception e) {
            RouterLog.e("ActivityRouter open exception:%s", e.getLocalizedMessage());
            if (callBack != null) {
                callBack.error(mBaseContext, qyIntent.getUrl(), e);
            }
        }
    }


    /**
     * 真正打开某个页面
     */
    private void enterActivity(Activity fromActivity, QYIntent qyIntent, @Nullable IRouteCallBack callBack
            , @Nullable Bundle options) {
        // For a custom QYIntent, queryIntent returns an empty, non-null Intent. Custom routes
        // therefore always pass this check and reach handleCustomRoute, while a non-custom route
        // with no table or system match ends in notFound.
        Intent targetIntent = queryIntent(qyIntent, false);
        if (targetIntent == null) {
            RouterLog.e("Route Not Found! %s", qyIntent.getUrl());
            if (callBack != null) {
                callBack.notFound(mBaseContext, qyIntent.getUrl());
            }
            return;
        }
        if (callBack != null) {
            // beforeOpen also fires for custom routes, so a custom request that no handler accepts
            // gets beforeOpen followed by notFound.
            callBack.beforeOpen(mBaseContext, qyIntent.getUrl());
        }

        //若是自定义的界面处理方式，则不需要查表，直接转交给IBizRouter进行处理。
        if (qyIntent.isCustom()) {//去自定义注册表处理相关事情
            handleCustomRoute(fromActivity, qyIntent, callBack);
            return;
        } else {
            if (fromActivity == null) {
                RouterLog.d("ActivityRouter startActivity  mFromActivity is null!");
                // setFlags replaces all flags, so NEW_TASK is ORed in explicitly. Starting an
                // activity from the application context without it throws. For example, with
                // qyIntent flags of 0 the intent ends up with only FLAG_ACTIVITY_NEW_TASK.
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | qyIntent.getFlags());
                startActivity(mBaseContext, targetIntent, options);
            } else {
                RouterLog.d("ActivityRouter startActivity  mFromActivity is not null!");
                targetIntent.setFlags(qyIntent.getFlags());
                startActivity(fromActivity, targetIntent, options);
            }
        }


        RouterLog.d("ActivityRouter startActivity success: %s", qyIntent.getUrl());
        if (callBack != null) {
            callBack.afterOpen(mBaseContext, qyIntent.getUrl());
        }
    }

    private void startActivity(@NonNull Context fromContext, Intent targetIntent, @Nullable Bundle options){
        // The options bundle is passed only on LOLLIPOP and later; on older releases it is dropped
        // and the activity starts without it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            fromContext.startActivity(targetIntent,options);
        }else{
            fromContext.startActivity(targetIntent);
        }
    }

    /**
     * 支持从Activity中打开，在结果中返回
     */
    private void enterActivityForResult(Activity fromActivity, QYIntent mIntent, IRouteCallBack callBack) {
        if (fromActivity == null) {
            RouterLog.e("ActivityRouter startActivityForResult from Activity fail,because mActivity is null!");
            return;
        }
        // The for-result path always looks the route up in the table, even when the QYIntent is
        // custom, so custom requests never reach the business handlers here.
        Intent targetIntent = queryIntent(mIntent, true);
        if (targetIntent == null) {
            RouterLog.e("ActivityRouter startActivityForResult from Activity fail,because mIntent not found!");
            if (callBack != null) {
                callBack.notFound(mBaseContext, mIntent.getUrl());
            }
            return;
        }
        if (callBack != null) {
            callBack.beforeOpen(mBaseContext, mIntent.getUrl());
        }
        targetIntent.setFlags(mIntent.getFlags());
        // The request code comes from the QYIntent, and the result is delivered to this activity's
        // onActivityResult.
        fromActivity.startActivityForResult(targetIntent, mIntent.getRequestCode());

        RouterLog.d("ActivityRouter startActivityForResult from Activity success: %s", mIntent.getUrl());
        if (callBack != null) {
            callBack.afterOpen(mBaseContext, mIntent.getUrl());
        }
    }

    /**
     * 支持从Fragment中打开，在结果中返回
     */
    private void enterActivityForResult(Fragment fromSupportFragment, QYIntent mIntent, IRouteCallBack callBack) {
        if (fromSupportFragment == null) {
            RouterLog.e("ActivityRouter startActivityForResult from support fragment fail,because mFragment is null!");
            return;
        }
        Intent targetIntent = queryIntent(mIntent, true);
        if (targetIntent == null) {
            RouterLog.e("ActivityRouter startActivityForResult from support fragment fail,because mIntent no found!");
            if (callBack != null) {
                callBack.notFound(mBaseContext, mIntent.getUrl());
            }
            return;
        }
        if (callBack != null) {
            callBack.beforeOpen(mBaseContext, mIntent.getUrl());
        }
        targetIntent.setFlags(mIntent.getFlags());
        // Launching through the fragment sends the result to the fragment's onActivityResult
        // rather than to its host activity's.
        fromSupportFragment.startActivityForResult(targetIntent, mIntent.getRequestCode());

        RouterLog.d("ActivityRouter startActivityForResult from support Fragment success: %s", mIntent.getUrl());
        if (callBack != null) {
            callBack.afterOpen(mBaseContext, mIntent.getUrl());
        }
    }

    /**
     * 寻找打开的Activity的包名，如果使用广义的Intent打开模式，将找到对应的系统打开方式。
     */
    private Intent queryIntent(QYIntent qyIntent, boolean isForResult) {
        Intent result = null;
        // A table lookup happens for every for-result call and for every non-custom call; only a
        // custom start skips it.
        if (isForResult || !qyIntent.isCustom()) {
            String routeStr = findMatchedRoute(qyIntent);
            if (TextUtils.isEmpty(routeStr)) {
                /*不存在此注册表中*/
                result = new Intent(qyIntent.getUrl());
                if (result.resolveActivity(mBaseContext.getPackageManager()) != null) {
                    RouterLog.d("ActivityRouter queryIntent found system intent for action!");
                } else {
                    Intent temp = new Intent();
                    temp.setData(Uri.parse(qyIntent.getUrl()));
                    if (temp.resolveActivity(mBaseContext.getPackageManager()) != null) {
                        RouterLog.d("ActivityRouter queryIntent found system intent for data!");
                        result = new Intent();
                        result.setData(Uri.parse(qyIntent.getUrl()));
                    } else {
                        result = null;
                    }
                }
            } else {
                Class<? extends Activity> mRouterClass = mRouteTable.get(routeStr);
                // Extras are added in three stages: path placeholders, then query parameters, then
                // the QYIntent's own extras. A later stage overwrites an earlier one with the same
                // key, so an explicit extra beats a query parameter with the same name.
                Intent mIntent = new Intent(mBaseContext, mRouterClass);
                mIntent = setKeyValueInPath(routeStr, qyIntent.getUrl(), mIntent);
                mIntent = setOptionparams(qyIntent.getUrl(), mIntent);
                mIntent = setExtras(qyIntent.getExtras(), mIntent);
                result = mIntent;
            }
        } else { //自定义跳转不查表，由业务进行自定义处理
            result = new Intent();
        }

        return result;
    }

    /**
     * 在表中检测是否存在该路由
     */
    private String findMatchedRoute(QYIntent qyIntent) {

        // A rule matches when the host is equal, the segment count is equal, and every segment
        // that does not start with ":" is equal. The first match in key-set order is returned, and
        // ConcurrentHashMap gives no fixed order, so overlapping rules do not have a determined
        // winner. For example, a rule ".../video/:i{id}" matches ".../video/42" but not
        // ".../video/42/play".
        List<String> curPathList = qyIntent.getPath();
        Set<String> keySet = mRouteTable.keySet();
        for (String path : keySet) {
            List<String> pathList = UrlUtils.getPathSegments(path);
            if (!TextUtils.equals(UrlUtils.getHost(path), qyIntent.getHost())) {
                RouterLog.e("findMatchedRoute: host diff->first:%s,second:%s", UrlUtils.getHost(path), qyIntent.getHost());
                continue;
            }
            if (curPathList.size() != pathList.size()) {
                RouterLog.e("findMatchedRoute: size diff->first:%d,second:%d", pathList.size(), curPathList.size());
                continue;
            }

            boolean isMatched = true;

            for (int i = 0; i < pathList.size();i++) {
                if (!pathList.get(i).startsWith(":")
                        && !TextUtils.equals(pathList.get(i), curPathList.get(i))) {
                    RouterLog.e("findMatchedRoute: path diff->first:%s,second:%s", pathList.get(i), curPathList.get(i));
                    isMatched = false;
                    break;
                }
            }

            if (isMatched) {
                RouterLog.d("findMatchedRoute success:%s", path);
                return path;
            }
        }
        RouterLog.d("findMatchedRoute fail!");
        return null;
    }

    /**
     * 设置路径中Key-Value
     */
    private Intent setKeyValueInPath(String route, String url, Intent intent) {

        List<String> pathList = UrlUtils.getPathSegments(route);
        List<String> urlPathList = UrlUtils.getPathSegments(url);

        // findMatchedRoute guarantees that the route and the URL have equal segment counts, so
        // index i is valid for both. For the rule segment ":i{id}" against the URL segment "42",
        // the key is "id", the type is 'i', and the extra stored is the int 42. Each placeholder
        // must contain "{...}"; without it, substring(0, -1) throws, and start reports that
        // through callBack.error.
        for (int i = 0; i < pathList.size(); i++) {
            String temp = pathList.get(i);
            if (temp.startsWith(":")) {
                int start = temp.indexOf("{") + 1;
                int end = temp.indexOf("}");
                String key = temp.substring(start, end);

                // The type is the single character right after ":". Any character other than d, l,
                // i, f or c falls through to a String extra.
                String valueType = String.valueOf(temp.charAt(1));

                switch (valueType) {
                    case "d":
                        try {
                            intent.putExtra(key, Double.parseDouble(urlPathList.get(i)));
                        } catch (NumberFormatException e) {
                            RouterLog.e("InvalidValueType:need double type:%s", urlPathList.get(i));
                            // An unparsable value still sets the key, here to 0, so the target
                            // always finds the extra. For example, "abc" for a 'd' placeholder
                            // gives 0.0.
                            intent.putExtra(key, 0d);
                        }
                        break;
                    case "l":
                        try {
                            intent.putExtra(key, Long.parseLong(urlPathList.get(i)));
                        } catch (NumberFormatException e) {
                            RouterLog.e("InvalidValueType:need long type:%s", urlPathList.get(i));
                            intent.putExtra(key, 0L);
                        }
                        break;
                    case "i":
                        try {
                            intent.putExtra(key, Integer.parseInt(urlPathList.get(i)));
                        } catch (NumberFormatException e) {
                            RouterLog.e("InvalidValueType:need int type:%s", urlPathList.get(i));
                            intent.putExtra(key, 0);
                        }
                        break;
                    case "f":
                        try {
                            intent.putExtra(key, Float.parseFloat(urlPathList.get(i)));
                        } catch (NumberFormatException e) {
                            RouterLog.e("InvalidValueType:need float type:%s", urlPathList.get(i));
                            intent.putExtra(key, 0f);
                        }
                        break;
                    case "c":
                        try {
                            // An empty URL segment makes charAt(0) throw, which stores a single
                            // space instead.
                            intent.putExtra(key, urlPathList.get(i).charAt(0));
                        } catch (Exception e) {
                            RouterLog.e("InvalidValueType:need char type:%s", urlPathList.get(i));
                            intent.putExtra(key, ' ');
                        }
                        break;
                    default:
                        intent.putExtra(key, urlPathList.get(i));
                        break;
                }
            }
        }
        return intent;
    }

    /**
     * 设置选项值
     */
    private Intent setOptionparams(String url, Intent intent) {
        // Every query parameter is stored as a String extra, with no type conversion, whatever the
        // placeholder types.
        Map<String, String> params = UrlUtils.getParameters(url);
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        for (Map.Entry<String, String> entry : entrySet
                ) {
            intent.putExtra(entry.getKey(), (String) entry.getValue());
        }
        return intent;
    }

    /**
     * 设置其余的值
     */
    private Intent setExtras(Bundle bundle, Intent intent) {
        // Bundle entries overwrite path and query extras that have the same key.
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 转换为最终的QYIntent
     *
     * @param input 可以传入结构化路由规则，也可以直接传入简单的路由规则字符串
     */
    private QYIntent getIntent(String input){
        RouterLazyInitializer.init();
        PPRouterLazyInitializer.init();
        if (TextUtils.isEmpty(input)) {
            RouterLog.e("ActivityRouter");
            return null;
        }

        QYIntent mIntent = null;
        // Only the trimmed input is checked for the prefix; the untrimmed string is what QYIntent
        // receives.
        if (input.trim().startsWith(DEFAULT_SCHEME)) {
            mIntent = new QYIntent(input);
        } else {
            //注册中心的方式打开Activity
            try {
                // Input without the scheme prefix must be a JSON object, and a parse failure
                // returns null. JSON that has no biz_id, or no biz_params object, leaves mIntent
                // null, so null is returned.
                JSONObject registerJsonObj = new JSONObject(input);
                if (isRegisterMode(registerJsonObj)) {
                    String bizId = registerJsonObj.optString("biz_id");
                    String bizPlugin = registerJsonObj.optString("biz_plugin");
                    JSONObject paramsObj = registerJsonObj.optJSONObject("biz_params");
                    String key = "";
                    if (paramsObj != null) {
                        String bizSubId = paramsObj.optString("biz_sub_id");
                        if (!TextUtils.isEmpty(bizSubId)) {
                            RouterLog.d("reg json and sub ids:%s", bizSubId);
                            // 1) 先查bizid+subid
                            key = bizId + "_" + bizSubId;
                            if (mMappingTable.containsKey(key)) {
                                RouterLog.d("reg router:%s", DEFAULT_REGISTER + mMappingTable.get(key));
                                mIntent = new QYIntent(DEFAULT_REGISTER + mMappingTable.get(key));
                                // The raw JSON travels under REG_KEY, so that handleCustomRoute
                                // and the target screen can read the complete request.
                                mIntent.withParams(REG_KEY, input);
                                return mIntent;
                            } else {
                                // Degradation cuts the sub-id at its last '0' until no '0' is left
                                // or one character remains. For example, "1200" becomes "120" and
                                // then "12", and each key is looked up. "1020" becomes "102" and
                                // then "1". A sub-id with no '0' skips the loop.
                                while (bizSubId.length() > 1 && bizSubId.contains("0")) {//subId要做一次降级处理，如120 -> 12
                                    bizSubId = bizSubId.substring(0, bizSubId.lastIndexOf("0"));
                                    key = bizId + "_" + bizSubId;
                                    if (mMappingTable.containsKey(key)) {
                                        RouterLog.d("reg router:%s", DEFAULT_REGISTER + mMappingTable.get(key));
                                        mIntent = new QYIntent(DEFAULT_REGISTER + mMappingTable.get(key));
                                        mIntent.withParams(REG_KEY, input);
                                        return mIntent;
                                    }
                                }
                                // 2) 以降级后的subid再查一次
                                if (!TextUtils.isEmpty(bizId)) {
                                    key = bizId + "_" + bizSubId;
                                    if (mMappingTable.containsKey(key)) {
                                        mIntent = new QYIntent(DEFAULT_REGISTER + mMappingTable.get(key));
                                        mIntent.withParams(REG_KEY, input);
                                        return mIntent;
                                    }
                                }
                            }
                        }

                        // 搜不到，兜底方式 + biz_plugin
                        mIntent = new QYIntent(DEFAULT_REGISTER + "unknown" + "/" + bizPlugin);
                        mIntent.withParams(REG_KEY, input);
                        mIntent.setCustom(true);
                        return mIntent;
                    }
                }
            } catch (JSONException e) {
                RouterLog.e("error=" + e);
                return null;
            }
        }

        return mIntent;
    }

    /**
     * 处理自定的路由
     */
    private void handleCustomRoute(Activity fromActivity, QYIntent mIntent, IRouteCallBack callBack) {
        // Without an Activity, handlers receive the application context.
        Context fromContext = fromActivity!=null?fromActivity:mBaseContext;
        // REG_KEY may be absent, for example for custom QYIntents built outside getIntent. In that
        // case the request goes straight to notFound.
        String registryJsonStr = mIntent.getExtras().getString(REG_KEY);
        // reg_key 可能为空，需要判断
        if (!TextUtils.isEmpty(registryJsonStr)) {
            RegistryBean registryBean = RegistryJsonUtil.parse(registryJsonStr);
            // 先判断是否是"注册中心"协议
            if (isRegisterMode(registryBean)) {
                // 交给相应的业务进行处理
                for (IBizRouter bizProxyRouter : mBizHandlerList) {
                    if(bizProxyRouter==null){
                        continue;
                    }
                    // The first handler whose check accepts the bean dispatches it, and afterOpen
                    // follows. Handlers after it are not consulted.
                    if(bizProxyRouter.check(registryBean)){
                        bizProxyRouter.dispatch(fromContext, registryBean, registryJsonStr);
                        RouterLog.d("ActivityRouter startActivity success: %s", mIntent.getUrl());
                        if (callBack != null) {
                            callBack.afterOpen(mBaseContext, mIntent.getUrl());
                        }
                        return ;
                    }
                }
            }
        }

        // 上面都不满足
        if (callBack != null) {
            // Unlike the other notFound calls, this one passes the context in use and the raw
            // JSON, which may be null, instead of mBaseContext and the URL.
            callBack.notFound(fromContext,registryJsonStr);
        }


    }

    /**
     * @param registerJsonObj 通过打开命令获得的JSONObject
     *
     * @return 是否是registerMode 模式（biz_id 不为空）
     */
    private boolean isRegisterMode(JSONObject registerJsonObj) {
        if (registerJsonObj == null) {
            return false;
        }
        // optString returns "" for a missing key, so JSON without biz_id is not in registry mode.
        return !TextUtils.isEmpty(registerJsonObj.optString("biz_id"));
    }

    private boolean isRegisterMode(RegistryBean registryBean) {
        if (registryBean == null) {
            return false;
        }
        return !TextUtils.isEmpty(registryBean.biz_id);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when this nested class is first used in getInstance,
     * and class initialization makes that creation happen once across threads.
     */
    private static class ActivityRouterHolder {
        private static final ActivityRouter INSTANCE = new ActivityRouter();
    }

}
