/*
 * onItemClick starts the camera or the gallery through the fragment, so the result reaches that
 * fragment, which must pass it on to onActivityResult. That method copies the picture to the
 * avatarTemp file between onProcessStart and onProcessEnd, then calls onPicked with the path or
 * reports an error. Subclasses override onPicked to act on the file.
 */
package org.velreren.android.video.ui.account.lite.info.page.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import com.iqiyi.passportsdk.PassportSdk;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.editinfo.EditInfoListener;
import org.velreren.android.video.ui.account.editinfo.TempImageUtils;
import org.velreren.basecore.utils.BitmapUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture for the avatar: images_left takes a photo, images_right picks one from the
 * gallery (through the fragment, for its result). The picture is copied to a temp file whose path
 * goes to the listener's onAvatarResult.
 */
public class PhotoSelectNoUploadPresenter {

    /**
     * Request codes used to match the fragment's results; results with any other code are ignored.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    protected final Activity activity;
    protected final EditInfoListener listener;
    private final Fragment fragment;

    public PhotoSelectNoUploadPresenter(Activity activity, EditInfoListener listener, Fragment fragment,
                                        View rootView, Bundle savedInstanceState) {
        this.activity = activity;
        this.listener = listener;
        this.fragment = fragment;
    }

    public void onItemClick(int viewId) {
        // Any id other than images_left opens the gallery.
        if (viewId == R.id.psdk_half_info_images_left) {
            fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else {
            fragment.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_GALLERY);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, missing data and other request codes return before onProcessStart, so
        // the listener never sees a start without an end.
        if (resultCode != Activity.RESULT_OK || data == null
                || requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        listener.onProcessStart();
        String path = TempImageUtils.getTempImagePath(activity, "avatarTemp");
        boolean copied = false;
        if (requestCode == REQUEST_CAMERA) {
            // Without an output uri the capture intent returns only a small Bitmap in the data
            // extra. If no Bitmap is there, the copy counts as failed.
            Object photo = data.getExtras() == null ? null : data.getExtras().get("data");
            copied = photo instanceof Bitmap && BitmapUtils.saveBitmap(path, (Bitmap) photo);
        } else if (data.getData() != null) {
            // Both streams close on exit. Any exception, including one caused by a null stream
            // from the resolver, marks the copy as failed.
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(path)) {
                // The copy moves 8192-byte chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                copied = true;
            } catch (Exception e) {
                copied = false;
            }
        }
        // onProcessEnd comes before the result calls, whatever the outcome.
        listener.onProcessEnd();
        if (copied) {
            onPicked(path);
        } else {
            PassportSdk.getUiHelper().showToast(activity, R.string.psdk_tips_upload_avator_failure);
            // null is passed because a local failure has no server message.
            listener.onAvatarError(null);
        }
    }

    protected void onPicked(String path) {
        listener.onAvatarResult(path);
    }
}
