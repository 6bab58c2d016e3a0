/*
 * Lets the user set an avatar and nickname, either by editing them through EditInfoHolder or by
 * importing both from a QQ or WeChat login. An import writes the nickname into the edit field,
 * downloads the avatar image, saves it to a temp file and uploads it with AvatarUploadTask. The
 * upload result comes back on avatarHandler, which updates the cached current user and
 * re-evaluates the submit button. The submit button stays disabled until the holder has an avatar
 * and the nickname is not blank. Submitting checks the nickname length, sends it with
 * updatePersonalInfo and, on success, stores it in the current user and finishes the activity.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.iqiyi.passportsdk.PassportAccountApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.api.callback.ApiCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginApi;
import com.iqiyi.passportsdk.utils.ParamUtils;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportStats;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.editinfo.AvatarUploadTask;
import org.velreren.android.video.ui.account.editinfo.EditInfoHolder;
import org.velreren.android.video.ui.account.editinfo.EditInfoListener;
import org.velreren.android.video.ui.account.editinfo.TempImageUtils;
import org.velreren.android.video.ui.account.util.AccountRouter;
import org.velreren.android.video.ui.account.view.AccountViewUtils;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.basecore.image.ImageLoader.ImageLoadCallback;
import org.velreren.basecore.utils.BitmapUtils;

/**
 * 头像和昵称
 */
public class LiteEditInfoUI extends LiteBaseFragment implements EditInfoListener {

    /** 页面布局 */
    protected View contentView;

    /** 底部提交按钮 */
    protected View bottomButton;

    /**
     * Created in onCreateDialog and released in onDestroyView; this fragment fills in its
     * avatarView and nicknameEdit fields, and the rest of the file reaches the views through it.
     */
    private EditInfoHolder editHolder;

    /** qq头像地址 */
    private String qqAvatarPath;

    /** qq头像缓存文件名 */
    private String qqTempName = "qqImgTemp";

    /** 微信头像地址 */
    private String wxAvatarPath;

    /** 微信头像缓存文件名 */
    private String wxTempName = "wxImgTemp";

    /**
     * Stays null until the first WeChat import click, and is registered only once, so repeated
     * clicks don't add more receivers; onDestroyView unregisters it.
     */
    private WxCodeReceiver wxReceiver;

    /**
     * Subclasses may return another layout, but it must hold every view id looked up in
     * onCreateDialog, or findViewById returns null and the listener setup throws.
     */
    protected View createContentView() {
        return View.inflate(activity, R.layout.psdk_lite_edit_info, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView = createContentView();

        // The fragment is passed in as the EditInfoListener, so the holder reports text changes
        // and save-state updates back to updateSaveState and onTextChanged here.
        editHolder = new EditInfoHolder(activity, this, this, contentView, savedInstanceState);

        editHolder.avatarView = (PDraweeView) contentView.findViewById(R.id.iv_avatar);
        editHolder.nicknameEdit = (EditText) contentView.findViewById(R.id.et_nickname);
        editHolder.initView();

        // Tapping the avatar sends a pingback and lets the holder show its picker for a manual
        // avatar.
        editHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportStats.sendPingback("psprt_icon", getPingbackKey());
                editHolder.showAvatarPicker();
            }
        });

        editHolder.nicknameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportStats.sendPingback("psprt_nkname", getPingbackKey());
            }
        });

        // The button starts disabled; only updateSaveState turns it on, once an avatar exists and
        // the trimmed nickname is not empty.
        bottomButton = contentView.findViewById(R.id.rl_btl);
        bottomButton.setOnClickListener(submitClickListener);
        bottomButton.setEnabled(false);

        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportStats.sendPingback("psprt_close", getPingbackKey());
                hideLoading(editHolder.nicknameEdit);
                // Closing finishes the whole host activity, not just this dialog.
                activity.finish();
            }
        });

        // QQ同步
        if (PassportSdk.getClient().getSnsHelper().isQQLoginAvailable(activity)) {
            // The QQ import row is wired up only when the SNS helper reports that QQ login is
            // available; otherwise it is hidden.
            contentView.findViewById(R.id.rl_importqq).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportStats.sendPingback("psprt_nkic_qq", getPingbackKey());
                    startQqLogin();
                }
            });
        } else {
            contentView.findViewById(R.id.rl_importqq).setVisibility(View.GONE);
        }

        // 微信同步
        boolean isAuthOpen = PassportSdk.getClient().getSnsHelper().isWxLoginEnabled();
        // The app id is registered with the WeChat API before asking whether WeChat is installed;
        // the row is shown only if WeChat is installed and WeChat login is enabled.
        String appId = PassportSdk.getClient().getSnsHelper().getWxAppId();
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(activity, appId, true);
        mWxApi.registerApp(appId);
        boolean wxNoShow = !mWxApi.isWXAppInstalled() || !isAuthOpen;
        if (wxNoShow) {
            contentView.findViewById(R.id.rl_importwx).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.rl_importwx).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.rl_importwx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWxLogin();
                }
            });
        }

        AccountViewUtils.applyStyle(contentView);
        sendPingback();
        // Styling and the page pingback run once here, before the dialog is built around the
        // inflated view.
        return createDialog(contentView);
    }

    private void startWxLogin() {
        // Without network info the method returns before starting authorization, so no receiver is
        // registered in that case.
        if (ParamUtils.getNetworkInfo(activity) == null) {
            PassportSdk.getUiHelper().showToast(activity, R.string.psdk_toast_account_vip_net_failure);
            return;
        }
        LoginManager.getInstance().setLoginType(LoginManager.LoginType.from(2));

        // 跳到微信授权页面
        AccountRouter.startWxLogin(activity);

        // 接收微信授权返回的code
        if (wxReceiver == null) {
            // The authorization code arrives later as a local broadcast; WxCodeReceiver passes it
            // on to fetchWxUserInfo.
            wxReceiver = new WxCodeReceiver();
            LocalBroadcastManager.getInstance(PassportSdk.getContext()).registerReceiver(wxReceiver,
                    new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));
        }

    }

    /**
     * 通过微信的code，获取用户信息
     */
    private void fetchWxUserInfo(String wxCode) {
        activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        // On success the data is cast to a map with "icon" and "nickname" keys; a null map is
        // handled like a failure by calling onFailed(null).
        ThirdPartyLoginApi.getWxUserInfo(wxCode, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                onWxUserInfo((HashMap<String, String>) data);
            }

            public void onWxUserInfo(HashMap<String, String> userInfo) {
                activity.dismissLoadingBar();
                if (userInfo != null) {
                    String icon = userInfo.get("icon");
                    String nickname = userInfo.get("nickname");
                    applyUserInfo(icon, nickname);
                } else {
                    onFailed(null);
                }

            }

            @Override
            public void onFailed(Object data) {
                activity.dismissLoadingBar();
                PassportSdk.getUiHelper().showToast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });

    }

    /**
     * 应用用户信息：昵称、头像
     */
    private void applyUserInfo(String icon, String nickname) {
        // The loading bar shown here is dismissed later, either by avatarHandler after the upload
        // or by onLoadError.
        activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        editHolder.nicknameEdit.setText(nickname);
        // Places the cursor after the imported nickname.
        editHolder.nicknameEdit.setSelection(editHolder.nicknameEdit.length());

        // 下载头像
        PassportSdk.getUiHelper().loadImage(activity, icon, true, new ImageLoadCallback() {

            @Override
            public void onLoadSuccess(Bitmap bitmap, String url) {
                // The fixed name wxTempName means each WeChat import overwrites the same temp
                // file.
                wxAvatarPath = TempImageUtils.getTempImagePath(activity, wxTempName);
                BitmapUtils.saveBitmap(wxAvatarPath, bitmap);

                // 上传头像
                if (!ParamUtils.isEmpty(wxAvatarPath)) {
                    AvatarUploadTask avatarUploadTask = new AvatarUploadTask();
                    avatarUploadTask.setHandler(avatarHandler);
                    avatarUploadTask.upload(wxAvatarPath, PassportUtils.getAuthCookie());
                }
            }

            @Override
            public void onLoadError(int errCode) {
                activity.dismissLoadingBar();
                PassportSdk.getUiHelper().showToast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    private void startQqLogin() {
        showLoading();
        PassportSdk.getClient().getSnsHelper().loginByQq(new QqLoginCallback(LiteEditInfoUI.this));
    }

    /**
     * Static and holding the fragment only through a WeakReference, so a pending QQ login does not
     * keep a destroyed fragment alive; each callback does nothing once the reference is cleared.
     */
    private static class QqLoginCallback implements ApiCallback {

        private WeakReference<LiteEditInfoUI> uiRef;

        public QqLoginCallback(LiteEditInfoUI ui) {
            uiRef = new WeakReference<LiteEditInfoUI>(ui);
        }

        public void applyQqUserInfo(final Bundle bundle) {

            final LiteEditInfoUI ui = uiRef.get();
            if (ui != null) {
                // A null bundle means no profile came back: loading is hidden and an auth-error
                // toast is shown.
                if (bundle == null) {
                    ui.hideLoading();
                    PassportSdk.getUiHelper().showToast(ui.activity, R.string.psdk_auth_err);
                } else {
                    String nickname = bundle.getString("nickname");
                    // The bundle keys "nickname" and "figureurl_qq_2" supply the nickname and the
                    // avatar URL to download.
                    String avatar = bundle.getString("figureurl_qq_2");
                    ui.editHolder.nicknameEdit.setText(nickname);
                    ui.editHolder.nicknameEdit.setSelection(ui.editHolder.nicknameEdit.length());
                    // 下载头像
                    PassportSdk.getUiHelper().loadImage(ui.activity, avatar, true, new ImageLoadCallback() {

                        @Override
                        public void onLoadSuccess(Bitmap bitmap, String url) {
                            // The class is static, so the outer fragment's fields are reached
                            // through ui; the image callback holds ui strongly until the download
                            // ends.
                            ui.qqAvatarPath = TempImageUtils.getTempImagePath(ui.activity, ui.qqTempName);
                            BitmapUtils.saveBitmap(ui.qqAvatarPath, bitmap);

                            // 上传头像
                            if (!ParamUtils.isEmpty(ui.qqAvatarPath)) {
                                AvatarUploadTask avatarUploadTask = new AvatarUploadTask();
                                avatarUploadTask.setHandler(ui.avatarHandler);
                                avatarUploadTask.upload(ui.qqAvatarPath, PassportUtils.getAuthCookie());
                            }
                        }

                        @Override
                        public void onLoadError(int errCode) {
                            ui.hideLoading();
                            PassportSdk.getUiHelper().showToast(ui.activity, R.string.psdk_auth_err);
                        }
                    });
                }
            }
        }

        @Override
        public void onSuccess(Object data) {
            // The login result is expected to be a Bundle; any other type makes the cast throw
            // ClassCastException.
            applyQqUserInfo((Bundle) data);
        }

        @Override
        public void onFailed(Object data) {
            // A failed QQ login only hides the loading bar and shows no message.
            LiteEditInfoUI ui = uiRef.get();
            if (ui != null) {
                ui.hideLoading();
            }
        }
    }


    protected void sendPingback() {
        PassportStats.sendPingback(getPingbackKey());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the holder, then deletes the QQ temp image by name before unregistering the
        // WeChat receiver.
        editHolder.release();
        TempImageUtils.deleteTempImage(activity, qqTempName);
        LocalBroadcastManager.getInstance(PassportSdk.getContext()).unregisterReceiver(wxReceiver);
    }

    /**
     * Bound to the main looper, so upload results are always handled on the UI thread, whichever
     * thread AvatarUploadTask posts from. A what of 1 carries the uploaded image path in obj, and
     * a what of 2 means failure.
     */
    private Handler avatarHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The null check drops results that arrive once the fragment no longer has an
            // activity.
            if (null == activity) {
                return;
            }

            switch (msg.what) {
            case 1:
                editHolder.setAvatarSaved(true);
                hideLoading();
                PassportSdk.getUiHelper().showToast(activity, R.string.psdk_tips_upload_avator_success);
                String imgPath = (String) msg.obj;
                UserInfo userInfo = PassportSdk.getCurrentUser();
                // The icon is written only when a login response exists, but the user object is
                // stored back either way.
                if (null != userInfo.getLoginResponse()) {
                    userInfo.getLoginResponse().icon = imgPath;
                }
                PassportSdk.setCurrentUser(userInfo);
                editHolder.avatarView.setImageURI(Uri.parse(imgPath));
                // The avatar is now saved, so the submit button is re-evaluated.
                updateSaveState();
                break;
            case 2:
                hideLoading();
                // A String starting with "P00181" holds a message after its first '#', for example
                // "P00181#text" gives index 6 and shows "text". Without a '#', indexOf returns -1
                // and substring(0) shows the whole string. Any other result gets the generic
                // failure toast.
                if (!(msg.obj instanceof String) || !((String) msg.obj).startsWith("P00181")) {
                    // 调用图像上传接口失败，在此处提示用户
                    PassportSdk.getUiHelper().showToast(activity, R.string.psdk_tips_upload_avator_failure);
                } else {
                    String msgStr = (String) msg.obj;
                    int index = msgStr.indexOf("#");
                    AccountDialogs.showTipsDialog(activity, msgStr.substring(index + 1), null);
                }
                break;
            default:
                break;
            }

        }
    };

    @Override
    public void showLoading() {
        // Blocks submit taps while saving; hideLoading sets the listener again, and
        // View.setOnClickListener makes the view clickable once more.
        bottomButton.setClickable(false);
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void hideLoading() {
        bottomButton.setOnClickListener(submitClickListener);
        activity.dismissLoadingBar();
    }

    /** 保存按钮 */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PassportStats.sendPingback("psprt_nkic_ok", getPingbackKey());
            boolean isValid = true;
            // The nickname is read once and kept final, so on success the cached user gets the
            // value that was validated and sent, not later edits.
            final String nickname = editHolder.nicknameEdit.getText().toString();
            // 校验昵称
            int length = nickname.length();
            // The bounds cover 4 to 30 characters on the untrimmed text: "abc" (3) is rejected and
            // "abcd" (4) passes.
            if (length < 4 || length > 30) {
                PassportSdk.getUiHelper().showToast(activity, "昵称不合法，昵称必须是4~30位字符");
                isValid = false;
            }
            if (isValid) {
                showLoading();
                // Only the nickname is sent; every other profile field passes an empty string.
                PassportAccountApi.updatePersonalInfo(nickname, "", "", "", "", "", "", "", "", "", "",
                        new ApiCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                onNicknameSaved((String) data);
                            }

                            public void onNicknameSaved(String code) {
                                // The response can arrive after the fragment is removed; isAdded
                                // stops any UI work in that case.
                                if (isAdded()) {
                                    hideLoading();
                                    // Only the exact code "success" counts as saved. A
                                    // "P00181"-prefixed code is split at its first '#' just as in
                                    // avatarHandler, and any other code, null included, shows
                                    // "保存失败".
                                    if (!TextUtils.isEmpty(code) && code.equals("success")) {
                                        editHolder.setNicknameSaved(true);
                                        UserInfo userInfo = PassportSdk.getCurrentUser();
                                        if (null != userInfo.getLoginResponse()) {
                                            userInfo.getLoginResponse().nickname = nickname;
                                        }
                                        PassportSdk.setCurrentUser(userInfo);
                                        PassportSdk.getUiHelper().showToast(activity, "保存成功");
                                        activity.finish();
                                    } else if (code != null && code.startsWith("P00181")) {
                                        int index = code.indexOf("#");
                                        AccountDialogs.showTipsDialog(activity, code.substring(index + 1), null);
                                    } else {
                                        PassportSdk.getUiHelper().showToast(activity, "保存失败");
                                    }
                                }
                            }

                            @Override
                            public void onFailed(Object data) {
                                if (isAdded()) {
                                    hideLoading();
                                    PassportSdk.getUiHelper().showToast(activity,
                                            R.string.psdk_tips_network_fail_and_try);
                                }
                            }
                        });
            }

        }
    };

    /**
     * The page key attached to every pingback sent from this dialog; subclasses may override it.
     */
    protected String getPingbackKey() {
        return "psprt_embed_nkic";
    }

    @Override
    protected void onBackPressed() {
        exitPage();
    }

    @Override
    public void updateSaveState() {
        // Trimming means a nickname of only spaces keeps the button disabled, while the submit
        // check counts the untrimmed length.
        bottomButton.setEnabled(editHolder.hasAvatar()
                && !TextUtils.isEmpty(editHolder.nicknameEdit.getText().toString().trim()));
    }

    @Override
    public void onNicknameInvalid(String s) {
    }

    @Override
    public void onTextChanged(String s) {
        // Each text change re-runs the enable check for the submit button.
        updateSaveState();
    }

    /**
     * 接受到微信登录的Code广播
     */
    private class WxCodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing intent or "code" extra falls through to a log entry and an auth-error
            // toast; a present code starts the user-info fetch.
            if (intent != null) {
                String wxCode = intent.getStringExtra("code");
                if (wxCode != null) {
                    fetchWxUserInfo(wxCode);
                    return;
                }
            }
            PassportLog.log("LiteEditInfoUI", "intent is null or wxCode is null");
            PassportSdk.getUiHelper().showToast(activity, R.string.psdk_auth_err);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class sees each activity result first, and then it is forwarded to editHolder.
        editHolder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEditStarted() {

    }

}
