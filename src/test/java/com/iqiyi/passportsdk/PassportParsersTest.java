package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iqiyi.passportsdk.api.callback.ApiCallback;
import com.iqiyi.passportsdk.bean.SecureInfoResult;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.http.PassportHttp;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.response.JsonResultCallback;
import com.iqiyi.passportsdk.response.parser.LoginResponseParser;
import com.iqiyi.passportsdk.response.parser.LoginVipParser;
import com.iqiyi.passportsdk.response.parser.SecureInfoParser;
import com.iqiyi.passportsdk.response.parser.UserBindInfoParser;
import com.iqiyi.passportsdk.response.parser.VerifyCenterInitParser;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.MainLooper;
import standin.server.StandInServer;

/**
 * The passport's parsers read what the passport server answers: the login answer (login response,
 * vip, bind guide), the verify center, the security info, and a refusal through JsonResultCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportParsersTest {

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
     * Holds either the parsed JSON or the error in a one-element array, because the anonymous
     * callback can't assign a local; callers take element 0 and cast it to what they expect.
     */
    private static Object[] post(String path, String... params) throws Exception {
        final Object[] answer = new Object[1];
        PassportHttp.post(path, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                answer[0] = result;
            }

            @Override
            public void onFailed(Object error) {
                answer[0] = error;
            }
        }, params);
        // Runs the main looper until either callback has filled the slot; an answer that never
        // comes leaves this waiting.
        MainLooper.idleUntil(() -> answer[0] != null);
        return answer;
    }

    @Test
    public void parsersReadTheServersAnswers() throws Exception {
        Map<String, String> user = new LinkedHashMap<>();
        user.put("uid", "9001");
        user.put("phone", "13700009999");
        user.put("nickname", "阿杰在此");
        user.put("token", "tk-9001");
        user.put("gender", "0");
        // The map is added to the server's user records as is, so whatever the server writes into
        // it on login is visible here.
        server.records("passport_user").add(user);

        JSONObject info = (JSONObject) post("/passport/token/login", "token", "tk-9001")[0];
        // Read after the login, so the cookie is the one the server put into the seeded record;
        // the same cookie then authorizes the secure-info and update calls.
        String cookie = user.get("authcookie");
        UserInfo.LoginResponse login = (UserInfo.LoginResponse) new LoginResponseParser(0).parse(info);
        assertEquals("9001", login.getUserId());
        assertEquals(cookie, login.authcookie);
        assertEquals("阿杰在此", login.nickname);
        assertEquals("13700009999", login.userPhone);
        assertEquals("0", login.vip.status);
        UserInfo.LoginResponse vip = (UserInfo.LoginResponse) new LoginVipParser().parse(info);
        assertEquals("A00000", vip.vip.code);
        // The parser builds a sport-vip object even when the answer has no code for it, so the
        // field is null rather than the object.
        assertEquals(null, vip.sportVip.code);
        assertEquals("0", ((UserBindInfo) new UserBindInfoParser().parse(info)).bindType);

        VerifyCenterInitResult verify = (VerifyCenterInitResult) new VerifyCenterInitParser()
                .parse((JSONObject) post("/passport/verify/init", "phone", "13700009999")[0]);
        assertEquals("sms", verify.captchaType);
        // The list holds a single captcha type, so its toString is exactly "[sms]".
        assertEquals("[sms]", verify.availableCaptchaList.toString());
        assertTrue(verify.secondToken.startsWith("vs"));

        SecureInfoResult secure = (SecureInfoResult) new SecureInfoParser()
                .parse((JSONObject) post("/passport/secure/info", "authcookie", cookie)[0]);
        assertEquals(2, secure.level);
        assertEquals(3, secure.authType);
        assertEquals("13700009999", secure.mobile);

        // JsonResultCallback gets the server's refusal as a success from the HTTP layer and must
        // turn it into onFailed, with code and message joined by '#'.
        final Object[] refused = new Object[1];
        new JsonResultCallback(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                refused[0] = "success";
            }

            @Override
            public void onFailed(Object error) {
                refused[0] = error;
            }
        }).onSuccess(post("/passport/user/update", "authcookie", cookie, "nickname", "abc")[0]);
        // "abc" is three characters, under the four the message names as the minimum length for a
        // nickname.
        assertEquals("P00181#昵称须为4～30个字符", refused[0]);
    }
}
