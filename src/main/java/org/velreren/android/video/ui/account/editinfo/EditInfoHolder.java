/*
 * The owning screen assigns avatarView and nicknameEdit and then calls initView. Avatar picking is
 * delegated to a PhotoSelectPresenter. Its results come back through an inner listener, which
 * marks the avatar saved, shows the new picture and asks the screen to refresh its save state. The
 * screen must forward onActivityResult here so the presenter can finish a pick, and it calls
 * release when done.
 */
package org.velreren.android.video.ui.account.editinfo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUtils;

import org.velreren.android.video.ui.account.lite.info.page.widget.PhotoSelectPresenter;
import org.velreren.android.video.ui.account.view.PDraweeView;

/**
 * The avatar and nickname of the old profile page: shows the user's current ones, reports nickname
 * changes, picks and uploads a new avatar from the gallery, and keeps what was saved.
 */
public class EditInfoHolder {

    /**
     * Public and not set by the constructor; the owner must assign both before initView runs or an
     * avatar result arrives.
     */
    public PDraweeView avatarView;
    public EditText nicknameEdit;

    private final EditInfoListener listener;
    /**
     * Set to null by release, after which showAvatarPicker and onActivityResult can no longer be
     * called.
     */
    private PhotoSelectPresenter presenter;
    /**
     * Set when an upload result arrives here, so hasAvatar is true even when PassportUtils has no
     * avatar url.
     */
    private boolean avatarSaved;
    private boolean nicknameSaved;

    public EditInfoHolder(Activity activity, final EditInfoListener listener, Fragment fragment, View rootView,
                          Bundle savedInstanceState) {
        this.listener = listener;
        // The inner listener passes loading on to the screen's listener but handles the avatar
        // result itself; the presenter's other callbacks fall to the interface's empty defaults.
        presenter = new PhotoSelectPresenter(activity, new EditInfoListener() {
            @Override
            public void showLoading() {
                listener.showLoading();
            }

            @Override
            public void hideLoading() {
                listener.hideLoading();
            }

            @Override
            public void onAvatarResult(String url) {
                // Marked saved before the save state is refreshed, so updateSaveState already sees
                // hasAvatar as true.
                setAvatarSaved(true);
                avatarView.setImageURI(Uri.parse(url));
                listener.updateSaveState();
            }
        }, fragment, rootView, savedInstanceState);
    }

    public void initView() {
        // With no stored avatar url, the view keeps whatever its layout shows.
        if (!TextUtils.isEmpty(PassportUtils.getAvatarUrl())) {
            avatarView.setImageURI(PassportUtils.getAvatarUrl());
        }
        // The text is set before the watcher is added, so filling in the current name does not
        // report a change.
        nicknameEdit.setText(PassportSdk.getCurrentUser().getUserName());
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reports the full text after every edit, an empty string included when the field
                // is cleared; any checking is left to the listener.
                listener.onTextChanged(s.toString());
            }
        });
    }

    public void showAvatarPicker() {
        presenter.onItemClick(View.NO_ID);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed on, whatever its requestCode.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    public boolean hasAvatar() {
        // True when a picture was uploaded here or the account already has an avatar url.
        return avatarSaved || !TextUtils.isEmpty(PassportUtils.getAvatarUrl());
    }

    public void setAvatarSaved(boolean saved) {
        avatarSaved = saved;
    }

    public void setNicknameSaved(boolean saved) {
        nicknameSaved = saved;
    }

    public void release() {
        presenter = null;
    }
}
