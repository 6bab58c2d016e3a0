package org.velreren.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.velreren.plugin.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.plugin.ui.views.activity.PluginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** The plugin center against the stand-in plugin list server. */
@RunWith(RobolectricTestRunner.class)
public class PluginCenterTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.plugin_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void listFetchedAtStartIsShownInThePluginCenter() throws Exception {
        PluginActivity activity = Robolectric.buildActivity(PluginActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.my_plugin_listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(List.of("动漫", "示例插件"), names(list));
        assertFalse(server.records("plugin_list").isEmpty());
    }
}
