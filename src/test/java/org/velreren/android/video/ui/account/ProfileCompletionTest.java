/*
 * Walks one phone number through the lite account flow end to end. Each step is a DialogFragment
 * that LiteAccountActivity shows under a fixed tag; page() waits for it and returns its dialog,
 * and click() presses a view in it. The server supplies the SMS code through its passport_sms
 * records and collects the avatar upload and the user row, which the test reads back at the end.
 * The steps must follow the order the activity shows them in, since page() waits for the given tag
 * to be showing.
 */
package org.velreren.android.video.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.velreren.android.video.ui.account.editinfo.TempImageUtils;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.view.CustomDatePicker;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import standin.server.MainLooper;
import standin.server.StandInServer;

/**
 * A new account signs in on the lite SMS page; the profile guide that follows saves a picked avatar,
 * a nickname, the gender and the birthday to the passport server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileCompletionTest {

    private static StandInServer server;
    /**
     * Set at the start of the test; page() reads it, so it must be built before the first page
     * call.
     */
    private LiteAccountActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private Dialog page(String tag) throws Exception {
        // A fragment can be found by its tag before its dialog exists or shows, so the check
        // requires all three.
        MainLooper.idleUntil(() -> {
            DialogFragment page = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return page != null && page.getDialog() != null && page.getDialog().isShowing();
        });
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private void click(Dialog page, int id) {
        page.findViewById(id).performClick();
    }

    @Test
    public void newAccountCompletesItsProfile() throws Exception {
        // With this extra the activity opens on LiteSmsLoginUI, which is the first page waited
        // for.
        activity = Robolectric.buildActivity(LiteAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiteAccountActivity.class).putExtra("actionid", 16))
                .setup().get();
        Dialog sms = page("LiteSmsLoginUI");
        ((EditText) sms.findViewById(R.id.et_phone)).setText("13912345678");
        click(sms, R.id.tv_submit);
        Dialog verify = page("LiteSmsVerifyUI");
        // The server records each SMS it sends, and the last record holds the code for this
        // request.
        List<Map<String, String>> codes = server.records("passport_sms");
        ((EditText) verify.findViewById(R.id.et_code)).setText(codes.get(codes.size() - 1).get("code"));
        click(verify, R.id.tv_submit);

        click(page("LiteInfoDefaultUI"), R.id.psdk_half_info_better);
        click(page("LiteEditInfoUINew"), R.id.psdk_half_info_avatar);
        click(page("LitePhotoSelectUI"), R.id.psdk_half_info_images_right);
        // The file is written before the pick result is delivered, so the upload reads these four
        // bytes; the size of 4 asserted below comes from this array.
        File picture = new File(TempImageUtils.getTempImagePath(activity, "picked"));
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the ACTION_PICK intent with a file uri; the upload runs after this, so the
        // looper is idled until the server has stored it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        MainLooper.idleUntil(() -> !server.records("passport_avatar").isEmpty());

        Dialog edit = page("LiteEditInfoUINew");
        ((EditText) edit.findViewById(R.id.psdk_half_info_edit_name)).setText("晴天小猪");
        click(edit, R.id.psdk_half_info_save);
        Dialog gender = page("LiteGenderUI");
        // The left image is the choice that is saved as gender 1, as asserted below.
        click(gender, R.id.psdk_half_info_images_left);
        click(gender, R.id.psdk_half_info_save);
        Dialog birth = page("LiteBirthUI");
        ((CustomDatePicker) birth.findViewById(R.id.psdk_half_info_datepicker)).updateDate(1990, 4, 20);
        click(birth, R.id.psdk_half_info_save);
        MainLooper.idleUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        Map<String, String> user = null;
        // Keeps the last row with this phone, in case the server holds more than one.
        for (Map<String, String> u : server.records("passport_user")) {
            user = "13912345678".equals(u.get("phone")) ? u : user;
        }
        assertEquals("晴天小猪", user.get("nickname"));
        // The user's icon must be the one the avatar upload stored.
        assertEquals(server.records("passport_avatar").get(0).get("icon"), user.get("icon"));
        assertEquals("4", server.records("passport_avatar").get(0).get("size"));
        assertEquals("1", user.get("gender"));
        assertEquals(String.valueOf(TempImageUtils.dateToTimestamp("1990-5-20")), user.get("birthday"));
    }
}
