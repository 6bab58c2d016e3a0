package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the passport server (passport.example): accounts, verification codes, cookies and
 * tokens in memory. Users are records("passport_user") (uid, phone, area_code, nickname, icon,
 * gender, birthday, authcookie, device, primary_device ...); each code sent is kept in
 * records("passport_sms") (phone, type, code), each uploaded avatar in records("passport_avatar").
 * Each login opens a session in records("session") (uid, token: the authcookie), which the IM
 * service (ImSockets) accepts; logout ends it. Every answer is {code, msg, data}: A00000 is success.
 */
final class Passport {

    private static final Random RANDOM = new Random();

    private Passport() {
    }

    private static StandInServer.Response answer(String code, String msg, JSONObject data) throws Exception {
        JSONObject json = new JSONObject().put("code", code).put("msg", msg);
        return StandInServer.Response.json(data == null ? json : json.put("data", data));
    }

    private static Map<String, String> find(StandInServer.Call call, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Map<String, String> user : call.server.records("passport_user")) {
            if (value.equals(user.get(key))) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, String> signedIn(StandInServer.Call call) {
        return find(call, "authcookie", call.params.get("authcookie"));
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("\\d{6,15}");
    }

    static StandInServer.Response registered(StandInServer.Call call) throws Exception {
        String phone = call.params.get("phone");
        if (!isPhone(phone)) {
            return answer("P00100", "手机号格式不正确", null);
        }
        return answer("A00000", "", new JSONObject().put("registered", find(call, "phone", phone) != null));
    }

    static StandInServer.Response sendCode(StandInServer.Call call) throws Exception {
        String phone = call.params.get("phone");
        if (!isPhone(phone)) {
            return answer("P00100", "手机号格式不正确", null);
        }
        int sent = 0;
        for (Map<String, String> sms : call.server.records("passport_sms")) {
            sent += phone.equals(sms.get("phone")) ? 1 : 0;
        }
        if (sent >= 5) {
            return answer("P00174", "今日验证码发送次数已达上限", null);
        }
        Map<String, String> sms = new LinkedHashMap<>();
        sms.put("phone", phone);
        sms.put("type", call.params.get("type"));
        sms.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
        call.server.records("passport_sms").add(sms);
        return answer("A00000", "", null);
    }

    static StandInServer.Response smsLogin(StandInServer.Call call) throws Exception {
        String phone = call.params.get("phone");
        if (!useCode(call, phone, call.params.get("code"))) {
            return answer("P00105", "验证码错误或已过期", null);
        }
        Map<String, String> user = find(call, "phone", phone);
        if (user == null) {
            user = newUser(call);
            user.put("phone", phone);
            user.put("area_code", call.params.get("area_code"));
            user.put("nickname", "用户" + phone.substring(phone.length() - 4));
        }
        return login(call, user);
    }

    static StandInServer.Response snsLogin(StandInServer.Call call) throws Exception {
        String openId = call.params.get("openid");
        String token = call.params.get("access_token");
        if (openId == null || openId.isEmpty() || token == null || token.isEmpty()) {
            return answer("P00106", "授权失败", null);
        }
        String account = call.params.get("type") + ":" + openId;
        // The carrier's one-tap login (30) gives the SIM's number: its account is the number's.
        String key = "30".equals(call.params.get("type")) ? "phone" : "sns";
        Map<String, String> user = find(call, key, key.equals("phone") ? openId : account);
        if (user == null) {
            user = newUser(call);
            user.put(key, key.equals("phone") ? openId : account);
            user.put("nickname", "用户" + openId.substring(Math.max(0, openId.length() - 4)));
        }
        return login(call, user);
    }

    static StandInServer.Response tokenLogin(StandInServer.Call call) throws Exception {
        Map<String, String> user = find(call, "token", call.params.get("token"));
        if (user == null) {
            return answer("P00106", "登录凭证无效", null);
        }
        user.remove("token");
        return login(call, user);
    }

    static StandInServer.Response authToken(StandInServer.Call call) throws Exception {
        Map<String, String> user = signedIn(call);
        if (user == null) {
            return answer("P00001", "请先登录", null);
        }
        user.put("token", "tk" + call.server.nextId() + RANDOM.nextInt(100000));
        return answer("A00000", "", new JSONObject().put("token", user.get("token")));
    }

    static StandInServer.Response update(StandInServer.Call call) throws Exception {
        Map<String, String> user = signedIn(call);
        if (user == null) {
            return answer("P00001", "请先登录", null);
        }
        String nickname = call.params.get("nickname");
        if (nickname != null && !nickname.isEmpty()) {
            if (nickname.length() < 4 || nickname.length() > 30) {
                return answer("P00181", "昵称须为4～30个字符", null);
            }
            Map<String, String> owner = find(call, "nickname", nickname);
            if (owner != null && owner != user) {
                return answer("P00600", "昵称已被使用", null);
            }
            user.put("nickname", nickname);
            user.put("nick_set", "1");
        }
        for (String key : new String[]{"gender", "birthday", "self_intro", "province", "city", "real_name",
                "work", "edu", "email", "icon"}) {
            String value = call.params.get(key);
            if (value != null && !value.isEmpty()) {
                user.put(key, value);
            }
        }
        return answer("A00000", "", null);
    }

    static StandInServer.Response avatar(StandInServer.Call call) throws Exception {
        Map<String, String> user = signedIn(call);
        if (user == null) {
            return answer("P00001", "请先登录", null);
        }
        byte[] picture = Base64.getDecoder().decode(call.params.getOrDefault("avatar", ""));
        if (picture.length == 0) {
            return answer("P00181", "图片为空", null);
        }
        String icon = "http://passport.example/passport/avatar/" + user.get("uid") + "-" + call.server.nextId() + ".jpg";
        Map<String, String> kept = new LinkedHashMap<>();
        kept.put("uid", user.get("uid"));
        kept.put("icon", icon);
        kept.put("size", String.valueOf(picture.length));
        call.server.records("passport_avatar").add(kept);
        user.put("icon", icon);
        return answer("A00000", "", new JSONObject().put("icon", icon));
    }

    static StandInServer.Response verifyInit(StandInServer.Call call) throws Exception {
        if (!isPhone(call.params.get("phone"))) {
            return answer("P00100", "手机号格式不正确", null);
        }
        return answer("A00000", "", new JSONObject().put("captchaType", "sms")
                .put("availableCaptchaList", new JSONArray().put("sms"))
                .put("initData", new JSONObject().put("token", "vt" + call.server.nextId())
                        .put("secondToken", "vs" + call.server.nextId()).put("content", "")
                        .put("serviceNum", "")));
    }

    static StandInServer.Response secureInfo(StandInServer.Call call) throws Exception {
        Map<String, String> user = signedIn(call);
        if (user == null) {
            return answer("P00001", "请先登录", null);
        }
        return answer("A00000", "", new JSONObject().put("level", user.get("phone") == null ? 1 : 2)
                .put("secure_page", 1).put("auth_type", 3).put("token", "st" + call.server.nextId())
                .put("mobile", user.getOrDefault("phone", "")));
    }

    static StandInServer.Response bindPhone(StandInServer.Call call) throws Exception {
        Map<String, String> user = signedIn(call);
        String phone = call.params.get("phone");
        if (user == null) {
            return answer("P00001", "请先登录", null);
        }
        Map<String, String> owner = find(call, "phone", phone);
        if (!isPhone(phone) || owner != null && owner != user) {
            return answer("P00107", "该手机号不可绑定", null);
        }
        if (user.containsKey("unverified") && !useCode(call, phone, call.params.get("extra_token"))) {
            return answer("P00223", "请先验证手机号", null);
        }
        user.remove("unverified");
        user.put("phone", phone);
        user.put("area_code", call.params.get("area_code"));
        return answer("A00000", "", null);
    }

    static StandInServer.Response primaryDevice(StandInServer.Call call) throws Exception {
        Map<String, String> user = signedIn(call);
        if (user == null) {
            return answer("P00001", "请先登录", null);
        }
        if (user.containsKey("unverified") && !useCode(call, user.get("phone"), call.params.get("extra_token"))) {
            return answer("P00223", "请先验证手机号", null);
        }
        user.remove("unverified");
        String device = call.params.get("device_id");
        String before = user.put("primary_device", device);
        return answer("A00000", "", new JSONObject().put("status", before != null && !before.equals(device) ? "1" : "0"));
    }

    static StandInServer.Response authcookie2(StandInServer.Call call) throws Exception {
        Map<String, String> user = signedIn(call);
        if (user == null) {
            return answer("P00001", "请先登录", null);
        }
        user.put("authcookie2", "ac2" + call.server.nextId());
        return answer("A00000", "", new JSONObject().put("authcookie", user.get("authcookie2")));
    }

    static StandInServer.Response logout(StandInServer.Call call) throws Exception {
        Map<String, String> user = signedIn(call);
        if (user != null) {
            user.remove("authcookie");
        }
        List<Map<String, String>> sessions = call.server.records("session");
        synchronized (sessions) {
            for (Iterator<Map<String, String>> it = sessions.iterator(); it.hasNext(); ) {
                if (it.next().get("token").equals(call.params.get("authcookie"))) it.remove();
            }
        }
        return answer("A00000", "", null);
    }

    static StandInServer.Response wxUserInfo(StandInServer.Call call) throws Exception {
        String code = call.params.getOrDefault("code", "");
        if (code.isEmpty()) {
            return answer("P00106", "授权失败", null);
        }
        return answer("A00000", "", new JSONObject().put("nickname", "微信用户" + code.substring(Math.max(0, code.length() - 4)))
                .put("icon", "http://wx.example/avatar/" + code));
    }

    private static Map<String, String> newUser(StandInServer.Call call) {
        Map<String, String> user = new LinkedHashMap<>();
        user.put("uid", String.valueOf(call.server.nextId()));
        call.server.records("passport_user").add(user);
        return user;
    }

    /**
     * A code sent to the phone (SMS login, the carrier's one-tap) verifies the session; after any
     * other login, binding a phone or moving the primary device first asks for one (P00223). A
     * device that is not the account's primary one is told so (master_device "1").
     */
    private static StandInServer.Response login(StandInServer.Call call, Map<String, String> user) throws Exception {
        String device = call.params.get("device_id");
        user.put("authcookie", "ac" + call.server.nextId() + Long.toHexString(RANDOM.nextLong()));
        user.put("device", device);
        if (call.path.endsWith("/sms/login") || "30".equals(call.params.get("type"))) {
            user.remove("unverified");
        } else {
            user.put("unverified", "1");
        }
        Map<String, String> session = new LinkedHashMap<>();
        session.put("uid", user.get("uid"));
        session.put("token", user.get("authcookie"));
        call.server.records("session").add(session);
        String primary = user.get("primary_device");
        return answer("A00000", "", loginData(user).put("master_device", primary != null && !primary.equals(device) ? "1" : "0"));
    }

    /** Whether code is the last one sent to phone; a code is used once. */
    private static boolean useCode(StandInServer.Call call, String phone, String code) {
        Map<String, String> last = null;
        for (Map<String, String> sms : call.server.records("passport_sms")) {
            last = phone != null && phone.equals(sms.get("phone")) ? sms : last;
        }
        if (last == null || code == null || !code.equals(last.get("code"))) {
            return false;
        }
        last.put("code", "used");
        return true;
    }

    /** The number's accounts that this device signed in to last, each with a one-time login token. */
    static StandInServer.Response multiAccounts(StandInServer.Call call) throws Exception {
        JSONArray accounts = new JSONArray();
        String phone = call.params.get("phone");
        for (Map<String, String> user : call.server.records("passport_user")) {
            if (phone != null && phone.equals(user.get("phone")) && user.get("device") != null
                    && user.get("device").equals(call.params.get("device_id"))) {
                user.put("token", "tk" + call.server.nextId() + RANDOM.nextInt(100000));
                accounts.put(new JSONObject().put("nickname", user.getOrDefault("nickname", ""))
                        .put("phone", phone).put("token", user.get("token")));
            }
        }
        return answer("A00000", "", new JSONObject().put("accounts", accounts));
    }

    /** The login answer's data: cookie, profile, vip (none paid here), and the fields to complete. */
    private static JSONObject loginData(Map<String, String> user) throws Exception {
        JSONObject info = new JSONObject();
        for (String key : new String[]{"uid", "nickname", "phone", "area_code", "icon", "gender", "birthday", "email"}) {
            info.put(key, user.getOrDefault(key, ""));
        }
        return new JSONObject().put("authcookie", user.get("authcookie")).put("userinfo", info)
                .put("phone", user.getOrDefault("phone", "")).put("area_code", user.getOrDefault("area_code", ""))
                .put("qiyi_vip_info", new JSONObject().put("level", "0").put("status", "0").put("vipType", "1"))
                .put("guid", new JSONObject().put("bind_type", user.containsKey("phone") ? "0" : "1"))
                .put("update_items", new JSONObject().put("NICK", !user.containsKey("nick_set"))
                        .put("ICON", !user.containsKey("icon")).put("GENDER", !user.containsKey("gender"))
                        .put("SELF_INTRO", !user.containsKey("self_intro"))
                        .put("BIRTHDAY", !user.containsKey("birthday")));
    }
}
