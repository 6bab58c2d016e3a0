/*
 * Carries the user between processes as a Parcelable and into storage as a Serializable. Only the
 * status and the LoginResponse go into a Parcel, as the status's ordinal followed by the
 * serialized response. dbDataVersion and the day's download count are not written, so they arrive
 * as 0. The profile getters all read through the LoginResponse and give null when there is none.
 */
package com.iqiyi.passportsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The signed-in user as the passport SDK keeps it and the passport module gives it (PassportExBean
 * 101): the status and the server's login response (uid, authcookie, profile, the four vip
 * blocks). A logged-out user has status LOGOUT, and the last login's response (without its cookie)
 * if there was one.
 */
public class UserInfo implements Parcelable, Serializable {

    public enum UserStatus {
        LOGOUT, LOGIN
    }

    /**
     * A new UserInfo starts logged out with no response, which isLogin reports as signed out.
     */
    private UserStatus userStatus = UserStatus.LOGOUT;
    private LoginResponse loginResponse;
    /** The version of the stored data (UserTable's dbDataVersion). */
    private int dbDataVersion;
    /** How many videos the user downloaded today. */
    private int currentDayDownloadCount;

    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        // Reads in the order writeToParcel wrote: the status first, then the response. The status
        // travels as its ordinal, so reordering or inserting UserStatus values makes the other
        // side decode the wrong status.
        userStatus = UserStatus.values()[in.readInt()];
        loginResponse = (LoginResponse) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userStatus.ordinal());
        // The whole response, vip blocks included, goes through Java serialization, so every type
        // it holds has to stay Serializable.
        dest.writeSerializable(loginResponse);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public UserStatus getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(UserStatus userStatus) {
        this.userStatus = userStatus;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    public int getDbDataVersion() {
        return dbDataVersion;
    }

    public void setDbDataVersion(int dbDataVersion) {
        this.dbDataVersion = dbDataVersion;
    }

    public int getCurrentDayDownloadCount() {
        return currentDayDownloadCount;
    }

    public void setCurrentDayDownloadCount(int currentDayDownloadCount) {
        this.currentDayDownloadCount = currentDayDownloadCount;
    }

    /** The account name: the phone number the user signed in with. */
    public String getUserAccount() {
        // Reads userPhone, not phone; the response holds both.
        return loginResponse == null ? null : loginResponse.userPhone;
    }

    /** The auth cookie of the login, or null when signed out. */
    public String getAuthCookie() {
        return loginResponse == null ? null : loginResponse.authcookie;
    }

    public String getAreaCode() {
        return loginResponse == null ? null : loginResponse.userAreaCode;
    }

    public String getAvatarUrl() {
        return loginResponse == null ? null : loginResponse.icon;
    }

    public String getUserName() {
        return loginResponse == null ? null : loginResponse.nickname;
    }

    public static class Vip implements Serializable {
        public String code;
        public String level;
        public String status;
        public String payType;
        public String name;
        public String vipType;
        public String type;
        public String deadline;
        public String surplus;
        public String channel;
        public String autoRenew;
    }

    /**
     * The vip subclasses add no fields; they only mark which of the four blocks a Vip is.
     */
    public static class TennisVip extends Vip {
    }

    public static class FunVip extends Vip {
    }

    public static class SportVip extends Vip {
    }

    /**
     * The server's login answer, kept whole as the user's data: code and msg are the result, and
     * the other fields describe the account.
     */
    public static class LoginResponse implements Serializable {
        public String code;
        public String msg;
        /**
         * The main vip block; LoginManager.isVip treats its status "1" as valid.
         */
        public Vip vip;
        public TennisVip tennisVip;
        public FunVip funVip;
        public SportVip sportVip;
        public String token;
        public String phone;
        public String areaCode;
        public boolean guideToBindPhone;
        public boolean needUpMsg;
        public boolean recommendQrcode;
        public String masterDevice;
        public int needCode;
        public int imgType;
        public int insecureAccount;
        public String privilegeContent;
        public String chooseContent;
        public String acceptNotice;
        public String bindType;
        /**
         * Sent by UrlUtils with every request while isLogin holds, read through
         * PassportUtils.getAuthCookie.
         */
        public String authcookie;
        public String userId;
        public String nickname;
        public String userPhone;
        public String userAreaCode;
        public String email;
        public String icon;
        public String accountType;
        public String edu;
        public String birthday;
        public String selfIntro;
        public String gender;
        public String province;
        public String city;
        public String realName;
        public String work;
        public String activated;
        /** How the user signed in, and what the login carried beside (read by the plugin center). */
        public String loginType;
        public String extraInfo;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
