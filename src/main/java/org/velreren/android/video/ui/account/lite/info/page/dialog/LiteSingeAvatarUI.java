/*
 * Shows a picked local photo and uploads it as the account avatar. The path arrives in the
 * fragment arguments. Tapping the avatar dismisses this dialog and opens
 * LitePhotoSelectUIWithoutUpload with code 102, which comes back here as a new instance with the
 * new path. Save starts an AvatarUploadTask whose outcome is posted to a main-thread Handler; on
 * success the returned URL is written into the cached login response, and proceedAfterAvatar
 * either ends the flow for avatar-only logins or moves on to the pending gender or birthday step.
 */
package org.velreren.android.video.ui.account.lite.info.page.dialog;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.utils.ParamUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.editinfo.AvatarUploadTask;
import org.velreren.android.video.ui.account.lite.LiteBaseFragment;
import org.velreren.android.video.ui.account.lite.info.page.widget.LiteInfoNavigator;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.video.module.icommunication.CommunicationManager;

// 拍照完成后, 仅仅上传头像的组件
public class LiteSingeAvatarUI extends LiteBaseFragment {

    /**
     * Argument key for the local photo path; the path is read back from the arguments, which the
     * framework keeps across re-creation.
     */
    private static final String URL = "lite_key_url";
    private View rootView;
    private TextView titleView;
    private ImageView closeView;
    private PDraweeView avatarView;
    private TextView saveView;
    private String url;  // 跳转到设置头像时照片的本地地址

    public static void showDialog(FragmentActivity activity, String url) {
        LiteSingeAvatarUI liteSingeAvatarUI = LiteSingeAvatarUI.newInstance(url);
        liteSingeAvatarUI.show(activity.getSupportFragmentManager(), "LiteSingeAvatarUI");
    }

    public static LiteSingeAvatarUI newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(URL, url);
        LiteSingeAvatarUI liteSingeAvatarUI = new LiteSingeAvatarUI();
        liteSingeAvatarUI.setArguments(args);
        return liteSingeAvatarUI;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString(URL);
        }
    }

    private View createContentView() {
        return View.inflate(activity, R.layout.psdk_half_info_single_avatar, null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = createContentView();
        titleView = rootView.findViewById(R.id.psdk_half_info_title);
        closeView = rootView.findViewById(R.id.psdk_half_info_close);
        avatarView = rootView.findViewById(R.id.psdk_half_info_avatar);
        saveView = rootView.findViewById(R.id.psdk_half_info_save);
        if (!TextUtils.isEmpty(url)) {
            avatarView.setImageURI(Uri.parse("file://" + url));
            saveView.setEnabled(true);
        }else {
            avatarView.setImageResource(R.drawable.psdk_half_info_upload_img);
        }

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploads the path captured at creation; a new pick arrives as a fresh instance
                // through showDialog.
                uploadAvatar(url);
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving to pick again dismisses this dialog; the picker reopens it with the new
                // path.
                openAvatarPicker();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        return createDialog(rootView);
    }

    private void uploadAvatar(final String avatarPath) {
        // A null or empty path does nothing: no loading bar and no request.
        if (!ParamUtils.isEmpty(avatarPath)) {
            AvatarUploadTask mAvatarUpload = new AvatarUploadTask();
            mAvatarUpload.setHandler(handler);
            if (!ParamUtils.isEmpty(avatarPath)) {
                showLoading();
                // The current user is fetched through the passport module to get the authcookie
                // that the upload is sent with.
                UserInfo userInfo = (UserInfo) CommunicationManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
                mAvatarUpload.upload(avatarPath, userInfo.getLoginResponse().authcookie);
            }
        }
    }

    public void saveAvatar(String avatarUrl) {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        // The icon is set only when a login response exists; the user is stored back either way.
        if (userInfo.getLoginResponse() != null) {
            userInfo.getLoginResponse().icon = avatarUrl;
        }
        PassportSdk.setCurrentUser(userInfo);
    }

    /**
     * Bound to the main looper, so upload results are handled on the UI thread whichever thread
     * posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every branch below uses activity for toasts, dialogs or the loading bar, so messages
            // are ignored once it is null.
            if (null == activity) {
                return;
            }
            switch (msg.what) {
                // what 1 is success, with the new avatar URL in obj; it is cached locally before
                // routing on.
                case 1:
                    hideLoading();
                    PassportSdk.getUiHelper().showToast(activity, R.string.psdk_tips_upload_avator_success);
                    String avatarUrl = (String) msg.obj;
                    saveAvatar(avatarUrl);
                    proceedAfterAvatar();
                    break;
                // what 2 is failure; obj may be a string carrying a code and a message.
                case 2:
                    hideLoading();
                    if (msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")) {
                        String failedMsg = (String) msg.obj;
                        // The tips dialog shows the text after the first '#', or the whole string
                        // when there is no '#', because indexOf then returns -1.
                        int index = failedMsg.indexOf("#");
                        AccountDialogs.showTipsDialog(activity, failedMsg.substring(index + 1), null);
                    } else {
                        PassportSdk.getUiHelper().showToast(activity, R.string.psdk_tips_upload_avator_failure);
                    }
                    break;
                // Any other what only removes the loading state.
                default:
                    hideLoading();
                    break;
            }
        }
    };


    private void openAvatarPicker() {
        dismiss();
        LitePhotoSelectUIWithoutUpload.showDialog(activity, 102);
    }

    private void proceedAfterAvatar() {
        // Cleared before routing, so the avatar step counts as done whichever branch follows.
        LiteInfoNavigator.setAvatarPending(false);
        // Avatar-only logins end here; otherwise gender comes before birthday. When neither is
        // pending, no branch runs and this dialog stays open with loading hidden.
        if (LoginManager.getInstance().isAvatarOnly()) {
            exitPage();
        } else if (LiteInfoNavigator.isGenderPending()) {
            dismiss();
            LiteGenderUI.showDialog(activity);
        } else if (LiteInfoNavigator.isBirthdayPending()) {
            dismiss();
            LiteBirthUI.showDialog(activity);
        }
    }

    @Override
    public void showLoading() {
        // Save is disabled during the upload so a second tap cannot start another task;
        // hideLoading turns it back on.
        saveView.setEnabled(false);
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void hideLoading() {
        saveView.setEnabled(true);
        activity.dismissLoadingBar();
    }

    @Override
    protected void onBackPressed() {
        goBack();
    }


    /**
     * Close and back both come through here, so they share one exit.
     */
    private void goBack() {
        exitPage();
    }

}
