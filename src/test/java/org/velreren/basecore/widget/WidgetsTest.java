/*
 * Drives two widgets: the card ToastUtils toast, read back through Robolectric's ShadowToast, and
 * PtrSimpleLayout's pull to refresh, fed synthetic touch gestures by drag. The refresh listener
 * and the scroll listener log into one list. That lets the test check both that a refresh fired
 * and which state the layout ended in.
 */
package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.papaqi.PPQHomeActivity;
import com.velreren.papaqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleLayout;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /** A card's toast shows from the first call on, in the app's toast view. */
    @Test
    public void cardToastShowsEachText() {
        // Two texts in turn, so the second toast must carry its own text rather than the first
        // one's.
        for (String text : new String[]{"Saved", "Sent"}) {
            org.velreren.basecard.common.util.ToastUtils.showToast(text);
            // The toast uses a custom view; its text sits in the TextView with id R.id.message.
            TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message);
            assertEquals(text, message.getText().toString());
            assertTrue(ShadowToast.showedCustomToast(text, R.id.message));
        }
    }

    /** Pulled down past its header and let go, the layout refreshes until stopped. */
    @Test
    public void pullDownRefreshes() {
        Activity activity = Robolectric.buildActivity(PPQHomeActivity.class).setup().get();
        final PtrSimpleLayout<View> layout = new PtrSimpleLayout<>(activity);
        // One plain child serves as the layout's content.
        layout.addView(new View(activity));
        final List<String> events = new ArrayList<>();
        layout.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                events.add("refresh");
            }

            @Override
            public void onLoadMore() {
            }
        });
        layout.addPtrScrollListener(new org.velreren.basecore.widget.ptr.internal.PtrScrollListener() {
            @Override
            public void onScroll(boolean isExpand, PtrAbstractLayout.State state) {
                // Each scroll call is logged as "isExpand:state", for example "true:REFRESHING".
                events.add(isExpand + ":" + state);
            }
        });
        activity.setContentView(layout, new FrameLayout.LayoutParams(480, 800));
        // Runs the pending layout pass for the 480x800 size before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle();

        // A 380 px pull: the moves land at 115, 210, 305 and 400, then the touch lifts at 400.
        drag(layout, 10, 20, 400);
        assertTrue(events.contains("refresh"));
        // One more event follows the REFRESHING notice before stop is called, so that notice is
        // second to last here.
        assertEquals("true:REFRESHING", events.get(events.size() - 2));
        layout.stop();
        // stop reports the return to IDLE at once, with no looper idling in between.
        assertEquals("false:IDLE", events.get(events.size() - 1));

        events.clear();
        // A 20 px pull (moves at 25, 30, 35, 40) stays short of refreshing, and the layout falls
        // back to IDLE.
        drag(layout, 10, 20, 40);
        assertFalse(events.contains("refresh"));
        assertEquals("false:IDLE", events.get(events.size() - 1));
    }

    /**
     * Builds one gesture: DOWN at fromY, four MOVEs 10 ms apart at evenly spaced y, and UP at toY
     * after 60 ms; all events share the down time t, so the view treats them as a single touch
     * sequence.
     */
    private static void drag(View view, float x, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, toY, 0));
    }
}
