/*
 * Starts a StandInServer once for the class for the sign-in call. One test signs in a user through
 * TestUser and reads them back through PluginHelper.buildUserInfo. The other calls the download
 * helpers and DownloadV2Manager, which have no download module to reach.
 */
package org.velreren.video.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velreren.papaqi.ui.TestUser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.plugin.controller.PluginHelper;
import org.velreren.android.plugin.helper.DownloadPluginHelper;
import org.velreren.android.plugin.ipc.IPCDataCenter;
import org.velreren.video.module.icommunication.ResultCallback;
import org.velreren.video.module.v2.DownloadV2Manager;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * The module bus carries the app's calls to the modules PPQApplication registers; a call for a
 * module the app does not hold (the video client's download module) gets nothing back.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleBusTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Signed in through the passport module (its callback form), the plugin center's user info
     * comes from it over the passport channel.
     */
    @Test
    public void moduleCallsReachTheirModuleAndCallBack() {
        // Signs in user "5001" named "Bus User", which buildUserInfo must then report unchanged.
        TestUser.login(server, "5001", "Bus User");

        // Read with no wait, so the sign-in has to be complete when TestUser.login returns.
        IPCDataCenter.IPCDataUser user = PluginHelper.buildUserInfo();
        assertTrue(user.isLogin);
        assertEquals("5001", user.userId);
        assertEquals("Bus User", user.userName);
    }

    /**
     * The plugin code's download calls (module API v2, the default switch) find no download
     * module: a primitive answer is its default, an object answer null, and a call with a callback
     * fails it.
     */
    @Test
    public void aBeanForAModuleThatIsNotThereFailsItsCallback() {
        // Both answers come from the missing module: false for a boolean, null for an object.
        assertFalse(DownloadPluginHelper.isDownloaderInit());
        assertNull(DownloadPluginHelper.getOfflineVideoByAid("a1"));

        final List<Object> failures = new ArrayList<>();
        // A plain Activity is enough as the context startDownload takes.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadV2Manager.getServiceA().startDownload(activity, false, new ResultCallback<Void>() {
            @Override
            public void onFail(Object error) {
                failures.add(error);
            }
        });
        // Checked right after the call with no looper idling, so onFail has to run synchronously,
        // and exactly once.
        assertEquals(1, failures.size());
    }
}
