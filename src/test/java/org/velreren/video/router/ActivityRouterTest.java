/*
 * Checks ActivityRouter's two kinds of address. A route table added through
 * PPRouterLazyInitializer maps URL patterns to activities, whose placeholders and query become
 * intent extras. A mapping table maps "bizId_subId" keys to routes. Registry entries, JSON with
 * biz_id and biz_params.biz_sub_id, go either to a mapped route or to the business that claims the
 * biz_id. The IRouteCallBack logs each step into events, so the order of calls can be compared as
 * one string.
 */
package org.velreren.video.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velreren.papaqi.PPQHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.router.IRouterTableInitializer;
import org.velreren.video.router.router.PPRouterLazyInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivityRouterTest {

    /**
     * A fresh list per test, since JUnit creates a new instance of the class for each test method.
     */
    private final List<String> events = new ArrayList<>();

    private final IRouteCallBack callBack = new IRouteCallBack() {
        @Override public void beforeOpen(Context context, String url) { events.add("before"); }
        @Override public void afterOpen(Context context, String url) { events.add("after"); }
        @Override public void notFound(Context context, String url) { events.add("notFound"); }
        @Override public void error(Context context, String url, Exception e) { events.add("error"); }
    };

    @Test
    public void tableRouteOpensItsActivityWithPathAndQueryExtras() {
        PPRouterLazyInitializer.addTable(new IRouterTableInitializer() {
            @Override
            public void initMappingTable(Map<String, String> map) {
                // Key "30_1" sends a registry entry with biz_id 30 and sub id 1 to the route
                // ending in home/7.
                map.put("30_1", "home/7");
            }

            @Override
            public void initRouterTable(Map<String, Class<? extends Activity>> map) {
                // The path segment in the tab placeholder becomes an int extra named "tab": a path
                // ending in home/3 gives 3.
                map.put("iqiyi://router/home/:i{tab}", PPQHomeActivity.class);
                // This pattern lacks its closing brace.
                map.put("iqiyi://router/broken/:i{tab", PPQHomeActivity.class);
            }
        });
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // Query parameters become string extras, so from=feed gives "from" = "feed"; a hit calls
        // beforeOpen and then afterOpen.
        ActivityRouter.getInstance().start(from, "iqiyi://router/home/3?from=feed", callBack);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(PPQHomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("tab", 0));
        assertEquals("feed", opened.getStringExtra("from"));
        assertEquals("[before, after]", events.toString());

        // A registry entry whose sub id is mapped opens the mapped route; "100" falls back to "1".
        ActivityRouter.getInstance().start(from, "{\"biz_id\":\"30\",\"biz_params\":{\"biz_sub_id\":\"100\"}}");
        opened = shadowOf(from).getNextStartedActivity();
        assertEquals(7, opened.getIntExtra("tab", 0));
        // A launch that comes from a registry entry carries a REG_KEY extra.
        assertNotNull(opened.getStringExtra(ActivityRouter.REG_KEY));

        // The malformed placeholder rule was dropped when the table was installed.
        assertNull(ActivityRouter.getInstance().getRouteTable().get("iqiyi://router/broken/:i{tab"));
    }

    /**
     * A registry entry goes to the business that claims it (13: the VR app, launched when it is
     * installed); one that no business claims is not found, and text that is no route an error.
     */
    @Test
    public void registryRoutesGoToTheBusinessThatClaimsThem() {
        // Registers the VR app's home activity with a MAIN/LAUNCHER filter so it counts as
        // installed and launchable.
        ComponentName vrApp = new ComponentName("com.iqiyi.ivrcinema.cb", "com.iqiyi.ivrcinema.cb.Home");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(vrApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(vrApp, launcher);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        ActivityRouter.getInstance().start(from, "{\"biz_id\":\"13\",\"biz_params\":{\"biz_sub_id\":\"1\"}}", callBack);
        assertEquals(vrApp, shadowOf(from).getNextStartedActivity().getComponent());

        events.clear();
        // biz_id 200 is claimed by no business: beforeOpen, then notFound, and nothing is started.
        ActivityRouter.getInstance().start(from, "{\"biz_id\":\"200\",\"biz_params\":{\"biz_sub_id\":\"1\"}}", callBack);
        assertEquals("[before, notFound]", events.toString());
        assertNull(shadowOf(from).getNextStartedActivity());

        events.clear();
        // Text that is neither JSON nor a route gets only error, without beforeOpen.
        ActivityRouter.getInstance().start(from, "not a route", callBack);
        assertEquals("[error]", events.toString());
    }
}
