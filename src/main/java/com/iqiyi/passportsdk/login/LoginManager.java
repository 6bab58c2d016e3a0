/*
 * Keeps the login pages' shared state in one process-wide instance. Pages write where the user
 * came from, the pending authorization, the security check and the carrier's number, and later
 * pages read them back through the getters. Nothing here resets itself, so a value stays until a
 * page sets it again. The fields are plain and unsynchronized.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.bean.SecureInfoResult;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResult;

/**
 * The state of the login pages: where the user came from and is going, the pending authorization,
 * the account's security check and the number the carrier gave for one-tap login.
 */
public class LoginManager {

    /**
     * Created at class load, so getInstance never returns null and every caller shares the same
     * state.
     */
    private static final LoginManager INSTANCE = new LoginManager();

    private String currentPage;
    private LoginStateHolder.LoginState loginState;
    private AuthorizationCall authorizationCall;
    private SecureInfoResult secureInfo;
    private int loginPageType;
    private String guardRpage;
    private boolean fromLite;
    private boolean backToLite;
    private LoginType loginType;
    private int loginWay;
    private String mobileNumber;
    private Object moreLoginData;
    private MultiAccountResult.Account currentMultiAccount;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The type of a third-party login that was started, as its page gives it. */
    public static class LoginType {
        public final int value;

        private LoginType(int value) {
            this.value = value;
        }

        /**
         * Makes a new object on each call, so two LoginTypes must be compared by value, not by
         * identity.
         */
        public static LoginType from(int value) {
            return new LoginType(value);
        }
    }

    public void setCurrentPage(String page) {
        currentPage = page;
    }

    public LoginStateHolder.LoginState getLoginState() {
        return loginState;
    }

    public void setLoginState(LoginStateHolder.LoginState state) {
        loginState = state;
    }

    public void setAuthorizationCall(AuthorizationCall call) {
        authorizationCall = call;
    }

    public SecureInfoResult getSecureInfo() {
        return secureInfo;
    }

    public void setSecureInfo(SecureInfoResult info) {
        secureInfo = info;
    }

    public void setLoginPageType(int type) {
        loginPageType = type;
    }

    public void setGuardRpage(String rpage) {
        guardRpage = rpage;
    }

    public void setFromLite(boolean fromLite) {
        this.fromLite = fromLite;
    }

    public void setBackToLite(boolean backToLite) {
        this.backToLite = backToLite;
    }

    public void setLoginType(LoginType type) {
        loginType = type;
    }

    public void setLoginWay(int way) {
        loginWay = way;
    }

    /** The number the carrier gave for one-tap login, masked; null until it is known. */
    public String getLastLoginName() {
        // Returns the carrier number stored by setMobileNumber, the same field isMobileLoginReady
        // tests.
        return mobileNumber;
    }

    public void setMobileNumber(String number) {
        mobileNumber = number;
    }

    public boolean isMobileLoginReady() {
        // Ready as soon as a number has been set; setting null makes it not ready again.
        return mobileNumber != null;
    }

    public Object getMoreLoginData() {
        return moreLoginData;
    }

    /** Whether the signed-in user's vip is valid. */
    public boolean isVip() {
        // The response is fetched before isLogin is checked, but it is dereferenced only after
        // isLogin has shown it is non-null, so a logged-out user gives false.
        UserInfo.LoginResponse response = PassportSdk.getCurrentUser().getLoginResponse();
        // A missing vip block, or any status other than "1", counts as not vip.
        return PassportSdk.isLogin() && response.vip != null && "1".equals(response.vip.status);
    }

    /** The profile guide for the avatar alone: no caller in this app opens it. */
    public boolean isAvatarOnly() {
        return false;
    }

    /** The profile guide for the nickname alone: no caller in this app opens it. */
    public boolean isSingleInfoGuide() {
        return false;
    }

    public MultiAccountResult.Account getCurrentMultiAccount() {
        return currentMultiAccount;
    }

    /**
     * Holds the account picked among the number's other accounts until another is set.
     */
    public void setCurrentMultiAccount(MultiAccountResult.Account account) {
        currentMultiAccount = account;
    }
}
