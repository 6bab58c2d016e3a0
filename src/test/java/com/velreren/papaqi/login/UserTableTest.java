/*
 * Checks how the signed-in user is kept in the provider's user_tbl table. One test signs in
 * through TestUser and reads the raw row, then re-runs PassportSdk.init and expects LoginManager
 * to report the same user. The other writes a hand-built UserInfo through UserTable.insertUser and
 * reads it back with queryUser. It then checks that the raw userAccount and email columns differ
 * from what was written. Both tests share one server for the class.
 */
package com.velreren.papaqi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.papaqi.ui.TestUser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.db.QiyiContentProvider;

import standin.server.StandInServer;

/** The signed-in user's row in the app's provider: written with account, phone and email encrypted, read back whole. */
@RunWith(RobolectricTestRunner.class)
public class UserTableTest {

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
    public void theLoggedInUserIsKeptInTheTableAndReadBackAtTheNextStart() {
        Context context = RuntimeEnvironment.getApplication();
        // Signs in uid 7001 with that nickname; the sign-in is what puts the row into the table.
        TestUser.login(server, "7001", "表里的人");

        // Only two columns are asked for, so getString(0) is uid and getInt(1) is dbDataVersion.
        try (Cursor row = context.getContentResolver().query(QiyiContentProvider.getTableUri("user_tbl"),
                new String[]{"uid", "dbDataVersion"}, null, null, null)) {
            // Exactly one row: the table holds the single signed-in user, not a history of
            // sign-ins.
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("7001", row.getString(0));
            assertEquals(980, row.getInt(1));
        }

        // Running init again over the existing table stands for the next start; the assertions
        // that follow need the status, uid and nickname to come back from the stored row.
        PassportSdk.init(context);
        assertTrue(LoginManager.isLogin());
        assertEquals("7001", LoginManager.getUserId());
        assertEquals("表里的人", LoginManager.getUserName());
    }

    @Test
    public void theUserIsStoredEncryptedAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setUserStatus(UserInfo.UserStatus.LOGIN);
        // The login response must exist before its fields are set, or each assignment below would
        // throw a NullPointerException.
        user.setLoginResponse(new UserInfo.LoginResponse());
        user.getLoginResponse().userId = "42";
        user.getLoginResponse().nickname = "me";
        user.getLoginResponse().userPhone = "13800001234";
        user.getLoginResponse().email = "me@example.com";
        // vip is filled too, so that the read-back surplus of 30 shows nested fields survive the
        // round trip.
        user.getLoginResponse().vip = new UserInfo.Vip();
        user.getLoginResponse().vip.status = "1";
        user.getLoginResponse().vip.surplus = "30";
        UserTable table = new UserTable(context);
        table.insertUser(user);

        UserInfo read = table.queryUser();
        assertEquals(UserInfo.UserStatus.LOGIN, read.getUserStatus());
        assertEquals("42", read.getLoginResponse().userId);
        // The phone number comes back as the account, so queryUser derives the account from the
        // stored phone.
        assertEquals("13800001234", read.getUserAccount());
        assertEquals("me@example.com", read.getLoginResponse().email);
        assertEquals("30", read.getLoginResponse().vip.surplus);
        // The raw cursor goes around UserTable, so these values are the columns exactly as stored.
        try (Cursor row = context.getContentResolver().query(QiyiContentProvider.getTableUri("user_tbl"),
                new String[]{"userAccount", "email"}, null, null, null)) {
            row.moveToFirst();
            // The test only requires that they differ from the plaintext; it does not pin down the
            // stored form.
            assertNotEquals("13800001234", row.getString(0));
            assertNotEquals("me@example.com", row.getString(1));
        }
    }
}
