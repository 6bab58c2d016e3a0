/*
 * Lets the user set an avatar and a nickname in a half-screen dialog, optionally filling both from
 * a QQ or WeChat profile. A third-party avatar is downloaded, written to a temp file and sent by
 * AvatarUploadTask. The upload result comes back through uploadHandler, which updates the cached
 * user and sets iconSaved. Save is enabled only while iconSaved is true and the nickname field is
 * non-empty; pressing it checks the length and sends the nickname update, after which onSaveDone
 * may chain to the gender or birthday dialog. pendingImageUrl and iconSaved are kept across
 * recreation through the saved instance state.
 */
package org.velreren.android.video.ui.account.lite.info.page.dialog;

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
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportAccountApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUtils;
import com.iqiyi.passportsdk.api.callback.ApiCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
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
import org.velreren.android.video.ui.account.editinfo.EditInfoListener;
import org.velreren.android.video.ui.account.editinfo.TempImageUtils;
import org.velreren.android.video.ui.account.lite.LiteBaseFragment;
import org.velreren.android.video.ui.account.lite.info.page.widget.LiteInfoNavigator;
import org.velreren.android.video.ui.account.lite.info.page.widget.NicknameEditHolder;
import org.velreren.android.video.ui.account.util.AccountRouter;
import org.velreren.android.video.ui.account.view.AccountViewUtils;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.basecore.image.ImageLoader.ImageLoadCallback;
import org.velreren.basecore.utils.BitmapUtils;

public class LiteEditInfoUINew extends LiteBaseFragment implements EditInfoListener {
    private String qqImageTempName = "qqImgTemp";
    //QQ头像临时文件名字
    private String wxImageTempName = "wxImgTemp";
    //微信头像临时文件名字
    protected View rootView;
    private NicknameEditHolder nicknameHolder;
    //编辑昵称UI操作类
    protected View saveButton;
    //保存按钮
    private String avatarPath;
    //头像文件路径
    private String qqImagePath;
    //QQ登录用头像文件路径
    private TextView titleView;
    private ImageView closeView;
    private PDraweeView avatarView;
    private LinearLayout otherLoginLayout;
    private WxCodeReceiver wxReceiver;
    /**
     * Read from the "lite_key_url" argument, or from saved state after recreation. A non-empty
     * value means an avatar already exists; it is shown at start and handed back to
     * LiteInfoDefaultUI on close.
     */
    private String pendingImageUrl;
    private boolean iconSaved;//头像已经设置成功
    /**
     * Bound to the main looper so upload results run their UI updates on the main thread, whatever
     * thread the upload reports from. what 1 carries the new icon URL string in obj; what 2
     * signals a failure.
     */
    private Handler uploadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the fragment has lost its activity are dropped.
            if (activity == null) return;
            switch (msg.what) {
                case 1:
                    hideLoading();
                    PassportSdk.getUiHelper().showToast(activity, R.string.psdk_tips_upload_avator_success);
                    String json = (String) msg.obj;
                    UserInfo userInfo = PassportSdk.getCurrentUser();
                    // The icon is written only when a login response exists, but the user object
                    // is stored back either way.
                    if (userInfo.getLoginResponse() != null) {
                        userInfo.getLoginResponse().icon = (json);
                    }
                    PassportSdk.setCurrentUser(userInfo);
                    avatarView.setImageURI(Uri.parse(json));
                    // Marking the avatar as saved lets updateSaveState enable Save as soon as the
                    // nickname field is also non-empty.
                    iconSaved = true;
                    updateSaveState();
                    break;
                case 2:
                    hideLoading();
                    // A non-String obj gets the generic failure toast. A String reply has the text
                    // after its first '#' shown in a tips dialog, or the whole text if there is no
                    // '#'.
                    if (!(msg.obj instanceof String) || !((String)msg.obj).startsWith("")) {
                        PassportSdk.getUiHelper().showToast(activity, R.string.psdk_tips_upload_avator_failure);
                    } else {
                        String errs = (String) msg.obj;
                        int index = errs.indexOf("#");
                        AccountDialogs.showTipsDialog(activity, errs.substring(index + 1), null);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    //修改用户名监听器
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PassportStats.sendPingback("", getRpage());
            boolean pass = true;
            final String name = nicknameHolder.nicknameEdit.getText().toString();
            // Length is counted in UTF-16 chars and must be 4 to 30 inclusive. For example, "abc"
            // (3) is rejected, 30 chars pass and 31 are rejected.
            int len = name.length();
            if (len < 4 || len > 30) {
                PassportSdk.getUiHelper().showToast(activity, R.string.psdk_half_info_nickname_must_be_legal);
                pass = false;
            }
            if (pass) {
                showLoading();
                // Only the nickname argument carries a value; all other profile fields are sent
                // empty.
                PassportAccountApi.updatePersonalInfo(name, (""), (""), (""), (""), (""), (""), (""), (""), (""), (""), new ApiCallback<String>() {
                    @Override
                    public void onFailed(Object failure) {
                        if (isAdded()) {
                            hideLoading();
                            PassportSdk.getUiHelper().showToast(activity, R.string.psdk_tips_network_fail_and_try);
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        if (isAdded()) {
                            hideLoading();
                            // An exact "success" reply marks the holder as saved, which
                            // onCloseClicked checks later. It then copies the name into the cached
                            // login response and moves on through onSaveDone.
                            if (!TextUtils.isEmpty(data) && data.equals(("success"))) {
                                nicknameHolder.setSaved(true);
                                UserInfo userInfo = PassportSdk.getCurrentUser();
                                if (userInfo.getLoginResponse() != null) {
                                    userInfo.getLoginResponse().nickname = name;
                                }
                                PassportSdk.setCurrentUser(userInfo);
                                PassportSdk.getUiHelper().showToast(activity, R.string.psdk_half_info_save_success);
                                onSaveDone();
                            } else if (data != null && data.startsWith("")) {
                                // As with upload errors, only the text after the first '#' is
                                // shown, or the whole reply when it has no '#'.
                                int index = data.indexOf("#");
                                AccountDialogs.showTipsDialog(activity, data.substring(index + 1), null);
                            } else if ("".equals(data)) {
                                nicknameHolder.nameUsedView.setVisibility(View.VISIBLE);
                            } else if (TextUtils.isEmpty(data)) {
                                PassportSdk.getUiHelper().showToast(activity, R.string.psdk_half_info_save_failed);
                            } else {
                                PassportSdk.getUiHelper().showToast(activity, data);
                            }
                        }
                    }
                });
            }
        }
    };

    public static void showDialog(FragmentActivity activity, @Nullable String url) {
        LiteEditInfoUINew fragment = LiteEditInfoUINew.newInstance(url);
        fragment.show(activity.getSupportFragmentManager(), "LiteEditInfoUINew");
    }

    /**
     * The URL may be null. The fragment then starts with the upload placeholder image and
     * iconSaved false.
     */
    public static LiteEditInfoUINew newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("lite_key_url", url);
        LiteEditInfoUINew fragment = new LiteEditInfoUINew();
        fragment.setArguments(args);
        return fragment;
    }

    protected View createContentView() {
        View rootView = View.inflate(activity, R.layout.psdk_half_info_name_and_avater, null);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only on first creation. After recreation, the saved state supplies
        // both the URL and iconSaved, so an avatar uploaded in this session is not lost.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                pendingImageUrl = bundle.getString("lite_key_url");
            }
        } else {
            pendingImageUrl = savedInstanceState.getString("lite_key_url");
            iconSaved = savedInstanceState.getBoolean("icon_saved");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("lite_key_url", pendingImageUrl);
        outState.putBoolean("icon_saved", iconSaved);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = createContentView();
        titleView = (TextView) rootView.findViewById(R.id.psdk_half_info_title);
        closeView = (ImageView) rootView.findViewById(R.id.psdk_half_info_close);
        avatarView = (PDraweeView) rootView.findViewById(R.id.psdk_half_info_avatar);
        saveButton = rootView.findViewById(R.id.psdk_half_info_save);
        otherLoginLayout = (LinearLayout) rootView.findViewById(R.id.psdk_half_info_other);
        // INVISIBLE rather than GONE keeps the view's space in the layout.
        rootView.findViewById(R.id.psdk_half_info_nickanme).setVisibility(View.INVISIBLE);
        saveButton.setOnClickListener(saveClickListener);
        // Save stays disabled until updateSaveState sees both a saved avatar and a non-empty
        // nickname.
        saveButton.setEnabled(false);

        // The holder is built before its views are assigned below; init() must come after those
        // assignments.
        nicknameHolder = new NicknameEditHolder(activity, this);

        //头像设置
        if (!TextUtils.isEmpty(pendingImageUrl)) {
            iconSaved = true;
            avatarView.setImageURI(Uri.parse(pendingImageUrl));
        } else {
            avatarView.setImageResource(R.drawable.psdk_half_info_upload_img);
        }
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dialog is dismissed before the photo selection dialog is shown, with 1000
                // passed through unchanged.
                dismiss();
                LitePhotoSelectUI.showDialog(activity, 1000);
            }
        });
        nicknameHolder.countView = (TextView) rootView.findViewById(R.id.psdk_half_info_edit_count);
        nicknameHolder.deleteView = (ImageView) rootView.findViewById(R.id.psdk_half_info_edit_delete);
        nicknameHolder.nameUsedView = (TextView) rootView.findViewById(R.id.psdk_half_info_nickname_already_used);
        nicknameHolder.nicknameEdit = (EditText) rootView.findViewById(R.id.psdk_half_info_edit_name);
        nicknameHolder.init();
        nicknameHolder.nicknameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PassportStats.sendPingback("", getRpage());
            }
        });
        nicknameHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also hides the delete and count views.
                nicknameHolder.nicknameEdit.setText("");
                nicknameHolder.deleteView.setVisibility(View.INVISIBLE);
                nicknameHolder.countView.setVisibility(View.INVISIBLE);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PassportStats.sendPingback("", getRpage());
                onCloseClicked();
            }
        });
        // The QQ entry is wired only when QQ login is available; otherwise it is removed from the
        // layout.
        if (PassportSdk.getClient().getSnsHelper().isQQLoginAvailable(activity)) {
            rootView.findViewById(R.id.psdk_half_qq).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PassportStats.sendPingback("", getRpage());
                    loginWithQq();
                }
            });
        } else {
            rootView.findViewById(R.id.psdk_half_qq).setVisibility(View.GONE);
        }
        boolean showWX = PassportSdk.getClient().getSnsHelper().isWxLoginEnabled();
        String appId = PassportSdk.getClient().getSnsHelper().getWxAppId();
        // The WeChat API is created and registered with the app id each time the dialog is built.
        // Its entry shows only when WeChat is installed and WeChat login is enabled.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        if (!api.isWXAppInstalled() || !showWX) {
            rootView.findViewById(R.id.psdk_half_wx).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.psdk_half_wx).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.psdk_half_wx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginWithWeChat();
                }
            });
        }
        AccountViewUtils.applyStyle(rootView);
        reportPageShow();
        return createDialog(rootView);
    }

    private void loginWithWeChat() {
        // Without network info the flow stops before the login type is changed.
        if (ParamUtils.getNetworkInfo(activity) == null) {
            PassportSdk.getUiHelper().showToast(activity, R.string.psdk_toast_account_vip_net_failure);
            return;
        }
        // The receiver is registered at most once, guarded by the null check, to catch the code
        // broadcast that follows the login. onDestroyView unregisters it.
        LoginManager.getInstance().setLoginType(LoginManager.LoginType.from(2));
        AccountRouter.startWxLogin(activity);
        if (wxReceiver == null) {
            wxReceiver = new WxCodeReceiver();
            LocalBroadcastManager.getInstance(PassportSdk.getContext()).registerReceiver(wxReceiver,
                    new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));
        }
    }

    /**
     * Exchanges the login code for a profile map and passes its "icon" and "nickname" values to
     * applyUserInfo. A null map is handled as a failure by calling onFailed(null).
     */
    private void fetchWxUserInfo(String wxCode) {
        activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        ThirdPartyLoginApi.getWxUserInfo(wxCode, new ApiCallback<HashMap<String, String>>() {
            @Override
            public void onFailed(Object failure) {
                activity.dismissLoadingBar();
                PassportSdk.getUiHelper().showToast(activity, R.string.psdk_tips_network_fail_and_try);
            }

            @Override
            public void onSuccess(HashMap<String, String> data) {
                activity.dismissLoadingBar();
                if (data != null) {
                    String iconurl = data.get("icon");
                    String nickName = data.get("nickname");
                    applyUserInfo(iconurl, nickName);
                } else {
                    onFailed(null);
                }
            }
        });
    }

    /**
     * Fills the nickname field and puts the cursor at its end, then loads the avatar bitmap. On
     * load it is saved under the WeChat temp name and uploaded with the auth cookie, and the
     * result arrives through uploadHandler.
     */
    private void applyUserInfo(String avatar, String nickName) {
        activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        nicknameHolder.nicknameEdit.setText(nickName);
        nicknameHolder.nicknameEdit.setSelection(nicknameHolder.nicknameEdit.length());
        PassportSdk.getUiHelper().loadImage(activity, avatar, true, new ImageLoadCallback() {
            @Override
            public void onLoadSuccess(Bitmap bitmap, String url) {
                avatarPath = TempImageUtils.getTempImagePath(activity, wxImageTempName);
                BitmapUtils.saveBitmap(avatarPath, bitmap);
                if (ParamUtils.isEmpty(avatarPath)) {
                    return;
                }
                AvatarUploadTask avatarUploadTask = new AvatarUploadTask();
                avatarUploadTask.setHandler(uploadHandler);
                avatarUploadTask.upload(avatarPath, PassportUtils.getAuthCookie());
            }

            @Override
            public void onLoadError(int exceptionCode) {
                activity.dismissLoadingBar();
                PassportSdk.getUiHelper().showToast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     *  qq登录
     */
    private void loginWithQq() {
        // showLoading makes Save unclickable until hideLoading runs from the QQ callback or the
        // upload handler.
        showLoading();
        PassportSdk.getClient().getSnsHelper()
            .loginByQq(new QqLoginCallback(this));
    }

    /**
     * Clears the nickname flag first. VIP users leave right away. Others are sent to the gender
     * page if it is pending, then to the birthday page, and leave only when neither is pending.
     */
    private void onSaveDone() {
        LiteInfoNavigator.setNicknameNeeded(false);
        boolean isVIP = LoginManager.getInstance().isVip();
        if (isVIP) {
            exitPage();
        } else if (LiteInfoNavigator.isGenderPending()) {
            dismiss();
            LiteGenderUI.showDialog(activity);
        } else if (LiteInfoNavigator.isBirthdayPending()) {
            dismiss();
            LiteBirthUI.showDialog(activity);
        } else {
            exitPage();
        }
    }

    protected void reportPageShow() {
        PassportStats.sendPingback(getRpage());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the QQ temp image and the WeChat code receiver together with the view.
        TempImageUtils.deleteTempImage(activity, qqImageTempName);
        LocalBroadcastManager.getInstance(PassportSdk.getContext()).unregisterReceiver(wxReceiver);
    }

    @Override
    public void showLoading() {
        // Unclickable rather than disabled, so the enabled state from updateSaveState stays as it
        // is.
        saveButton.setClickable(false);
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void hideLoading() {
        // Setting the listener again makes the view clickable again, undoing showLoading.
        saveButton.setOnClickListener(saveClickListener);
        activity.dismissLoadingBar();
    }

    @Override
    protected void onBackPressed() {
        onCloseClicked();
    }

    private void onCloseClicked() {
        hideLoading(nicknameHolder.nicknameEdit);
        // With a saved nickname the page exits. Otherwise it returns to LiteInfoDefaultUI with 200
        // and pendingImageUrl, so the avatar carries over.
        if (nicknameHolder.isSaved()) {
            exitPage();
        } else {
            dismiss();
            LiteInfoDefaultUI.showDialog(activity, 200, pendingImageUrl);
        }
    }

    @Override
    public void onNicknameInvalid(String errorString) {
        // An invalid nickname sets the navigator flag again so the nickname step stays required.
        LiteInfoNavigator.setNicknameNeeded(true);
    }

    @Override
    public void onTextChanged(String rightString) {
        updateSaveState();
    }

    @Override
    public void updateSaveState() {
        // Both conditions must hold: an avatar saved or preset, and a non-empty nickname field.
        saveButton.setEnabled(iconSaved && !TextUtils.isEmpty(nicknameHolder.nicknameEdit.getText().toString()));
    }

    @Override
    public void onEditStarted() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected String getRpage() {
        return "psprt_embed_nkic";
    }

    /**
     * Holds the fragment only through a WeakReference, so a pending QQ login does not keep a
     * destroyed fragment alive; every callback returns early when it has been collected.
     */
    private static class QqLoginCallback implements ApiCallback<Bundle> {
        private WeakReference<LiteEditInfoUINew> activityRef;

        public QqLoginCallback(LiteEditInfoUINew activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFailed(Object failure) {
            LiteEditInfoUINew activity = activityRef.get();
            if (activity != null) {
                activity.hideLoading();
            }
        }

        @Override
        public void onSuccess(final Bundle data) {
            final LiteEditInfoUINew activity = activityRef.get();
            if (activity == null) return;
            // A null bundle means no profile came back, so loading ends with an auth error toast.
            if (data == null) {
                activity.hideLoading();
                PassportSdk.getUiHelper().showToast(activity.activity, R.string.psdk_auth_err);
                return;
            }
            final String nickname = data.getString("nickname");
            final String avatar = data.getString("figureurl_qq_2");
            // The QQ nickname is filled in and the cursor moved to its end, as in the WeChat path.
            activity.nicknameHolder.nicknameEdit.setText(nickname);
            activity.nicknameHolder.nicknameEdit.setSelection(activity.nicknameHolder.nicknameEdit.length());
            PassportSdk.getUiHelper().loadImage(activity.activity, avatar, true, new ImageLoadCallback() {
                @Override
                public void onLoadSuccess(Bitmap bitmap, String url) {
                    // The bitmap is saved under the QQ temp name, which onDestroyView deletes, and
                    // then uploaded. The result arrives through the fragment's uploadHandler.
                    activity.qqImagePath = TempImageUtils.getTempImagePath(activity.activity, activity.qqImageTempName);
                    BitmapUtils.saveBitmap(activity.qqImagePath, bitmap);
                    if (ParamUtils.isEmpty(activity.qqImagePath)) {
                        return;
                    }
                    AvatarUploadTask avatarUploadTask = new AvatarUploadTask();
                    avatarUploadTask.setHandler(activity.uploadHandler);
                    avatarUploadTask.upload(activity.qqImagePath, PassportUtils.getAuthCookie());
                }

                @Override
                public void onLoadError(int exceptionCode) {
                    activity.hideLoading();
                    PassportSdk.getUiHelper().showToast(activity.activity, R.string.psdk_auth_err);
                }
            });
        }
    }

    /**
     * An inner, non-static receiver that uses the fragment's activity for toasts. A missing intent
     * or "code" extra is logged and shown as an auth error instead of being fetched.
     */
    private class WxCodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getStringExtra("code") == null) {
                PassportLog.log("LiteEditInfoUI", "intent is null or wxCode is null");
                PassportSdk.getUiHelper().showToast(activity, R.string.psdk_auth_err);
                return;
            }
            String wxCode = intent.getStringExtra("code");
            fetchWxUserInfo(wxCode);
        }
    }
}
