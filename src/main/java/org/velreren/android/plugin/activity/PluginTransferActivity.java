/*
 * Acts as an invisible trampoline activity that turns an incoming intent into a plugin launch, an
 * in-app page jump, or a message to another module, and then gets out of the way. onNewIntent is
 * the single entry point, and onCreate forwards to it on a fresh start. It reads the plugin id
 * from extras or a qiyiplug URI, routes app-scheme URIs through handleUri and handleScheme, sends
 * web links to jumpToIqiyiPage, and otherwise calls launchPlugin. The finishFlag field is shared
 * by the lifecycle callbacks so the activity closes itself when the user returns to it after the
 * started screen, and it survives state restoration.
 */
package org.velreren.android.plugin.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.plugin.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.controller.IResearchStatisticsController;
import org.velreren.android.plugin.config.PluginSettings;
import org.velreren.android.plugin.controller.PluginController;
import org.velreren.android.plugin.controller.PluginHelper;
import org.velreren.android.plugin.controller.PluginStarter;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.basecore.utils.IntentUtils;
import org.velreren.basecore.utils.ResourceUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.utils.ContextUtils;
import org.velreren.pluginlibrary.component.InstrActivityProxy1;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.router.router.ActivityRouter;

public class PluginTransferActivity
  extends Activity
{
  /**
   * Key read both from intent extras and from the query of a qiyiplug URI to obtain pluginId.
   */
  public static String ID_EXTRA = "id";
  public static String PAGE_ID_EXTRA = "pageId";
  /**
   * When this int extra equals 1, the window background is replaced with the boot drawable before
   * anything else is shown.
   */
  public static String SHOW_LOADING_BACKGROUND_EXTRA = "show_loading_background";
  // scheme pid -> plugin package name
  static Map<String, String> pluginPackages;
  /**
   * Set in onPause and checked in onResume: true means the activity has been covered once, so
   * coming back to it should close it. Reset on every new intent and persisted under the
   * finish_flog key.
   */
  public boolean finishFlag = false;
  /**
   * Starts empty rather than null, so launchPlugin's null branch is reached only when an extras or
   * query lookup yields null.
   */
  public String pluginId = "";
  
  /**
   * ticket and movieticketcoupon share one package; any segment not listed here makes handleScheme
   * return false.
   */
  static
  {
    pluginPackages = new HashMap();
    pluginPackages.put("ticket", "org.velreren.android.tickets");
    pluginPackages.put("movieticketcoupon", "org.velreren.android.tickets");
    pluginPackages.put("show", "com.iqiyi.ishow");
    pluginPackages.put("reader", "com.velreren.video.reader");
    pluginPackages.put("mall", "com.iqiyi.imall");
    pluginPackages.put("game", "com.velreren.gamecenter");
    pluginPackages.put("appstore", "tv.pps.appstore");
    pluginPackages.put("ugc", "com.iqiyi.video.sdk.ugclive");
    pluginPackages.put("comic", "com.velreren.cartoon");
    pluginPackages.put("framework", "android.app.fw");
    pluginPackages.put("gamelive", "com.velreren.game.live.plugin");
    pluginPackages.put("vr", "com.iqiyi.ivrcinema");
    pluginPackages.put("fyt", "com.iqiyi.videoparty");
    pluginPackages.put("lightreader", "com.velreren.lightning");
    pluginPackages.put("ar", "com.iqiyi.android.ar");
    pluginPackages.put("qyclient", "qyclient");
  }
  
  /**
   * Resolves the last path segment to a plugin package and starts it, returning true only when a
   * start went through PluginStarter or the client module. For a register_business URI, the plugin
   * is opened directly when active; otherwise the H5 page is opened if one was given, and if not,
   * the plugin activity is started with the params as an extra. For other URIs only an active
   * plugin is started, with the raw query used as an action URL.
   */
  private boolean handleScheme(@NonNull Context context, @NonNull Uri uri, boolean isRegisterBusiness)
  {
    String pid = uri.getLastPathSegment();
    String pluginPkgName = PluginTransferActivity.pluginPackages.get(pid);
    PluginLog.log("PluginTransferActivity", "handleScheme pid: %s, pluginPkgName : %s", pid, pluginPkgName);
    boolean handled;
    if (TextUtils.isEmpty(pluginPkgName))
    {
      handled = false;
    }
    else
    {
      if (isRegisterBusiness)
      {
        // Reports the entry before the route is decided, so the report is sent even when nothing
        // ends up being started.
        reportEntrance();
        String h5Url = "";
        if (!TextUtils.isEmpty(uri.getQueryParameter("alternativeH5")))
        {
          try
          {
            // Example: alternativeH5=a%2Fb decodes to a/b. A malformed percent sequence throws
            // IllegalArgumentException, which is caught and leaves h5Url as the empty string.
            h5Url = URLDecoder.decode(uri.getQueryParameter("alternativeH5"), "UTF-8");
          }
          catch (UnsupportedEncodingException | IllegalArgumentException e)
          {
            e.printStackTrace();
          }
        }
        String rawPluginParams = uri.getQueryParameter("pluginParams");
        String pluginParams = "";
        if (!TextUtils.isEmpty(rawPluginParams))
        {
          try
          {
            pluginParams = URLDecoder.decode(uri.getQueryParameter("pluginParams"), "UTF-8");
          }
          catch (UnsupportedEncodingException | IllegalArgumentException e)
          {
            e.printStackTrace();
          }
        }
        PluginLog.log("PluginTransferActivity", "handleScheme h5Url: %s, pluginParams: %s", h5Url, pluginParams);
        if (PluginHelper.isPluginActive(context, pluginPkgName))
        {
          PluginLog.logImportant("PluginTransferActivity", "PluginUtilsNew isPluginActive true");
          PluginStarter.goToPlugin(context, pluginPkgName, pluginParams);
          return true;
        }
        if (!TextUtils.isEmpty(h5Url))
        {
          // plugin not active: open the alternative H5 page instead
          CommunicationChannel clientModule = CommunicationManager.getInstance().getClientModule();
          if (clientModule != null)
          {
            ClientExBean clientBean = new ClientExBean(1035);
            clientBean.context = this;
            clientBean.bundle = new Bundle();
            clientBean.bundle.putString("url", h5Url);
            clientBean.bundle.putString("pluginParams", pluginParams);
            clientModule.sendData(clientBean);
            return true;
          }
        }
        else
        {
          // Reached when the plugin is not active and there is no fallback page. The decoded
          // params travel in plugin_intent_jump_extra, and handled is still reported as false.
          Intent jumpIntent = new Intent();
          jumpIntent.putExtra("plugin_intent_jump_extra", pluginParams);
          PluginHelper.startPluginActivity(context, jumpIntent, pluginPkgName);
        }
      }
      else if (PluginHelper.isPluginActive(context, pluginPkgName))
      {
        // The whole undecoded query string is handed to the plugin as a URL-type action.
        PluginStarter.goToPluginAction(context, pluginPkgName, uri.getQuery(), "plugin_intent_action_type_url");
        return true;
      }
      handled = false;
    }
    return handled;
  }
  
  /**
   * Asks the client module for the activity it currently tracks; callers treat null as no app
   * screen being open.
   */
  private Activity getCurrentActivity()
  {
    return (Activity)CommunicationManager.getInstance().getClientModule().getData(new ClientExBean(99));
  }
  
  /**
   * Returns the class name of the top activity of the most recent task, or null. An empty task
   * list or a refused system call throws inside the try and is swallowed, so callers must handle
   * null.
   */
  private String getTopActivityName()
  {
    String topActivityName = null;
    try
    {
      List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager)getSystemService("activity")).getRunningTasks(1);
      topActivityName = runningTasks != null ? runningTasks.get(0).topActivity.getClassName() : null;
    }
    catch (Exception e) {
      // top activity stays unknown
    }
    return topActivityName;
  }
  
  /**
   * Dispatches an app-scheme URI by its last path segment to the payment, paopao, starinfo,
   * qyclient, back and fyt branches, falling back to handleScheme for plugin ids.
   * isRegisterBusiness is true only for exactly two segments starting with register_business. For
   * example, the path /register_business/ticket gives [register_business, ticket] and pid ticket.
   * onNewIntent finishes the activity whatever this returns.
   */
  private boolean handleUri(@NonNull Context context, @NonNull Uri uri)
  {
    boolean handled = true;
    List<String> pathSegments = uri.getPathSegments();
    boolean isRegisterBusiness;
    if ((pathSegments != null) && (pathSegments.size() == 2) && (TextUtils.equals("register_business", pathSegments.get(0))))
    {
      isRegisterBusiness = true;
    }
    else
    {
      isRegisterBusiness = false;
    }
    String pid = uri.getLastPathSegment();
    if (TextUtils.equals("payment", pid))
    {
      try
      {
        // The whole URI string is decoded once so that encoded query values become readable; if
        // decoding throws, the original uri is kept.
        uri = Uri.parse(URLDecoder.decode(uri.toString(), "UTF-8"));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      String page = uri.getQueryParameter("page");
      // page=list sends a pay request carrying only fr and fc, with an empty album id and the flag
      // cleared. commoncashier needs the passport check below, and any other page leaves the URI
      // unhandled.
      if (TextUtils.equals(page, "list"))
      {
        String fr = uri.getQueryParameter("fr");
        String fc = uri.getQueryParameter("fc");
        PluginLog.log("PluginTransferActivity", "Jump to pay controller subType: fr: " + fr + " fc: " + fc + " uri: " + uri);
        CommunicationChannel payModule = CommunicationManager.getInstance().getPayModule();
        PayExBean payBean = PayExBean.obtain(100);
        payBean.albumId = "";
        payBean.flag = false;
        payBean.fr = fr;
        payBean.fc = fc;
        payModule.sendData(payBean);
      }
      else if (TextUtils.equals(page, "commoncashier"))
      {
        // The passport module's answer is unboxed directly, so it must return a Boolean. A false
        // answer shows the toast_login_first toast instead of opening the cashier.
        if ((Boolean)CommunicationManager.getInstance().getPassportModule().getData(PassportExBean.obtain(100)))
        {
          String partnerOrderNo = uri.getQueryParameter("partner_order_no");
          String partner = uri.getQueryParameter("partner");
          String albumId = uri.getQueryParameter("aid");
          String fr = uri.getQueryParameter("fr");
          String fc = uri.getQueryParameter("fc");
          PluginLog.log("PluginTransferActivity", "Jump to pay controller subType: fr: " + fr + " fc: " + fc + " partner: " + partner + " uri: " + uri);
          CommunicationChannel payModule = CommunicationManager.getInstance().getPayModule();
          PayExBean payBean = PayExBean.obtain(105);
          payBean.context = context;
          payBean.partner = partner;
          payBean.partnerOrderNo = partnerOrderNo;
          payBean.albumId = albumId;
          payBean.fr = fr;
          payBean.fc = fc;
          payModule.sendData(payBean);
        }
        else
        {
          ToastUtils.makeText(context, context.getResources().getString(R.string.toast_login_first), 0).show();
        }
      }
      else
      {
        handled = false;
      }
    }
    else if (TextUtils.equals("paopao", pid))
    {
      PaoPaoExBean paoPaoBean = new PaoPaoExBean(118);
      paoPaoBean.context = this;
      paoPaoBean.attachment = uri;
      // The module receives the full URI and whether it came through register_business, and its
      // Boolean answer becomes the result.
      paoPaoBean.flag = isRegisterBusiness;
      handled = (Boolean)CommunicationManager.getInstance().getPaoPaoModule().getData(paoPaoBean);
    }
    else if (TextUtils.equals("starinfo", pid))
    {
      DebugLog.v("PluginTransferActivity", "PluginTransferActivity star info....");
      String pluginParams = uri.getQueryParameter("pluginParams");
      // starinfo passes pluginParams to the router as is, whereas qyclient below URL-decodes it
      // first. An empty value does nothing but still counts as handled.
      if (!TextUtils.isEmpty(pluginParams)) {
        ActivityRouter.getInstance().start(this, pluginParams);
      }
    }
    else if (TextUtils.equals("qyclient", pid))
    {
      String pluginParams = uri.getQueryParameter("pluginParams");
      String decodedParams = "";
      DebugLog.d("PluginTransferActivity", new Object[] { ">>> qyclient# pluginParams=", pluginParams });
      if (!TextUtils.isEmpty(pluginParams))
      {
        try
        {
          // A decode failure leaves decodedParams empty, so neither the route nor the entrance
          // report happens.
          decodedParams = URLDecoder.decode(pluginParams, "UTF-8");
        }
        catch (UnsupportedEncodingException | IllegalArgumentException e)
        {
          e.printStackTrace();
        }
        DebugLog.d("PluginTransferActivity", new Object[] { ">>> qyclient# decodeParams=", decodedParams });
        if (!TextUtils.isEmpty(decodedParams))
        {
          ActivityRouter.getInstance().start(this, decodedParams);
          reportEntrance();
        }
      }
    }
    else if (TextUtils.equals("back", pid))
    {
      // back only logs and counts as handled; the caller then finishes the activity.
      PluginLog.log("PluginTransferActivity", "pid=back, uri=" + uri.toString());
    }
    else if (TextUtils.equals("fyt", pid))
    {
      // fyt is treated as offline: a toast is shown, and home opens only if no app screen exists.
      // onNewIntent applies the same rule to the matching package id.
      ToastUtils.show(this, R.string.plugin_status_is_offline);
      startHome();
    }
    else
    {
      handled = handleScheme(this, uri, isRegisterBusiness);
    }
    return handled;
  }
  
  /**
   * True only when the action is MAIN and the category set contains LAUNCHER. The null checks
   * cover intents with no action or no categories.
   */
  private boolean isLauncherShortcut(Intent intent)
  {
    return (intent.getAction() != null) && (intent.getAction().equals("android.intent.action.MAIN")) && (intent.getCategories() != null) && (intent.getCategories().contains("android.intent.category.LAUNCHER"));
  }
  
  /**
   * Ready means the plugin controller has a displayed instance for pluginId with a concrete plugin
   * and a supported minimum version. Otherwise a toast is shown, and the false result makes
   * launchPlugin finish.
   */
  private boolean isPluginReady()
  {
    OnLineInstance onLineInstance = PluginController.getInstance().getDisplayedInstance(this.pluginId);
    boolean ready;
    if ((onLineInstance != null) && (onLineInstance.certainPlugin != null) && (onLineInstance.isSupportMinVersion()))
    {
      ready = true;
    }
    else
    {
      ToastUtils.show(this, "请等待插件升级完成之后再使用，谢谢！");
      ready = false;
    }
    return ready;
  }
  
  /**
   * A URL counts when its host contains the checked domain anywhere, its path starts with /v_,
   * /w_, /V_ or /W_, and it lacks access=0. For example, path /v_abc.html with no access parameter
   * gives true, while the same path with access=0 gives false. Empty input returns false without
   * parsing.
   */
  private boolean isVideoUrl(String url)
  {
    boolean isVideo = false;
    if (!StringUtils.isEmpty(url))
    {
      Uri uri = Uri.parse(url);
      if ((uri != null) && (uri.getHost() != null) && (uri.getHost().lastIndexOf("iqiyi.com") != -1)
          && (uri.getPath() != null) && (uri.getPath().startsWith("/v_") || uri.getPath().startsWith("/w_")
          || uri.getPath().startsWith("/V_") || uri.getPath().startsWith("/W_"))
          && !"0".equals(uri.getQueryParameter("access")))
      {
        isVideo = true;
      }
    }
    return isVideo;
  }
  
  /**
   * Wraps an external web link into an in-app VIEW intent limited to this package: video pages go
   * to the player with the link as h5_url, and others go to the webview. The subtype is 437, or
   * 191 when the referrer string contains google, and the encoded referrer is appended when
   * present. The intent is started only if something resolves it; otherwise nothing happens.
   */
  private void jumpToIqiyiPage(@NonNull Context context, Uri uri)
  {
    String url = uri.toString();
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setPackage(context.getPackageName());
    String subType = "437";
    Uri referrer = getReferrer();
    if (referrer != null)
    {
      PluginLog.log("PluginTransferActivity", "refer=" + referrer.toString());
      if (referrer.toString().contains("google")) {
        subType = "191";
      }
    }
    String target;
    if (isVideoUrl(url)) {
      target = "iqiyi://mobile/player?ftype=27&subtype=" + subType + "&to=3&h5_url=" + Uri.encode(url);
    } else {
      target = "iqiyi://mobile/webview?ftype=27&subtype=" + subType + "&url=" + Uri.encode(url);
    }
    intent.setData(Uri.parse(referrer != null ? target + "&referrer=" + Uri.encode(referrer.toString()) : target));
    if (intent.resolveActivity(context.getPackageManager()) != null) {
      startActivity(intent);
    }
  }
  
  /**
   * Edits only extras, so it must run before the intent is started. It sets is_from_shortcut for
   * launcher starts and is_top according to whether pluginId is in the running plugin list.
   * need_clear_task is added only when the plugin is not running and the client has no current
   * activity.
   */
  private void markPluginTopState(Intent intent)
  {
    if (isLauncherShortcut(intent))
    {
      PluginLog.log("PluginTransferActivity", "is from shortcut");
      intent.putExtra("is_from_shortcut", true);
    }
    List runningPlugins = IPCPlugNative.getInstance().getPluginList();
    PluginLog.log("PluginTransferActivity", "runningPluginPackage : " + runningPlugins.toString());
    if (!runningPlugins.contains(this.pluginId))
    {
      if (getCurrentActivity() == null)
      {
        PluginLog.log("PluginTransferActivity", "add CLEAR TASK flag");
        intent.putExtra("need_clear_task", true);
      }
      PluginLog.log("PluginTransferActivity", "Is not in the top");
      intent.putExtra("is_top", false);
      return;
    }
    PluginLog.log("PluginTransferActivity", "Is in the top");
    intent.putExtra("is_top", true);
  }
  
  /**
   * Sends a report only when the first element of the parsed intent info is 27. It forwards that
   * value, the second element as subtype, and the referrer name; missing or other info sends
   * nothing.
   */
  private void reportEntrance()
  {
    String[] intentInfo = ContextUtils.parseIntentInfo(getIntent());
    if ((intentInfo != null) && ("27".equals(intentInfo[0])))
    {
      CommunicationChannel clientModule = CommunicationManager.getInstance().getClientModule();
      ClientExBean clientBean = new ClientExBean(173);
      clientBean.bundle = new Bundle();
      clientBean.bundle.putString("ftype", intentInfo[0]);
      clientBean.bundle.putString("subtype", intentInfo[1]);
      clientBean.bundle.putString("referrer", ContextUtils.getReferrerName(this));
      clientModule.sendData(clientBean);
    }
  }
  
  /**
   * Opens the home page only when the client has no current activity, so an existing app screen is
   * not replaced.
   */
  private void startHome()
  {
    if (getCurrentActivity() == null)
    {
      Intent homeIntent = new Intent("android.intent.action.VIEW");
      homeIntent.setPackage(getPackageName());
      homeIntent.setData(Uri.parse("iqiyi://mobile/home"));
      homeIntent.addFlags(32768);
      startActivity(homeIntent);
    }
  }
  
  /**
   * The paopao package is delegated to its module with a copy of the intent, after which this
   * activity finishes. Other ids need an entry in PluginSettings.activityMap: the copied intent
   * gets plugin_id, the top-state extras and the mapped component, and is started only if
   * isPluginReady passes. A null pluginId opens home instead.
   */
  public void launchPlugin(Intent intent)
  {
    if (this.pluginId != null)
    {
      if (TextUtils.equals(this.pluginId, "com.iqiyi.paopao"))
      {
        PaoPaoExBean paoPaoBean = new PaoPaoExBean(107);
        paoPaoBean.context = this;
        paoPaoBean.intent = new Intent(intent);
        CommunicationManager.getInstance().getPaoPaoModule().sendData(paoPaoBean);
        finish();
      }
      else
      {
        String activityName = PluginSettings.activityMap.get(this.pluginId);
        if (activityName != null)
        {
          // The intent is copied so the extras added for the plugin do not change the intent this
          // activity was started with.
          Intent pluginIntent = new Intent(intent);
          ComponentName componentName = new ComponentName(this.pluginId, activityName);
          pluginIntent.putExtra("plugin_id", this.pluginId);
          boolean fromH5AutoInstall = IntentUtils.getBooleanExtra(intent, "isFromH5AutoInstallPlugin", false);
          if (!fromH5AutoInstall) {
            pluginIntent.putExtra("isFromH5AutoInstallPlugin", true);
          }
          pluginIntent.setFlags(268435456);
          // Top state is marked before readiness is checked, so the extras are set even when the
          // plugin is then not started.
          markPluginTopState(pluginIntent);
          if (isPluginReady())
          {
            pluginIntent.setComponent(componentName);
            PluginStarter.startPlugin(this, pluginIntent);
          }
          else
          {
            finish();
          }
          // When the incoming intent carried the auto-install extra, the activity finishes right
          // after the start. Otherwise it stays until onResume closes it once the plugin screen
          // has covered it.
          if (fromH5AutoInstall) {
            finish();
          }
        }
      }
    }
    else
    {
      startHome();
      finish();
    }
  }
  
  /**
   * Only a fresh start routes the launching intent; a recreated instance keeps its restored
   * finishFlag and does not launch again.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (savedInstanceState == null) {
      onNewIntent(getIntent());
    }
  }
  
  protected void onDestroy()
  {
    this.finishFlag = false;
    super.onDestroy();
    PluginLog.log("PluginTransferActivity", "onDestroy:");
  }
  
  /**
   * Uses the framework referrer on API 22 and above. Below that, it tries the EXTRA_REFERRER extra
   * as a Uri, then the EXTRA_REFERRER_NAME string parsed as a Uri, and returns null when neither
   * is present.
   */
  @Nullable
  public Uri getReferrer()
  {
    Uri referrer;
    if (Build.VERSION.SDK_INT >= 22)
    {
      referrer = super.getReferrer();
    }
    else
    {
      Intent intent = getIntent();
      if (intent.getExtras() != null)
      {
        referrer = (Uri)intent.getExtras().get("android.intent.extra.REFERRER");
        if (referrer != null) {
          return referrer;
        }
      }
      String referrerName = intent.getStringExtra("android.intent.extra.REFERRER_NAME");
      if (referrerName != null)
      {
        try
        {
          return Uri.parse(referrerName);
        }
        catch (ParseException e) {
          // unparsable referrer name, treated as no referrer
        }
      }
      referrer = null;
    }
    return referrer;
  }
  
  /**
   * Handles both the first intent and later ones. pluginId comes from the id extra, then is
   * overridden by the id query parameter of a qiyiplug URI. An iqiyi URI goes through handleUri
   * and a web link through jumpToIqiyiPage, both finishing at once. The com.iqiyi.videoparty id is
   * refused as offline before launchPlugin runs.
   */
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // A new intent starts a fresh cycle, so an earlier pause must not make the next resume close
    // the activity.
    this.finishFlag = false;
    if (intent != null)
    {
      Bundle extras = intent.getExtras();
      if (extras != null)
      {
        this.pluginId = IntentUtils.getString(extras, PluginTransferActivity.ID_EXTRA);
        if (IntentUtils.getInt(extras, SHOW_LOADING_BACKGROUND_EXTRA, -1) == 1) {
          getWindow().setBackgroundDrawableResource(ResourceUtils.getDrawableId("phone_boot_background"));
        }
      }
      Uri data = intent.getData();
      if (data != null)
      {
        String scheme = data.getScheme();
        if (TextUtils.equals("qiyiplug", scheme))
        {
          // A qiyiplug URI without an id parameter yields null here, which makes launchPlugin open
          // the home page.
          this.pluginId = data.getQueryParameter(PluginTransferActivity.ID_EXTRA);
        }
        else
        {
          if (TextUtils.equals("iqiyi", scheme))
          {
            PluginLog.log("PluginTransferActivity", "Jump to scheme: " + data);
            handleUri(this, data);
            finish();
            return;
          }
          // The startsWith check matches both http and https links.
          if ((scheme != null) && (scheme.startsWith("http")))
          {
            PluginLog.log("PluginTransferActivity", "handle google app indexing, Jump to player: " + data);
            jumpToIqiyiPage(this, data);
            finish();
            return;
          }
        }
      }
      if ("com.iqiyi.videoparty".equals(this.pluginId))
      {
        ToastUtils.show(this, R.string.plugin_status_is_offline);
        startHome();
        finish();
        return;
      }
      PluginLog.log("PluginTransferActivity", "pluginID:" + this.pluginId);
      launchPlugin(intent);
    }
  }
  
  protected void onPause()
  {
    // Records that something has covered this activity, so the next onResume will finish it.
    this.finishFlag = true;
    super.onPause();
    PluginLog.log("PluginTransferActivity", "onPause:");
    IResearchStatisticsController.onPause(this);
  }
  
  protected void onResume()
  {
    super.onResume();
    PluginLog.log("PluginTransferActivity", "flag:" + this.finishFlag);
    // A resume after a pause means the user came back from the started screen, so the activity
    // finishes. If the client has no current activity and the top task activity is the plugin
    // proxy class, the flag is cleared and home is opened first.
    if (this.finishFlag)
    {
      if (getCurrentActivity() == null)
      {
        String topActivityName = getTopActivityName();
        PluginLog.log("PluginTransferActivity", "topActivity:" + topActivityName);
        if ((topActivityName != null) && (topActivityName.contains(InstrActivityProxy1.class.getName())))
        {
          this.finishFlag = false;
          Intent homeIntent = new Intent("android.intent.action.VIEW");
          homeIntent.setPackage(getPackageName());
          homeIntent.setData(Uri.parse("iqiyi://mobile/home"));
          homeIntent.addFlags(32768);
          startActivity(homeIntent);
        }
      }
      finish();
    }
    IResearchStatisticsController.onResume(this);
  }
  
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      // Restores the flag so a recreated instance, which skips routing in onCreate, still finishes
      // on its next resume if it had been paused.
      this.finishFlag = savedInstanceState.getBoolean("finish_flog", false);
    }
  }
  
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    if (outState != null) {
      // Written under the same finish_flog key that onRestoreInstanceState reads.
      outState.putBoolean("finish_flog", this.finishFlag);
    }
  }
}
