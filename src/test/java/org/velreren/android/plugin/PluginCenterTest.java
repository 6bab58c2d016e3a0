/*
 * Drives the plugin center of a Robolectric app against a StandInServer that is made fresh for
 * each test, together with a fresh PluginController singleton. The app is created lazily, only
 * after both of these exist. Tests act through activities, dialogs, services and broadcasts, and
 * they advance the main looper through await or idle calls. They check three things: views, files
 * on disk, and the records the server keeps of each request. Those records can also be edited
 * (plugin entries, _md5, _file) to change what the server answers next. Static helpers open a
 * plugin's detail page, resolve links through the manifest, find the last IPC service start and
 * query pingback records, and they all read the one static server.
 */
package org.velreren.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velreren.papaqi.PPQHomeActivity;
import com.velreren.papaqi.login.webview.CommonWebViewNewActivity;
import com.velreren.plugin.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.plugin.activity.PluginTransferActivity;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.PluginDeliverTransport;
import org.velreren.android.plugin.common.data.PluginKeyValueData;
import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.controller.PluginController;
import org.velreren.android.plugin.custom_service.CustomServiceController;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.IPCService1;
import org.velreren.android.plugin.ipc.PluginIpcManager;
import org.velreren.android.plugin.listener.PluginListenerStub;
import org.velreren.android.plugin.plugins.videotransfer.VideoTransferDownloadObj;
import org.velreren.android.plugin.ui.views.activity.PluginActivity;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.pluginlibrary.PluginPackageQuery;
import org.velreren.pluginlibrary.manager.PluginManager;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.UninstalledState;
import org.velreren.video.router.router.ActivityRouter;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.server.MainLooper;
import standin.server.Plugins;
import standin.server.StandInServer;

/** The plugin center against the stand-in plugin list server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PluginCenterTest {

    private static StandInServer server;
    /** The plugin list answers the app's plugin center has had in this test. */
    private final AtomicInteger fetches = new AtomicInteger();

    /**
     * Each test has its own server and app (the app is created here, once the server is up).
     * Robolectric runs every test's app in one process and keeps static state from test to test,
     * the plugin center's singleton among it (still bound to an earlier test's app): it is made
     * anew before the app is created, so the app's own start (PPQApplication) starts the one
     * plugin center the test drives. The test goes on once that start has fetched the list.
     */
    @Before
    public void startApp() throws Exception {
        server = StandInServer.start();
        // The private no-arg constructor is opened by reflection so a new controller can be built.
        Constructor<PluginController> create = PluginController.class.getDeclaredConstructor();
        create.setAccessible(true);
        // Overwrites the holder's INSTANCE field, so every later getInstance() returns the new
        // controller and not one left behind by an earlier test.
        Field instance = Class.forName(PluginController.class.getName() + "$SingletonHolder").getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, create.newInstance());
        // Added before the app exists, so the fetch made during the app's start is counted.
        PluginController.getInstance().addListener(new PluginListenerStub() {
            @Override
            public void onPluginListFetched(boolean success, Map<String, CertainPlugin> plugins) {
                fetches.incrementAndGet();
            }
        });
        // With LazyApplication on, this first call is what creates the app and runs its start.
        RuntimeEnvironment.getApplication();
        // Exactly one fetch comes from start. The retry-alarm test relies on this and expects 2
        // after its broadcast.
        await(() -> fetches.get() == 1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (not its clock) until the condition holds. */
    private static void await(BooleanSupplier condition) {
        // Adapts a boolean to MainLooper.await, which finishes on a non-null result: the supplier
        // itself is returned when the condition holds, and null otherwise.
        MainLooper.await(() -> condition.getAsBoolean() ? condition : null);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Reads only child views that exist, so the list must already be measured and laid out for
        // every row to be counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.plugin_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void homeOpensTheListFetchedAtStartAndARowItsDetail() throws Exception {
        PPQHomeActivity home = Robolectric.buildActivity(PPQHomeActivity.class).setup().get();
        home.findViewById(com.velreren.papaqi.R.id.ppq_home_plugins).performClick();
        PluginActivity activity = Robolectric.buildActivity(PluginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = activity.findViewById(R.id.my_plugin_listview);
        List<String> listed = new ArrayList<>();
        // The expected names come from the server's own "plugin" records, which are the data the
        // list was served from.
        for (Map<String, String> plugin : server.records("plugin")) {
            listed.add(plugin.get("plugin_name"));
        }
        // Waits for the adapter to hold every record before laying out, so the layout builds all
        // the rows.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == listed.size());
        // Measure and a 480x1600 layout make the ListView create its child rows. Without this step
        // getChildCount stays 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // Compared as sets, so the row order does not matter.
        assertEquals(new TreeSet<>(listed), new TreeSet<>(names(list)));
        // A "plugin_list" record shows that the list was requested from the server.
        assertFalse(server.records("plugin_list").isEmpty());

        // The row's child index is the position of its name in the laid-out names.
        View row = list.getChildAt(names(list).indexOf("示例插件"));
        row.performClick();
        // Runs the posted work of the click, so the detail views are filled in before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView detailName = activity.findViewById(R.id.plugin_name);
        assertEquals("示例插件", detailName.getText().toString());
        assertTrue(activity.findViewById(R.id.plugin_state).isShown());
    }

    /** A pingback to host carried that value under key. */
    private static boolean reported(String host, String key, String value) {
        // Holds the records list's monitor while copying it, and the stream then runs on that
        // snapshot.
        synchronized (server.records("pingback")) {
            return new ArrayList<>(server.records("pingback")).stream().anyMatch(r -> host.equals(r.get("_host")) && value.equals(r.get(key)));
        }
    }

    /** The plugin statistics (logs.example) got a QoS record containing part. */
    private static boolean reported(String part) {
        synchronized (server.records("pingback")) {
            // String.valueOf turns a missing "extra" into "null", so a record without one does not
            // match and throws nothing.
            return new ArrayList<>(server.records("pingback")).stream()
                    .anyMatch(r -> "logs.example".equals(r.get("_host")) && String.valueOf(r.get("extra")).contains(part));
        }
    }

    private static TextView openDetail(String pkg) {
        // The "plugin_id" extra opens the page directly on pkg's detail.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginActivity.class).putExtra("plugin_id", pkg);
        PluginActivity activity = Robolectric.buildActivity(PluginActivity.class, intent).setup().get();
        TextView state = activity.findViewById(R.id.plugin_state);
        // Returns only once the controller has an entry for pkg and the state button shows the
        // install label. Clicking the returned view then starts a download.
        await(() -> PluginController.getInstance().getDisplayedInstance(pkg) != null
                && activity.getString(R.string.plugin_install).contentEquals(state.getText()));
        return state;
    }

    @Test
    public void pluginDownloadsInstallsLaunchesAndUninstalls() throws Exception {
        String sample = "com.iqiyi.plugin.sample";
        // The click starts download and install. The wait ends when the button's label changes to
        // the one the installed state shows.
        TextView state = openDetail(sample);
        state.performClick();
        await(() -> "卸载".contentEquals(state.getText()));
        assertTrue(PluginController.getInstance().isPackageInstalled(sample));
        // The APK on disk must hold exactly the text the server generates for this package and
        // version.
        File apk = new File(PluginConfig.getApkPath(sample));
        assertEquals("plugin package=" + sample + "\nversion=1.0.0\nname=示例插件\n",
                new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

        // An install leaves a statistics record for this package at 1.0.0 with do_type "2".
        await(() -> reported("\"plugin_name\":\"" + sample + "\",\"plugin_ver\":\"1.0.0\",\"do_type\":\"2\""));

        Application app = RuntimeEnvironment.getApplication();
        // A route to the plugin's page (the router's plugin business) starts it.
        ActivityRouter.getInstance().start((PluginActivity) state.getContext(),
                "{\"biz_id\":\"5\",\"biz_plugin\":\"" + sample + "\",\"biz_params\":{\"biz_sub_id\":\"1\"}}");
        // Scans every started service and keeps the last one aimed at IPCService1. If there is
        // none, started stays null.
        Intent started = null;
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            if (IPCService1.class.getName().equals(service.getComponent().getClassName())) {
                started = service;
            }
        }
        // The IPCBean extra carries the plugin's package and the intent of the activity to launch.
        IPCBean bean = started.getParcelableExtra("ipc_bean");
        assertEquals(sample, bean.pakName);
        assertEquals("com.iqiyi.plugin.sample.MainActivity", bean.intent.getComponent().getClassName());
        // Robolectric does not run started services itself, so the command is delivered here by
        // hand.
        Robolectric.buildService(IPCService1.class, started).create().startCommand(0, 1);
        // Advances the main looper clock by 300 ms so that a delayed launch can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("com.iqiyi.plugin.sample.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After the launch, the loaded-packages map gives the process name the package runs in.
        assertEquals("com.velreren.video:plugin1", PluginManager.getLoadedPackages().get(sample));

        // With the plugin installed, the same button now opens a confirm dialog. Pressing confirm
        // in it uninstalls the plugin.
        state.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        await(() -> PluginController.getInstance().getDisplayedInstance(sample).mPluginState instanceof UninstalledState);
        assertFalse(apk.exists());
    }

    /** The IPCService1 start the host asked for last. */
    private static Intent lastServiceStart(Application app) {
        Intent started = null;
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            // Keeps the last start that carries an "ipc_bean" extra, or null if no start does.
            started = service.hasExtra("ipc_bean") ? service : started;
        }
        return started;
    }

    @Test
    public void hostDataWaitsForThePluginToBeReadyAndThePluginsQuestionsAndLoginAreAnswered() throws Exception {
        String sample = "com.iqiyi.plugin.sample";
        // Clicking the button on the detail page starts the install.
        openDetail(sample).performClick();
        await(() -> PluginController.getInstance().isPackageInstalled(sample));
        Application app = RuntimeEnvironment.getApplication();
        // Wires bindService for IPCService1 to this service's binder, because Robolectric would
        // not bind to it otherwise.
        ServiceController<IPCService1> service = Robolectric.buildService(IPCService1.class).create();
        Intent bind = new Intent(app, IPCService1.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.get().onBind(bind));
        List<String> received = new ArrayList<>();
        // Records the value of every PluginKeyValueData the host sends to the sample plugin.
        PluginIpcManager.getInstance().registerListener(sample, (actionId, data) -> {
            received.add(((PluginKeyValueData) data).getValue());
            return null;
        });

        PluginKeyValueData hello = new PluginKeyValueData(26);
        hello.setValue("hello");
        PluginDeliverData toPlugin = new PluginDeliverData();
        toPlugin.setPkg(sample);
        toPlugin.setData(hello.toJson());
        // Delivered while the plugin's service has not run a start command yet. After an idle,
        // received is still empty, so the data is held back.
        new PluginDeliverTransport().deliverToPlugin(app, toPlugin);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());
        // Running the start the host last asked for readies the plugin, and the held data then
        // arrives.
        service.withIntent(lastServiceStart(app)).startCommand(0, 1);
        await(() -> received.contains("hello"));

        PluginDeliverData question = new PluginDeliverData();
        question.setPkg(sample);
        question.setData("{\"actionId\":39}");
        // An actionId 39 question is answered synchronously. The "fu" field of the answer is the
        // host's package name.
        PluginDeliverData answer = new PluginDeliverTransport().deliverToHost(question);
        assertEquals(app.getPackageName(), new JSONObject(new PluginKeyValueData(39, answer.getData()).getValue()).getString("fu"));
        // The plugin states: every listed plugin's version and state, the installed one's too.
        question.setData("{\"actionId\":38}");
        // The answer maps each package to "version----state = " followed by its state. That is why
        // the sample's entry names InstalledState.
        JSONObject states = new JSONObject(new PluginDeliverTransport().deliverToHost(question).getData());
        for (Map<String, String> plugin : server.records("plugin")) {
            assertTrue(states.getString(plugin.get("pak_name")).startsWith(plugin.get("plugin_ver") + "----state = "));
        }
        assertTrue(states.getString(sample).contains("InstalledState"));

        // The plugin's login request opens the app's login page.
        IPCBean login = new IPCBean();
        // The IPC action is identified by the ordinal of the enum constant.
        login.what = IPCPlugNative.PluginAction.LOGIN.ordinal();
        PluginIpcManager.getInstance().notifyIpc(login);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneAccountActivity.class.getName(), opened.getComponent().getClassName());
        // The login page is opened with actionid 17.
        assertEquals(17, opened.getIntExtra("actionid", 0));
        // A video transfer it adds, the downloader not bound yet, is handed on with the app's context.
        IPCBean transfer = new IPCBean();
        transfer.what = IPCPlugNative.PluginAction.VIDEO_TRANSFER_ADD.ordinal();
        transfer.videoTransferDownloadObj = new VideoTransferDownloadObj();
        PluginIpcManager.getInstance().notifyIpc(transfer);
        shadowOf(Looper.getMainLooper()).idle();
        // Killing the plugin process removes the sample from the loaded packages.
        IPCPlugNative.getInstance().killPluginProcess(IPCService1.class.getName());
        assertFalse(PluginManager.getLoadedPackages().containsKey(sample));
    }

    /** Opens a link as the system does: to the activity the manifest's filters give it. */
    private static Activity openLink(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Puts the class the manifest resolves on the intent, but always builds a
        // PluginTransferActivity. Every link passed in must therefore resolve to that class.
        view.setClassName(app, app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        return Robolectric.buildActivity(PluginTransferActivity.class, view).setup().get();
    }

    @Test
    public void pluginLinksOpenWhatTheAppHasAndAreCounted() throws Exception {
        // With the app's home on top, an offline plugin's link opens no other home.
        Robolectric.buildActivity(PPQHomeActivity.class).setup();
        // PPQHomeActivity is already built here, so the link for the offline plugin starts no
        // activity at all.
        assertNull(shadowOf(openLink("iqiyi://mobile/register_business/fyt")).getNextStartedActivity());

        String h5 = "http://game.example/h5/index.html";
        // Uri.encode keeps the whole H5 URL as a single value of the alternativeH5 parameter.
        Activity transfer = openLink("iqiyi://mobile/register_business/game?ftype=27&subtype=8&alternativeH5=" + Uri.encode(h5));
        Intent opened = shadowOf(transfer).getNextStartedActivity();
        assertEquals(CommonWebViewNewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(h5, opened.getStringExtra("url"));
        // The link's ftype and subtype are both sent as pingbacks.
        await(() -> reported("msg.example", "ftype", "27") && reported("msg.example", "subtype", "8"));

        // Without an H5 page the plugin's detail page opens: the plugin is not in the list.
        opened = shadowOf(openLink("iqiyi://mobile/register_business/game")).getNextStartedActivity();
        // Creating the detail page for a plugin that is missing from the list is what sends the
        // "yxzx_idp_abnormal" pingback.
        Robolectric.buildActivity(PluginActivity.class, opened).setup();
        await(() -> reported("msg.example", "rseat", "yxzx_idp_abnormal"));
    }

    @Test
    public void pluginLinkWithAPercentSignInItsH5PageOpensTheDetailPage() throws Exception {
        String h5 = "http://game.example/h5/index.html?off=50%";
        // Even with the H5 page given, the link opens PluginActivity rather than the web view when
        // that page contains a percent sign.
        Intent opened = shadowOf(openLink("iqiyi://mobile/register_business/game?alternativeH5=" + Uri.encode(h5))).getNextStartedActivity();
        assertEquals(PluginActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void pluginLinkWithNoPageOpenBringsUpTheHome() throws Exception {
        Intent home = shadowOf(openLink("iqiyi://mobile/register_business/fyt")).getNextStartedActivity();
        Application app = RuntimeEnvironment.getApplication();
        // The started intent must resolve, through the manifest, to PPQHomeActivity.
        assertEquals(PPQHomeActivity.class.getName(), app.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        PPQHomeActivity shown = Robolectric.buildActivity(PPQHomeActivity.class, home).setup().get();
        assertTrue(shown.findViewById(com.velreren.papaqi.R.id.ppq_home_plugins).isShown());
    }

    @Test
    public void downloadWhoseMd5FailsIsReported() throws Exception {
        String webview = "com.velreren.webview";
        TextView state = openDetail(webview);
        // Edits the server's record for the webview plugin. The served file keeps the md5 the
        // controller expects, but its bytes are changed, so the check after download fails.
        for (Map<String, String> plugin : server.records("plugin")) {
            if (webview.equals(plugin.get("pak_name"))) {
                plugin.put("_md5", PluginController.getInstance().getDisplayedInstance(webview).md5);
                plugin.put("_file", "a file the CDN broke");
            }
        }
        state.performClick();
        await(() -> PluginController.getInstance().getDisplayedInstance(webview).mPluginState instanceof DownloadFailedState);
        // A failed md5 check is stored as error code 1002 in the download object.
        assertEquals(1002, PluginController.getInstance().getDisplayedInstance(webview).mPluginDownloadObject.getErrorCode());
        TextView tips = state.getRootView().findViewById(R.id.plugin_download_pause_tips);
        await(() -> tips.getVisibility() == View.VISIBLE && tips.getText().toString().contains("code:1002"));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(org.velreren.widget.R.id.message);
        assertEquals("下载失败，请重试", toast.getText().toString());
        // The failed download's file is removed.
        assertFalse(new File(PluginConfig.getDownloadPath(webview)).exists());
    }

    @Test
    public void debugCenterOpensOnFiveTitleTapsAndSendsItsReport() throws Exception {
        PluginActivity activity = Robolectric.buildActivity(PluginActivity.class).setup().get();
        View title = activity.findViewById(R.id.phoneTitleLayout);
        // Five taps on the title open the debug center. The idle that follows runs the work those
        // taps post.
        for (int i = 0; i < 5; i++) {
            title.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView sections = activity.findViewById(R.id.debug_plugin_center_lv);
        await(() -> {
            try {
                // Child 0 of group 9 exists only once the debug sections have loaded. Until then
                // the adapter throws IndexOutOfBoundsException, which counts as not ready.
                return sections.getExpandableListAdapter().getChild(9, 0) != null;
            } catch (IndexOutOfBoundsException notLoaded) {
                return false;
            }
        });
        activity.findViewById(R.id.debug_plugin_center_feedback_tv).performClick();
        await(() -> !server.records("plugin_feedback").isEmpty());
        Map<String, String> report = server.records("plugin_feedback").get(0);
        assertEquals("插件中心-调试日志", report.get("type"));
        // The feedback report's log content includes the sample plugin's package.
        assertTrue(report.get("log_content").contains("com.iqiyi.plugin.sample"));
        await(() -> ShadowToast.getLatestToast() != null && "反馈已发送".contentEquals(((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(org.velreren.widget.R.id.message)).getText()));
    }

    @Test
    public void retryAlarmArmedAtStartRefetchesTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first alarm scheduled during the app's start holds, in its PendingIntent, the retry
        // broadcast.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Intent retry = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("action_get_and_install_plugin", retry.getAction());
        app.sendBroadcast(retry);
        // Sending that broadcast by hand triggers a second list fetch, making the count 2.
        await(() -> fetches.get() == 2);
    }

    private static void typePin(Dialog dialog, String pin) {
        // Puts one character in each of the four blocks, so pin must have at least 4 characters.
        int[] blocks = {R.id.enter_pwd_block1, R.id.enter_pwd_block2, R.id.enter_pwd_block3, R.id.enter_pwd_block4};
        for (int i = 0; i < 4; i++) {
            ((EditText) dialog.findViewById(blocks[i])).setText(pin.substring(i, i + 1));
        }
    }

    @Test
    public void pinHidesACustomServiceAndOnlyTheRightPinShowsItAgain() throws Exception {
        View detail = openDetail("com.iqiyi.ishow").getRootView();
        // The switch button opens the set-PIN dialog. Confirming it turns isQishowEnabled on and
        // hides the state container.
        detail.findViewById(R.id.plugin_switch_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog setPin = ShadowDialog.getLatestDialog();
        typePin(setPin, "2580");
        setPin.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CustomServiceController.isQishowEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.plugin_state_container).getVisibility());

        detail.findViewById(R.id.plugin_switch_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog verify = ShadowDialog.getLatestDialog();
        // A wrong PIN leaves isQishowEnabled unchanged.
        typePin(verify, "1111");
        assertTrue(CustomServiceController.isQishowEnabled());
        // Advances the clock by 500 ms before typing again. The right PIN then turns
        // isQishowEnabled off and shows the container again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        typePin(verify, "2580");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CustomServiceController.isQishowEnabled());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.plugin_state_container).getVisibility());
    }

    /** Idles a second of the app's time and tells whether pkg is installed at version. */
    private static boolean installedAfterASecond(String pkg, String version) {
        // Advances the app's clock by a second per check, so timed install work can come due while
        // await polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PluginLiteInfo info = PluginPackageQuery.getPluginInfo(RuntimeEnvironment.getApplication(), pkg);
        return info != null && version.equals(info.pluginVersion);
    }

    @Test
    public void whitelistedPluginIsInstalledAfterStartAndItsNextVersionComesAsAPatch() throws Exception {
        String traffic = "com.velreren.traffic";
        // Not installed right after start. The 1.0 install shows up later without any click, while
        // the sample plugin stays uninstalled.
        assertFalse(PluginController.getInstance().isPackageInstalled(traffic));
        await(() -> installedAfterASecond(traffic, "1.0"));
        assertFalse(PluginController.getInstance().isPackageInstalled("com.iqiyi.plugin.sample"));

        // Adds version 1.1 to the server's plugin list and returns its record. The record's _file
        // is the content the APK must end up with.
        Map<String, String> update = Plugins.publish(server, "1026", traffic, "流量包", "1.1", 1, "流量包服务");
        PluginController.getInstance().fetchPluginList();
        await(() -> installedAfterASecond(traffic, "1.1"));
        assertEquals(update.get("_file"), new String(Files.readAllBytes(new File(PluginConfig.getApkPath(traffic)).toPath()), "UTF-8"));
        // The update arrives as exactly one patch request.
        assertEquals(1, server.records("plugin_patch").size());
        // The patch install is reported with isauto "1" and istotal "3".
        await(() -> reported("\"plugin_ver\":\"1.1\",\"do_type\":\"1\",\"isauto\":\"1\",\"istotal\":\"3\""));
    }
}
