package org.iqiyi.datareact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Observer;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DataReactTest {

    @Test
    public void anEventReachesTheActivitysObserverUntilTheActivityIsDestroyed() {
        ActivityController<LifecycleActivity> controller = Robolectric.buildActivity(LifecycleActivity.class).setup();
        final List<ReactData> received = new ArrayList<>();
        DataReact.observe("delete_feed_in_share_dialog", controller.get(), new Observer<ReactData>() {
            @Override
            public void onChanged(ReactData data) {
                received.add(data);
            }
        });

        ReactData<String> event = new ReactData<>("delete_feed_in_share_dialog");
        event.setData("feed 7");
        event.setSource("home");
        DataReact.post(event);
        DataReact.post(new ReactData("ppq_logout"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals("feed 7", received.get(0).getData());
        assertEquals("home", received.get(0).getSource());

        controller.pause().stop().destroy();
        DataReact.post(new ReactData("delete_feed_in_share_dialog"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }
}
