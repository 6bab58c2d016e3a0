/*
 * Drives CardPageActivity's video cards against a StandInServer, whose audio files stand in for
 * clips, and checks play, pause, seek, full screen, rate switching, errors, paid previews,
 * sign-in, danmaku, sharing and the mobile-data tip. The shadow MediaPlayer knows a URL only once
 * served() has fetched it and registered its duration. Every player created is recorded in order,
 * and player() is always the newest. After play() or a rate switch starts preparing, prepared()
 * finishes or fails that preparation by hand. Time moves only through idle(), tap() and
 * TestUser.await, so each assertion about a position follows an exact amount of looper time.
 */
package com.velreren.papaqi.card;

import static com.velreren.papaqi.ui.TestUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.data.PluginKeyValueData;
import org.velreren.android.plugin.invoke.PluginInvoker;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecard.common.video.helper.VideoUtils;
import org.velreren.basecard.common.video.layer.AbsVideoLayerView;
import org.velreren.basecard.common.video.view.impl.CardVideoView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.velreren.papaqi.ui.TestUser;

import standin.pay.PayModule;
import standin.server.StandInServer;

/**
 * The card kit's example: its video card plays a file the stand-in server serves. Robolectric's
 * MediaPlayer plays what it is told about: served() reads the file from the server and tells it
 * the file's duration; prepared() then has it prepared, or fail as a refused file does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class VideoCardTest {

    private static StandInServer server;
    /**
     * Filled by the MediaPlayer create listener in creation order; player() reads the last entry,
     * so a new clip or rate switch moves every later check onto the new player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Data sources whose server request did not return 200; prepared() makes their players fail
     * instead of prepare.
     */
    private final Set<DataSource> refused = new HashSet<>();
    private CardPageActivity page;
    private RecyclerView list;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Runs before each test, with a new page and list each time.
     */
    @Before
    public void openPage() throws IOException {
        // Registered before the activity is built so that no player the page creates is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The rate=4 file is registered before the page opens, so its duration is known by the
        // time a player is given that URL.
        served("/v/tone.wav?rate=4");
        page = Robolectric.buildActivity(CardPageActivity.class).setup().get();
        list = (RecyclerView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
    }

    @Test
    public void playsAndPauses() {
        CardVideoView video = play("Morning tone");
        idle(3000);
        // Tapping the player's first child brings up the controls; the current-time text and play
        // button are checked after it.
        tap(video.getChildAt(0));
        // idle(3000) left the player at 3000 ms, shown as "00:03".
        assertEquals("00:03", text(video, "currentTime"));
        View button = video.findViewById(id("btn_play"));
        assertTrue(button.isShown());
        button.performClick();
        int at = player().getCurrentPosition();
        idle(2000);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player()).getState());
        // While paused, 2000 ms of looper time must not move the position at all.
        assertEquals(at, player().getCurrentPosition());
        button.performClick();
        idle(1000);
        // After resuming, 1000 ms of looper time should add 1000 ms to the position, with 100 ms
        // tolerance.
        assertEquals(at + 1000, player().getCurrentPosition(), 100);
    }

    @Test
    public void seeksWhereTheBarIsDragged() {
        CardVideoView video = play("Morning tone");
        tap(video.getChildAt(0));
        SeekBar bar = video.findViewById(id("play_progress"));
        // The drag is replayed by calling the bar's own listener in the order a finger would
        // trigger it: start, change from the user, stop.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(12000);
        // Progress is in milliseconds: seeking to 12000 and then 1500 ms of play gives 13500,
        // shown as "00:13".
        drag.onProgressChanged(bar, 12000, true);
        drag.onStopTrackingTouch(bar);
        idle(1500);
        assertEquals(13500, player().getCurrentPosition(), 100);
        assertEquals("00:13", text(video, "currentTime"));
    }

    @Test
    public void goesFullScreenAndBack() {
        CardVideoView video = play("Morning tone");
        ViewGroup card = (ViewGroup) video.getParent();
        assertEquals("0", gameCentreAsksFullScreen());
        video.findViewById(id("btn_full_screen")).performClick();
        tap(video.getChildAt(0));
        // In full screen the video view is re-parented into the activity's content view, out of
        // its card.
        assertSame(page.findViewById(android.R.id.content), video.getParent());
        assertEquals("Morning tone", text(video, "video_title"));
        // Reads the host's answer to the game centre plugin before full screen, during it, and
        // after leaving it.
        assertEquals("1", gameCentreAsksFullScreen());
        video.findViewById(id("video_header_back_btn")).performClick();
        idle(100);
        assertSame(card, video.getParent());
        assertEquals("0", gameCentreAsksFullScreen());
        // Returning from full screen must put the view back in the same card and keep the player
        // running.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());
    }

    @Test
    public void listsTheRatesAndSwitches() throws IOException {
        // The rate=16 file is registered too, because the "720P" choice switches the player to
        // that URL.
        served("/v/tone.wav?rate=16");
        CardVideoView video = play("Morning tone");
        video.findViewById(id("btn_full_screen")).performClick();
        tap(video.getChildAt(0));
        TextView rateButton = video.findViewById(id("btn_change_rate"));
        assertEquals("Smooth", rateButton.getText().toString());
        rateButton.performClick();
        idle(500);
        ViewGroup rates = video.findViewById(id("card_video_rate_container"));
        assertTrue(rates.isShown());
        assertEquals("720P", ((TextView) rates.getChildAt(0)).getText().toString());
        assertEquals("Smooth", ((TextView) rates.getChildAt(1)).getText().toString());
        int at = player().getCurrentPosition();
        rates.getChildAt(0).performClick();
        // The switch creates a new player, whose preparation is completed here; player() now
        // refers to it.
        prepared();
        assertEquals(DataSource.toDataSource(url("/v/tone.wav?rate=16")), shadowOf(player()).getDataSource());
        // The new player must resume at or after the old position, not from the start.
        assertTrue(player().getCurrentPosition() >= at);
        assertEquals("Switched to 720P", text(video, "card_layer_rate_tip"));
    }

    @Test
    public void showsTheErrorOfAMissingFile() throws IOException {
        served("/v/missing.wav");
        // A connectivity broadcast makes CardRuntime hold network info, which the wait below
        // requires before the clip starts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> CardRuntime.getNetworkInfo() != null);
        CardVideoView video = play("Missing tone");
        // The codes in the tip come from prepared(): MEDIA_ERROR_UNKNOWN is 1 and MEDIA_ERROR_IO
        // is -1004.
        assertEquals("Can't play this video (1/-1004)", text(video, "player_exception_tip"));
    }

    @Test
    public void aPaidClipStopsAtItsPreviewLimitAndIsNotBought() {
        CardVideoView video = play("Evening tone");
        // 7000 ms of looper time is enough for this clip to end at its preview limit, so the
        // player has completed.
        idle(7000);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player()).getState());
        View buy = video.findViewById(id("play_vip_button"));
        assertTrue(buy.isShown());
        buy.performClick();
        // The last request recorded by PayModule is the one this click sent.
        PayExBean order = PayModule.REQUESTS.get(PayModule.REQUESTS.size() - 1);
        assertEquals("a1003", order.albumId);
        assertEquals("P-VIP-0001", order.fr);
        // The buy button stays because the order is only recorded, never completed.
        assertTrue(buy.isShown());
    }

    @Test
    public void aPaidClipWithNoPreviewStopsAtOnceAndItsSignInOpensTheLoginPage() {
        CardVideoView video = play("Night tone");
        idle(1500);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player()).getState());
        find(video, "login_linerlayout").performClick();
        assertEquals(PhoneAccountActivity.class.getName(), loginOpened());
        // Signs in as user 24 through the server; the card must then drop its sign-in link without
        // further taps.
        TestUser.login(server, "24", "Buyer");
        await(() -> find(video, "login_linerlayout") == null);
        assertEquals("No coupons left", text(video, "play_buy_ticket_info"));
    }

    @Test
    public void aSecondClipStopsTheFirst() {
        CardVideoView first = play("Morning tone");
        MediaPlayer firstPlayer = player();
        CardVideoView second = play("Talking tone");
        // Starting the second clip releases the first player, leaving it in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstPlayer).getState());
        onMobileData();
        await(() -> find(second, "size_tip") != null);
        // Only the playing clip shows the mobile-data tip; the stopped one does not.
        assertNull(find(first, "size_tip"));
    }

    @Test
    public void sharesFromTheLandscapePanel() {
        CardVideoView video = play("Morning tone");
        video.findViewById(id("btn_full_screen")).performClick();
        tap(video.getChildAt(0));
        video.findViewById(id("video_header_share_btn")).performClick();
        idle(500);
        GridView platforms = video.findViewById(id("card_video_share_grid"));
        assertTrue(platforms.isShown());
        assertEquals(1, platforms.getCount());
        // getView(0, null, ...) builds a fresh item view to inspect and to pass to
        // performItemClick, since the grid's own children may not exist yet.
        View copyLink = platforms.getAdapter().getView(0, null, platforms);
        TextView label = copyLink.findViewById(id("card_share_item"));
        assertEquals("Copy link", label.getText().toString());
        assertEquals(Color.WHITE, label.getCurrentTextColor());
        platforms.performItemClick(copyLink, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // Choosing "Copy link" must put the clip's link on the clipboard as its first item.
        assertEquals("http://cards.example/v/v1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void sendsDanmakuFromTheLandscapePopup() {
        CardVideoView video = play("Talking tone");
        video.findViewById(id("btn_full_screen")).performClick();
        tap(video.getChildAt(0));
        View danmaku = video.findViewById(id("danmaku_switch"));
        View send = video.findViewById(id("landscape_danmaku_send"));
        // The first click turns danmaku off, as the assertion shows; the second turns it on again
        // and reveals the send button.
        danmaku.performClick();
        assertFalse(VideoUtils.isDanmakuEnabled(page));
        danmaku.performClick();
        assertTrue(send.isShown());
        send.performClick();
        // Sending while signed out opens the login page instead of the input popup.
        assertEquals(PhoneAccountActivity.class.getName(), loginOpened());
        TestUser.login(server, "23", "Viewer");
        send.performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        EditText input = popup.findViewById(id("danmaku_input"));
        // An empty input is refused with a toast, and nothing reaches the server.
        popup.findViewById(id("danmaku_send")).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(id("message"));
        assertEquals("Write something first", toast.getText().toString());
        input.setText("Nice tone");
        popup.findViewById(id("danmaku_send")).performClick();
        // Waits until the server has recorded exactly one danmaku, then checks its content field.
        await(() -> server.records("danmaku").size() == 1);
        assertEquals("Nice tone", server.records("danmaku").get(0).get("content"));
    }

    @Test
    public void stopsAtTheDataTipOnMobileDataAndContinues() {
        CardVideoView paid = play("Night tone");
        // The paid clip is left stopped at its buy button before the second clip starts.
        idle(1500);
        CardVideoView video = play("Morning tone");
        idle(2000);
        onMobileData();
        await(() -> find(video, "size_tip") != null);
        // The paid clip keeps its buy button and gets no data tip; only the playing clip is
        // paused.
        assertTrue(find(paid, "play_vip_button").isShown());
        assertNull(find(paid, "size_tip"));
        assertEquals("You are on mobile data. Playing uses your data", text(video, "size_tip"));
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player()).getState());
        int at = player().getCurrentPosition();
        find(video, "play_continue").performClick();
        idle(1000);
        // "Continue" resumes from the paused spot: 1000 ms of looper time adds 1000 ms, within 100
        // ms.
        assertEquals(at + 1000, player().getCurrentPosition(), 100);
    }

    private void onMobileData() {
        // Sets an LTE mobile network as active and connected, then broadcasts the change, because
        // the page learns of the network through CONNECTIVITY_ACTION.
        ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The page the app opened: its login page, when asked to sign in. */
    private static String loginOpened() {
        // getNextStartedActivity consumes the recorded start, so each call checks the next
        // activity started after the last check.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /** The game centre plugin asks the host whether the player is full screen: "1" or "0". */
    private static String gameCentreAsksFullScreen() {
        PluginDeliverData question = new PluginDeliverData();
        question.setPkg("com.velreren.gamecenter");
        question.setData("{\"actionId\":32772}");
        // The same action id is sent in the JSON question and used as the key to read the answer
        // out of the plugin's reply.
        return new PluginKeyValueData(32772, new PluginInvoker().dispatchDeliver(question).getData()).getValue();
    }

    /** Taps the card's play button and waits for its player view's layers, then for playback. */
    private CardVideoView play(String title) {
        // Climbs from the title to the direct child of the list, i.e. the whole card row, before
        // looking for its play button.
        View card = find(list, title);
        while (card.getParent() != list) {
            card = (View) card.getParent();
        }
        card.findViewById(id("card_video_play")).performClick();
        CardVideoView video = find(card, CardVideoView.class);
        // The clip is prepared only after every layer view has its content view, so the controls
        // exist before playback.
        await(() -> layersReady(video));
        prepared();
        return video;
    }

    /** The file has come, or the server's refusal: the player is prepared or fails. */
    private void prepared() {
        ShadowMediaPlayer shadow = shadowOf(player());
        // A refused source fails with MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO; otherwise the player
        // is prepared only if it is still PREPARING, so a call while it is in any other state does
        // nothing.
        if (refused.contains(shadow.getDataSource())) {
            shadow.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        } else if (shadow.getState() == ShadowMediaPlayer.State.PREPARING) {
            shadow.invokePreparedListener();
        }
        // 100 ms of looper time lets the page react to the outcome before the caller checks it.
        idle(100);
    }

    private MediaPlayer player() {
        // Throws if no player has been created yet.
        return players.get(players.size() - 1);
    }

    private void served(String path) throws IOException {
        // The file is fetched from the server over real HTTP, so its status decides whether
        // playback will succeed.
        HttpURLConnection connection = (HttpURLConnection) new URL(url(path)).openConnection();
        DataSource source = DataSource.toDataSource(url(path));
        if (connection.getResponseCode() != 200) {
            refused.add(source);
            // A refused URL is still registered with zero duration; its failure comes from
            // prepared().
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(0, -1));
            return;
        }
        try (InputStream in = connection.getInputStream()) {
            byte[] wav = in.readAllBytes();
            // WAV header: byte rate at 28, data size at 40
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) (le32(wav, 40) * 1000L / le32(wav, 28)), -1));
        }
    }

    private static String url(String path) {
        // The URL must match the player's data source character for character, because lookups of
        // media info and of refused sources compare by it.
        return "http://127.0.0.1:" + server.port() + path;
    }

    private static int le32(byte[] b, int at) {
        // Reads four bytes least-significant first; & 0xff stops each byte from sign-extending,
        // e.g. 0x44 0xAC 0x00 0x00 gives 44100.
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }

    private int id(String name) {
        // Returns 0 when no id has that name, and no view carries id 0 by default.
        return page.getResources().getIdentifier(name, "id", page.getPackageName());
    }

    private String text(View root, String name) {
        // Throws if nothing shown has that id name, and if the view found is not a TextView.
        return ((TextView) find(root, name)).getText().toString();
    }

    /** The shown view of that id name (portrait and landscape layers share names). */
    private View find(View view, String idName) {
        // Only shown views match by id, so of the portrait and landscape copies the visible one is
        // picked.
        if (view.getId() == id(idName) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), idName);
                if (found != null) {
                    return found;
                }
            }
        }
        // The text match is checked after the children, so a view's own text is the last thing
        // tried on the way back up.
        return view instanceof TextView && idName.equals(((TextView) view).getText().toString()) ? view : null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Pre-order: the root itself can match, and the first match in child order wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean layersReady(ViewGroup video) {
        for (int i = 0; i < video.getChildCount(); i++) {
            View child = video.getChildAt(i);
            // An AbsVideoLayerView without its content view makes the whole player not ready,
            // however deep it sits; every ViewGroup child is searched too.
            if (child instanceof AbsVideoLayerView && ((AbsVideoLayerView) child).getContentView() == null
                    || child instanceof ViewGroup && !layersReady((ViewGroup) child)) {
                return false;
            }
        }
        return true;
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, which the view reads as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // 400 ms of looper time lets the tap's delayed handling, such as showing the controls, run
        // before the caller checks.
        idle(400);
    }

    private static void idle(long millis) {
        // Moves only the main looper's clock and runs what falls due; no real time passes, so
        // server answers are awaited with TestUser.await instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
