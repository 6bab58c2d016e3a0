package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.ParamUtils;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.lite.info.page.dialog.LiteInfoDefaultUI;
import org.velreren.android.video.ui.account.lite.info.page.dialog.LitePhotoSelectUIWithoutUpload;
import org.velreren.android.video.ui.account.lite.info.page.dialog.LiteSingleNicknameUI;

/**
 * The host of the lite account pages: a see-through activity whose action (extra "actionid") picks
 * the page shown at its bottom. The page closes the host when it is done.
 */
public class LiteAccountActivity extends AccountBaseActivity {

    public static final int ACTION_SMS_LOGIN = 16;
    public static final int ACTION_MOBILE_LOGIN = 1;
    public static final int ACTION_RESMS_LOGIN = 2;
    public static final int ACTION_RESNS_LOGIN = 3;
    public static final int ACTION_INFO_GUIDE = 5;
    public static final int ACTION_NICKNAME = 6;
    public static final int ACTION_AVATAR = 7;

    public static void show(Activity activity, int action) {
        activity.startActivity(new Intent(activity, LiteAccountActivity.class).putExtra("actionid", action));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        LoginManager.getInstance().setSingleInfoGuide(false);
        LoginManager.getInstance().setAvatarOnly(false);
        switch (ParamUtils.getInt(getIntent(), "actionid", ACTION_SMS_LOGIN)) {
            case ACTION_MOBILE_LOGIN:
                LiteMobileLoginUI.show(this);
                break;
            case ACTION_RESMS_LOGIN:
                LiteReSmsLoginUI.show(this);
                break;
            case ACTION_RESNS_LOGIN:
                LiteReSnsLoginUI.show(this);
                break;
            case ACTION_INFO_GUIDE:
                LiteInfoDefaultUI.showDialog(this, 200);
                break;
            case ACTION_NICKNAME:
                LoginManager.getInstance().setSingleInfoGuide(true);
                LiteSingleNicknameUI.showNicknameDialog(this);
                break;
            case ACTION_AVATAR:
                LoginManager.getInstance().setAvatarOnly(true);
                LitePhotoSelectUIWithoutUpload.showDialog(this, 102);
                break;
            default:
                LiteSmsLoginUI.show(this);
                break;
        }
    }
}
