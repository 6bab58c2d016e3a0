/*
 * Builds a UserInfo.LoginResponse that carries only the four membership objects from a
 * membership-info reply. Each membership starts with code "A00301". On a top-level "A00000", a
 * present block gets the reply code and its fields, and a missing block gets code null. Unlike
 * LoginResponseParser, it never returns null: an exception is printed, and whatever was filled
 * before it is returned.
 */
package com.iqiyi.passportsdk.response.parser;

import com.iqiyi.passportsdk.json.JsonParser;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

public class LoginVipParser extends JsonParser {

    @Override
    public Object parse(JSONObject data) {
        return parseVipInfo(data);
    }

    /**
     * Each membership ends in one of three code states. "A00301" means the reply code was not
     * "A00000" or parsing stopped before that block. Null means a successful reply without that
     * block. "A00000" means its block was read.
     */
    public UserInfo.LoginResponse parseVipInfo(JSONObject object) {
        UserInfo.LoginResponse user = new UserInfo.LoginResponse();
        UserInfo.Vip loginResponse_Vip = new UserInfo.Vip();
        UserInfo.TennisVip loginResponse_TennisVip = new UserInfo.TennisVip();
        UserInfo.FunVip loginResponse_FunVip = new UserInfo.FunVip();
        UserInfo.SportVip loginResponse_SportVip = new UserInfo.SportVip();
        user.tennisVip = loginResponse_TennisVip;
        user.vip = loginResponse_Vip;
        user.funVip = loginResponse_FunVip;
        user.sportVip = loginResponse_SportVip;

        // These defaults are set before the try block, so they survive an exception. For example,
        // a failure inside the tennis block leaves vip at "A00000" and fun and sport still at
        // "A00301".
        loginResponse_TennisVip.code = "A00301";
        loginResponse_Vip.code = "A00301";
        loginResponse_FunVip.code = "A00301";
        loginResponse_SportVip.code = "A00301";
        try {
            String code = readString(object, "code");
            if ("A00000".equals(code)) {
                // "data" is read only on a success code. Error replies leave every field but the
                // four codes unset.
                JSONObject data = readObject(object, "data");
                JSONObject vipInfo = readObject(data, "qiyi_vip_info");
                JSONObject tennisVipinfo = readObject(data, "qiyi_tennis_vip");
                JSONObject funVipinfo = readObject(data, "fun_vip");
                JSONObject sportVipinfo = readObject(data, "sport_vip");
                if (vipInfo != null) {
                    loginResponse_Vip.code = code;
                    loginResponse_Vip.autoRenew = readString(vipInfo, "autoRenew");
                    loginResponse_Vip.level = readString(vipInfo, "level");
                    loginResponse_Vip.vipType = readString(vipInfo, "vipType");
                    // Only the camel-case "payType" is read here, with no "pay_type" fallback.
                    // Name and channel are not read, unlike in LoginResponseParser.
                    loginResponse_Vip.payType = readString(vipInfo, "payType");
                    loginResponse_Vip.status = readString(vipInfo, "status");
                    loginResponse_Vip.type = readString(vipInfo, "type");
                    loginResponse_Vip.surplus = readString(vipInfo, "surplus");
                    // The expiry date is nested as {"deadline":{"date":...}}. Without that object,
                    // deadline stays unset.
                    JSONObject deadline = readObject(vipInfo, "deadline");
                    if (deadline != null) {
                        loginResponse_Vip.deadline = readString(deadline, "date");
                    }
                } else {
                    // Null, not "A00301", marks a block absent from an otherwise successful reply.
                    loginResponse_Vip.code = null;
                }
                // The tennis, fun and sport blocks below repeat the same reads and the same null
                // marking.
                if (tennisVipinfo != null) {
                    loginResponse_TennisVip.code = code;
                    loginResponse_TennisVip.autoRenew = readString(tennisVipinfo, "autoRenew");
                    loginResponse_TennisVip.level = readString(tennisVipinfo, "level");
                    loginResponse_TennisVip.vipType = readString(tennisVipinfo, "vipType");
                    loginResponse_TennisVip.payType = readString(tennisVipinfo, "payType");
                    loginResponse_TennisVip.status = readString(tennisVipinfo, "status");
                    loginResponse_TennisVip.type = readString(tennisVipinfo, "type");
                    loginResponse_TennisVip.surplus = readString(tennisVipinfo, "surplus");
                    JSONObject deadline = readObject(tennisVipinfo, "deadline");
                    if (deadline != null) {
                        loginResponse_TennisVip.deadline = readString(deadline, "date");
                    }
                } else {
                    loginResponse_TennisVip.code = null;
                }
                if (funVipinfo != null) {
                    loginResponse_FunVip.code = code;
                    loginResponse_FunVip.autoRenew = readString(funVipinfo, "autoRenew");
                    loginResponse_FunVip.level = readString(funVipinfo, "level");
                    loginResponse_FunVip.vipType = readString(funVipinfo, "vipType");
                    loginResponse_FunVip.payType = readString(funVipinfo, "payType");
                    loginResponse_FunVip.status = readString(funVipinfo, "status");
                    loginResponse_FunVip.type = readString(funVipinfo, "type");
                    loginResponse_FunVip.surplus = readString(funVipinfo, "surplus");
                    JSONObject deadline = readObject(funVipinfo, "deadline");
                    if (deadline != null) {
                        loginResponse_FunVip.deadline = readString(deadline, "date");
                    }
                } else {
                    loginResponse_FunVip.code = null;
                }
                if (sportVipinfo != null) {
                    loginResponse_SportVip.code = code;
                    loginResponse_SportVip.autoRenew = readString(sportVipinfo, "autoRenew");
                    loginResponse_SportVip.level = readString(sportVipinfo, "level");
                    loginResponse_SportVip.vipType = readString(sportVipinfo, "vipType");
                    loginResponse_SportVip.payType = readString(sportVipinfo, "payType");
                    loginResponse_SportVip.status = readString(sportVipinfo, "status");
                    loginResponse_SportVip.type = readString(sportVipinfo, "type");
                    loginResponse_SportVip.surplus = readString(sportVipinfo, "surplus");
                    JSONObject deadline = readObject(sportVipinfo, "deadline");
                    if (deadline != null) {
                        loginResponse_SportVip.deadline = readString(deadline, "date");
                    }
                } else {
                    loginResponse_SportVip.code = null;
                }
            }
        } catch (Exception e) {
            // The exception is swallowed, so callers see only the codes and fields set before it.
            e.printStackTrace();
        }
        // Always a non-null response.
        return user;
    }
}
