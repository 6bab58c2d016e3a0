/*
 * Overrides only onPicked. The temp file is uploaded with the auth cookie, and a handler on the
 * main looper turns the task's message into a toast and a listener call, so the listener runs on
 * the UI thread.
 */
package org.velreren.android.video.ui.account.lite.info.page.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.editinfo.AvatarUploadTask;
import org.velreren.android.video.ui.account.editinfo.EditInfoListener;

/**
 * Picks a picture as PhotoSelectNoUploadPresenter does, then uploads it as the signed-in user's
 * avatar: onAvatarResult gets the avatar's url, onAvatarError the refusal.
 */
public class PhotoSelectPresenter extends PhotoSelectNoUploadPresenter {

    public PhotoSelectPresenter(Activity activity, EditInfoListener listener, Fragment fragment,
                                View rootView, Bundle savedInstanceState) {
        super(activity, listener, fragment, rootView, savedInstanceState);
    }

    @Override
    protected void onPicked(String path) {
        // Loading shows from the start of the upload until the handler runs, and is hidden
        // whatever the result.
        listener.showLoading();
        AvatarUploadTask task = new AvatarUploadTask();
        task.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                listener.hideLoading();
                // what 1 counts as success. Any other what is a failure, and its obj is cast to
                // String and passed on.
                if (msg.what == 1) {
                    PassportSdk.getUiHelper().showToast(activity, R.string.psdk_tips_upload_avator_success);
                    listener.onAvatarResult((String) msg.obj);
                } else {
                    PassportSdk.getUiHelper().showToast(activity, R.string.psdk_tips_upload_avator_failure);
                    listener.onAvatarError((String) msg.obj);
                }
            }
        });
        task.upload(path, PassportUtils.getAuthCookie());
    }
}
