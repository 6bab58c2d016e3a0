package com.velreren.papaqi.ui;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velreren.papaqi.PPQHomeActivity;
import com.velreren.papaqi.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.MainLooper;
import standin.server.StandInServer;

/** The launcher lists the stand-in server's feeds. */
@RunWith(RobolectricTestRunner.class)
public class FeedListTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theHomeShowsTheFeeds() throws Exception {
        PPQHomeActivity home = Robolectric.buildActivity(PPQHomeActivity.class).setup().get();
        RecyclerView feeds = home.findViewById(R.id.ppq_home_feeds);
        MainLooper.idleUntil(() -> feeds.getChildCount() == 2);
        assertEquals(2, feeds.getChildCount());
        assertEquals("video 1", ((TextView) feeds.getChildAt(0).findViewById(R.id.ppq_feed_description)).getText().toString());
        assertEquals("author", ((TextView) feeds.getChildAt(1).findViewById(R.id.ppq_feed_nickname)).getText().toString());
    }
}
