/*
 * Only showLoading and hideLoading are required. Every other callback has an empty default, so an
 * implementer overrides just the events it handles, and the rest are dropped silently.
 */
package org.velreren.android.video.ui.account.editinfo;

/**
 * What the profile pages hear from their nickname field and picture pickers: loading, a change of
 * the save button's state, a nickname typed (valid, 4 to 30 chars) or invalid, editing started,
 * and a picked (or uploaded) avatar.
 */
public interface EditInfoListener {

    void showLoading();

    void hideLoading();

    default void updateSaveState() {
    }

    default void onTextChanged(String nickname) {
    }

    default void onNicknameInvalid(String nickname) {
    }

    default void onEditStarted() {
    }

    default void onProcessStart() {
    }

    default void onProcessEnd() {
    }

    default void onAvatarResult(String url) {
    }

    default void onAvatarError(String msg) {
    }
}
