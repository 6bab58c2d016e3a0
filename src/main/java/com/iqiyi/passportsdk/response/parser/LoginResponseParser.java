/*
 * Turns a login JSON reply into a UserInfo.LoginResponse. It reads the top-level code and msg,
 * then token, phone and prompt fields from "data". Only when the code is "A00000" does it also
 * read the profile, the guide texts and four membership blocks. The login type given to the
 * constructor decides whether that success data sits one level deeper, under "login_userinfo". A
 * present "update_items" object is also written as five boolean flags into the SDK's shared
 * preferences. Any exception drops the partial result and returns null.
 */
package com.iqiyi.passportsdk.response.parser;

import android.content.Context;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.json.JsonParser;
import com.iqiyi.passportsdk.utils.ParamUtils;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesHelper;

public class LoginResponseParser extends JsonParser {

    /**
     * A value of 1 makes the success branch read from "data.login_userinfo"; any other value reads
     * straight from "data".
     */
    private int loginType;

    @Override
    public Object parse(JSONObject data) {
        // Passes on parseLoginResponse's result unchanged, which may be null.
        return parseLoginResponse(data);
    }

    public LoginResponseParser(int loginType) {
        this.loginType = loginType;
    }


    /**
     * Returns null after any caught exception, or after a type-1 success without "login_userinfo".
     * Otherwise it returns a response: without "data" it holds only code and msg plus four empty
     * membership objects.
     */
    public UserInfo.LoginResponse parseLoginResponse(JSONObject object) {
        UserInfo.LoginResponse loginResponse = null;
        try {

            loginResponse = new UserInfo.LoginResponse();
            String code = readString(object, "code");
            JSONObject data = readObject(object, "data");
            loginResponse.msg = readStringWithDefault(object, "msg", "");
            loginResponse.code = code;
            // The four membership objects are attached before any data check. So a non-null result
            // always has non-null vip, tennisVip, funVip and sportVip, even on an error reply
            // where their fields stay unset.
            UserInfo.Vip loginResponse_Vip = new UserInfo.Vip();
            UserInfo.TennisVip loginResponse_TennisVip = new UserInfo.TennisVip();
            UserInfo.FunVip loginResponse_FunVip = new UserInfo.FunVip();
            UserInfo.SportVip loginResponse_SportVip = new UserInfo.SportVip();
            loginResponse.vip = loginResponse_Vip;
            loginResponse.tennisVip = loginResponse_TennisVip;
            loginResponse.funVip = loginResponse_FunVip;
            loginResponse.sportVip = loginResponse_SportVip;
            // Without a "data" object, parsing stops here and the response carries only code and
            // msg.
            if (data != null) {
                loginResponse.token = readStringWithDefault(data, "token", "");
                loginResponse.phone = readStringWithDefault(data, "phone", "");
                loginResponse.areaCode = readStringWithDefault(data, "area_code", "");
                loginResponse.guideToBindPhone = readBoolean(data, "guide_to_bind_phone", false);
                loginResponse.needUpMsg = readBoolean(data, "need_up_msg", false);
                loginResponse.recommendQrcode = readBoolean(data, "recommend_qrcode", false);
                loginResponse.masterDevice = readStringWithDefault(data, "master_device", "");
                loginResponse.needCode = readIntWithDefault(data, "needcode", 0);
                loginResponse.imgType = readInt(data, "imgtype");
                // The fields above are read for every code, so an error reply can still fill
                // token, phone, needCode or imgType. Everything below needs "A00000".
                if ("A00000".equals(code)) {
                    // for this login type the user data is nested under "login_userinfo"
                    if (loginType == 1) {
                        data = readObject(data, "login_userinfo");
                        // A successful type-1 reply lacking "login_userinfo" yields null. This
                        // drops the code and msg already read, and looks the same to the caller as
                        // a parse exception.
                        if (data == null) {
                            return null;
                        }
                    }

                    // After the type-1 switch, "data" may point at the nested object, so every
                    // lookup from here on, including insecure_account and authcookie, reads from
                    // it.
                    JSONObject vipInfo = readObject(data, "qiyi_vip_info");
                    JSONObject tennisVipinfo = readObject(data, "qiyi_tennis_vip");
                    JSONObject funVipinfo = readObject(data, "fun_vip");
                    JSONObject sportVipinfo = readObject(data, "sport_vip");
                    JSONObject userinfo = readObject(data, "userinfo");
                    JSONObject guid = readObject(data, "guid");
                    JSONObject updateItems = readObject(data, "update_items");

                    // The same four guide keys are read by UserBindInfoParser from "data.guid".
                    if (guid != null) {
                        loginResponse.privilegeContent = readString(guid, "privilege_content");
                        loginResponse.chooseContent = readString(guid, "choose_content");
                        loginResponse.acceptNotice = readString(guid, "accept_notice");
                        loginResponse.bindType = readString(guid, "bind_type");
                    }
                    loginResponse.insecureAccount = readInt(data, "insecure_account");
                    loginResponse.authcookie = readString(data, "authcookie");
                    loginResponse.setUserId(readString(userinfo, "uid"));
                    loginResponse.nickname = readString(userinfo, "nickname");
                    loginResponse.userPhone = readString(userinfo, "phone");
                    loginResponse.userAreaCode = readString(userinfo, "area_code");
                    loginResponse.email = readString(userinfo, "email");
                    loginResponse.icon = readString(userinfo, "icon");
                    loginResponse.accountType = readString(userinfo, "accountType");
                    loginResponse.email = readString(userinfo, "email");
                    loginResponse.edu = readString(userinfo, "edu");
                    loginResponse.birthday = readString(userinfo, "birthday");
                    loginResponse.selfIntro = readString(userinfo, "self_intro");
                    loginResponse.gender = readString(userinfo, "gender");
                    loginResponse.province = readString(userinfo, "province");
                    loginResponse.city = readString(userinfo, "city");
                    loginResponse.realName = readString(userinfo, "real_name");
                    loginResponse.work = readString(userinfo, "work");
                    loginResponse.activated = readString(userinfo, "activated");
                    // Each membership code is set to the reply code before checking whether its
                    // block exists. A missing block therefore still reports "A00000" with its
                    // other fields unset, whereas LoginVipParser sets the code to null in that
                    // case.
                    loginResponse_Vip.code = code;
                    loginResponse_TennisVip.code = code;
                    loginResponse_FunVip.code = code;
                    loginResponse_SportVip.code = code;
                    if (vipInfo != null) {
                        loginResponse_Vip.level = readString(vipInfo, "level");
                        loginResponse_Vip.status = readString(vipInfo, "status");
                        loginResponse_Vip.payType = readString(vipInfo, "payType");
                        // The snake-case "pay_type" is read only when "payType" gives an empty
                        // value as ParamUtils judges it, so either spelling fills the field. For
                        // example, {"pay_type":"2"} alone gives payType "2".
                        if (ParamUtils.isEmpty(loginResponse_Vip.payType)) {
                            loginResponse_Vip.payType = readString(vipInfo, "pay_type");
                        }

                        loginResponse_Vip.name = readStringWithDefault(vipInfo, "name", "");
                        loginResponse_Vip.vipType = readString(vipInfo, "vipType");
                        loginResponse_Vip.type = readString(vipInfo, "type");
                        // The expiry sits one level down, as {"deadline":{"date":...}}. If that
                        // object is absent, the field keeps its default.
                        JSONObject deadline = readObject(vipInfo, "deadline");
                        if (deadline != null) {
                            loginResponse_Vip.deadline = readStringWithDefault(deadline, "date", "");
                        }

                        loginResponse_Vip.surplus = readStringWithDefault(vipInfo, "surplus", "");
                        loginResponse_Vip.channel = readStringWithDefault(vipInfo, "channel", "");
                        loginResponse_Vip.autoRenew = readStringWithDefault(vipInfo, "autoRenew", "");
                    }
                    // The tennis block uses the same keys, the same payType fallback and the same
                    // nested deadline as the main block.
                    if (tennisVipinfo != null) {
                        loginResponse_TennisVip.level = readString(tennisVipinfo, "level");
                        loginResponse_TennisVip.status = readString(tennisVipinfo, "status");
                        loginResponse_TennisVip.payType = readString(tennisVipinfo, "payType");
                        if (ParamUtils.isEmpty(loginResponse_TennisVip.payType)) {
                            loginResponse_TennisVip.payType = readString(tennisVipinfo, "pay_type");
                        }
                        loginResponse_TennisVip.name = readStringWithDefault(tennisVipinfo, "name", "");
                        loginResponse_TennisVip.vipType = readString(tennisVipinfo, "vipType");
                        loginResponse_TennisVip.type = readString(tennisVipinfo, "type");
                        JSONObject deadline = readObject(tennisVipinfo, "deadline");
                        if (deadline != null) {
                            loginResponse_TennisVip.deadline = readStringWithDefault(deadline, "date", "");
                        }

                        loginResponse_TennisVip.surplus = readStringWithDefault(tennisVipinfo, "surplus", "");
                        loginResponse_TennisVip.channel = readStringWithDefault(tennisVipinfo, "channel", "");
                        loginResponse_TennisVip.autoRenew = readStringWithDefault(tennisVipinfo, "autoRenew", "");
                    }
                    // The fun block follows the same layout as the main block.
                    if (funVipinfo != null) {
                        loginResponse_FunVip.level = readString(funVipinfo, "level");
                        loginResponse_FunVip.status = readString(funVipinfo, "status");
                        loginResponse_FunVip.payType = readString(funVipinfo, "payType");
                        if (ParamUtils.isEmpty(loginResponse_FunVip.payType)) {
                            loginResponse_FunVip.payType = readString(funVipinfo, "pay_type");
                        }
                        loginResponse_FunVip.name = readStringWithDefault(funVipinfo, "name", "");
                        loginResponse_FunVip.vipType = readString(funVipinfo, "vipType");
                        loginResponse_FunVip.type = readString(funVipinfo, "type");
                        JSONObject deadline = readObject(funVipinfo, "deadline");
                        if (deadline != null) {
                            loginResponse_FunVip.deadline = readStringWithDefault(deadline, "date", "");
                        }

                        loginResponse_FunVip.surplus = readStringWithDefault(funVipinfo, "surplus", "");
                        loginResponse_FunVip.channel = readStringWithDefault(funVipinfo, "channel", "");
                        loginResponse_FunVip.autoRenew = readStringWithDefault(funVipinfo, "autoRenew", "");
                    }

                    // The sport block follows the same layout as the main block.
                    if (sportVipinfo != null) {
                        loginResponse_SportVip.level = readString(sportVipinfo, "level");
                        loginResponse_SportVip.status = readString(sportVipinfo, "status");
                        loginResponse_SportVip.payType = readString(sportVipinfo, "payType");
                        if (ParamUtils.isEmpty(loginResponse_SportVip.payType)) {
                            loginResponse_SportVip.payType = readString(sportVipinfo, "pay_type");
                        }
                        loginResponse_SportVip.name = readStringWithDefault(sportVipinfo, "name", "");
                        loginResponse_SportVip.vipType = readString(sportVipinfo, "vipType");
                        loginResponse_SportVip.type = readString(sportVipinfo, "type");
                        JSONObject deadline = readObject(sportVipinfo, "deadline");
                        if (deadline != null) {
                            loginResponse_SportVip.deadline = readStringWithDefault(deadline, "date", "");
                        }

                        loginResponse_SportVip.surplus = readStringWithDefault(sportVipinfo, "surplus", "");
                        loginResponse_SportVip.channel = readStringWithDefault(sportVipinfo, "channel", "");
                        loginResponse_SportVip.autoRenew = readStringWithDefault(sportVipinfo, "autoRenew", "");
                    }

                    if (updateItems != null) {
                        // getBoolean throws JSONException when any of the five keys is missing or
                        // not a boolean. All five are read before any write, so such a reply
                        // stores no flag, and the catch turns the whole parse into null.
                        boolean isUpdateNick = updateItems.getBoolean("NICK");
                        boolean isUpdateGender = updateItems.getBoolean("GENDER");
                        boolean isUpdateIcon = updateItems.getBoolean("ICON");
                        boolean isUpdateSelfKntro = updateItems.getBoolean("SELF_INTRO");
                        boolean isUpdateBirthday = updateItems.getBoolean("BIRTHDAY");
                        // The flags are stored under their own key names in the
                        // "com.iqiyi.passportsdk.SharedPreferences" file. They use the context
                        // held by PassportSdk, not one passed in.
                        Context context = PassportSdk.getContext();
                        SharedPreferencesHelper.putBoolean(context, "NICK", isUpdateNick, "com.iqiyi.passportsdk.SharedPreferences");
                        SharedPreferencesHelper.putBoolean(context, "GENDER", isUpdateGender, "com.iqiyi.passportsdk.SharedPreferences");
                        SharedPreferencesHelper.putBoolean(context, "ICON", isUpdateIcon, "com.iqiyi.passportsdk.SharedPreferences");
                        SharedPreferencesHelper.putBoolean(context, "SELF_INTRO", isUpdateSelfKntro, "com.iqiyi.passportsdk.SharedPreferences");
                        SharedPreferencesHelper.putBoolean(context, "BIRTHDAY", isUpdateBirthday, "com.iqiyi.passportsdk.SharedPreferences");
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Nulling here means any failure returns null instead of a half-filled response,
            // including one from the preference step after all fields were read.
            loginResponse = null;
        }
        return loginResponse;
    }
}
