/*
 * Opens CardPageActivity under Robolectric with the card page the local server serves, and checks
 * what the user sees and does: which card models are laid out, the texts, a click's toast,
 * coloured spans and marks, the app button that follows the install state, the spoken voice text,
 * and that closing the screen early is quiet. One server serves the whole class. The tall screen
 * qualifier lets every row be laid out at once, so openPage can wait until the child count equals
 * the item count. find then searches the views depth first for an exact text.
 */
package com.velreren.papaqi.card;

import static com.velreren.papaqi.ui.TestUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.card.common.viewmodel.EmptyViewCardModel;
import com.velreren.card.common.viewmodel.FooterOneButtonCardModel;
import com.velreren.card.common.viewmodel.FooterThreeButtonsCardModel;
import com.velreren.card.common.viewmodel.FooterTwoButtonsCardModel;
import com.velreren.card.common.viewmodel.GameAndAppCardModel;
import com.velreren.card.common.viewmodel.HeaderCardModel;
import com.velreren.card.common.viewmodel.MySkinSettingHeaderCardModel;
import com.velreren.card.common.viewmodel.QXFooterOneButtonCardModel;
import com.velreren.card.common.viewmodel.QixiuHeaderCardModel;
import com.velreren.card.common.viewmodel.RecentHotVideoHeaderCardModel;
import com.velreren.card.common.viewmodel.TextLoopCardModel;
import com.velreren.card.common.viewmodel.VideoCardModel;
import com.velreren.card.common.viewmodel.VipHeaderCardModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.velreren.basecore.card.adapter.RecyclerViewCardAdapter;
import org.velreren.basecore.card.view.divider.BannerDividerCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;
import org.velreren.basecore.card.view.divider.PaddingLineDividerCardModel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import standin.server.StandInServer;

/** The card kit's example: the stand-in server's card page, shown and answered by the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CardPageTest {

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
    public void showsTheServersPageWithEachKindOfRow() {
        RecyclerView list = openPage();
        RecyclerViewCardAdapter adapter = (RecyclerViewCardAdapter) list.getAdapter();
        Set<Class<?>> shown = new HashSet<>();
        // Each laid-out child is mapped back to its adapter position and card model; with every
        // row on screen this covers the whole page.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(adapter.getCardModel(list.getChildAdapterPosition(list.getChildAt(i))).getClass());
        }
        assertEquals(new HashSet<>(Arrays.asList(BannerDividerCardModel.class, HeaderCardModel.class,
                GameAndAppCardModel.class, FooterOneButtonCardModel.class, LineDividerCardModel.class,
                VipHeaderCardModel.class, TextLoopCardModel.class, FooterTwoButtonsCardModel.class,
                QixiuHeaderCardModel.class, EmptyViewCardModel.class, QXFooterOneButtonCardModel.class,
                RecentHotVideoHeaderCardModel.class, FooterThreeButtonsCardModel.class,
                PaddingLineDividerCardModel.class, MySkinSettingHeaderCardModel.class, VideoCardModel.class)), shown);
        // Each text must be the exact text of some TextView in the list.
        for (String text : new String[]{"Games and apps", "More apps", "Word Garden", "All games", "Member news",
                "What is new this week", "weekly", "Previous", "Next", "Live shows", "Schedule", "All live shows",
                "Recent hot", "Day", "Week", "Month", "Skins"}) {
            assertNotNull(text, find(list, text));
        }
    }

    @Test
    public void aClickReachesThePage() {
        RecyclerView list = openPage();
        // The text view itself may have no listener; clickable climbs to the nearest ancestor that
        // has one.
        clickable(find(list, "All games")).performClick();
        Toast toast = ShadowToast.getLatestToast();
        // The page answers the click with a toast holding the clicked text.
        assertEquals("All games", ((TextView) toast.getView().findViewById(org.velreren.widget.R.id.message)).getText().toString());
    }

    @Test
    public void marksAndRichTextRender() {
        RecyclerView list = openPage();
        TextView title = find(list, "Star Racer");
        Spanned spanned = (Spanned) title.getText();
        // The first coloured span covers characters 0 to 4 of the title, i.e. Star of Star Racer.
        ForegroundColorSpan span = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xFFFF5722, span.getForegroundColor());
        assertEquals(0, spanned.getSpanStart(span));
        assertEquals(4, spanned.getSpanEnd(span));

        RelativeLayout item = (RelativeLayout) title.getParent();
        View poster = item.findViewById(list.getResources().getIdentifier("poster", "id", list.getContext().getPackageName()));
        TextView hot = find(item, "HOT");
        assertEquals(View.VISIBLE, hot.getVisibility());
        // The HOT mark is placed by a rule that aligns its left edge with the poster.
        assertEquals(poster.getId(), ((RelativeLayout.LayoutParams) hot.getLayoutParams()).getRules()[RelativeLayout.ALIGN_LEFT]);
        assertEquals(0xFFFF6A00, ((ColorDrawable) find(item, "4.8").getBackground()).getColor());
        // No.2 is in a sibling item, so the search starts from the item's parent.
        assertNotNull(find((ViewGroup) item.getParent(), "No.2"));
    }

    @Test
    public void theAppButtonFollowsTheInstallState() {
        // The package is installed before the page opens, so its row starts as Open while another
        // app's row still reads Download.
        PackageInfo racer = new PackageInfo();
        racer.packageName = "com.example.racer";
        racer.applicationInfo = new ApplicationInfo();
        racer.applicationInfo.packageName = racer.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(racer);
        RecyclerView list = openPage();
        await(() -> find(list, "Open") != null);
        assertNotNull(find(list, "Download"));

        // The removal broadcast is sent again on every poll until Open is gone; the button then
        // reads Get.
        await(() -> {
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.racer")));
            return find(list, "Open") == null;
        });
        assertNotNull(find(list, "Get"));
    }

    @Test
    public void theCardsVoiceTextIsReadOut() {
        // Chinese is marked available in the shadow engine before the page creates its
        // TextToSpeech.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
        RecyclerView list = openPage();
        await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        // the device's speech engine comes up
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The init callback is fired by hand; the card's voice text must be spoken once init
        // succeeds.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Games and apps picked for you", engine.getLastSpokenText());
        LottieAnimationView lottie = list.findViewById(list.getResources().getIdentifier("lottieView", "id", list.getContext().getPackageName()));
        assertEquals(View.VISIBLE, lottie.getVisibility());
    }

    @Test
    public void closingTheScreenBeforeThePageArrivesIsQuiet() throws Exception {
        // create without setup, then destroy: the page request is still under way when the
        // activity is gone.
        Robolectric.buildActivity(CardPageActivity.class).create().destroy();
        // the page comes after the screen is gone
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static RecyclerView openPage() {
        CardPageActivity page = Robolectric.buildActivity(CardPageActivity.class).setup().get();
        // The content view's first child is the card list.
        RecyclerView list = (RecyclerView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    private static View clickable(View view) {
        // Climbs parents until one has a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Depth first, children in order, returning the first view whose whole text matches, or null
     * when none does.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
