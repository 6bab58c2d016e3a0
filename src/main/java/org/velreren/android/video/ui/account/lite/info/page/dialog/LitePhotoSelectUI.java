/*
 * A half-screen dialog for choosing a new avatar picture, which hosts a PhotoSelectPresenter that
 * does the picking and reports back through the EditInfoListener methods. The two image options
 * pass their view ids to the presenter, and activity results are forwarded to it too. When the
 * presenter delivers a URL, or the user goes back or closes, handleResult routes by the from code:
 * 1000 returns to the full edit dialog, 1002 to the single-avatar dialog, and any other value
 * leaves the flow. from survives re-creation through onSaveInstanceState.
 */
package org.velreren.android.video.ui.account.lite.info.page.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.editinfo.EditInfoListener;
import org.velreren.android.video.ui.account.lite.LiteBaseFragment;
import org.velreren.android.video.ui.account.lite.info.page.widget.LiteInfoNavigator;
import org.velreren.android.video.ui.account.lite.info.page.widget.PhotoSelectPresenter;

public class LitePhotoSelectUI extends LiteBaseFragment implements EditInfoListener {

    // 来自 ： 1000: 编辑资料流程
    //        1002: 修改头像, 来源于指定头像流程
    private static final String FROM = "LitePhotoSelectUI_FROM";

    /**
     * Routing code read in onCreate; see FROM for its values. It is 0 when no arguments were
     * given.
     */
    private int from;

    /**
     * Created in onCreateDialog, so the click handlers and onActivityResult depend on the dialog
     * having been built first.
     */
    private PhotoSelectPresenter presenter;

    private View rootView;
    private TextView titleView;
    private ImageView closeView;
    private TextView imagesLeftView;
    private TextView imagesRightView;
    private ImageView backView;

    /**
     * The tag is the same one LitePhotoSelectUIWithoutUpload uses, so both variants register under
     * one name in the fragment manager.
     */
    public static void showDialog(FragmentActivity activity, int from) {
        LitePhotoSelectUI photoSelectUI = LitePhotoSelectUI.newInstance(from);
        photoSelectUI.show(activity.getSupportFragmentManager(), "LitePhotoSelectUI");
    }

    public static LitePhotoSelectUI newInstance(int from) {
        Bundle args = new Bundle();
        args.putInt(FROM, from);
        LitePhotoSelectUI liteEditInfoUINew = new LitePhotoSelectUI();
        liteEditInfoUINew.setArguments(args);
        return liteEditInfoUINew;
    }

    protected View createContentView() {
        return View.inflate(activity, R.layout.psdk_half_info_pic_select, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start reads the arguments; after re-creation the value stored by
        // onSaveInstanceState is used instead.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            if (args != null) {
                from = args.getInt(FROM);
            }
        } else {
            from = savedInstanceState.getInt(FROM);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(FROM, from);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = createContentView();
        // This fragment implements EditInfoListener, which is how the presenter's result reaches
        // onAvatarResult; the saved state is passed along for the presenter as well.
        presenter = new PhotoSelectPresenter(activity, this, this, rootView, savedInstanceState);

        titleView = rootView.findViewById(R.id.psdk_half_info_title);
        closeView = rootView.findViewById(R.id.psdk_half_info_close);
        backView = rootView.findViewById(R.id.psdk_half_info_back);
        backView.setVisibility(View.VISIBLE);
        imagesLeftView = rootView.findViewById(R.id.psdk_half_info_images_left);
        imagesRightView = rootView.findViewById(R.id.psdk_half_info_images_right);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back passes an empty string and close passes null; for 1000 and 1002, both
                // reopen the target dialog with no picture.
                handleResult(from, "");
            }
        });

        imagesLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both options share one handler shape and differ only in the view id, which the
                // presenter uses to tell them apart.
                presenter.onItemClick(v.getId());
            }
        });

        imagesRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onItemClick(v.getId());
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleResult(from, null);
            }
        });

        return createDialog(rootView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the presenter handle the result of any activity it started from this
        // fragment.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void hideLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    protected void onBackPressed() {
        // The system back key behaves like close and routes with a null URL.
        handleResult(from, null);
    }

    @Override
    public void onProcessStart() {
    }

    @Override
    public void onProcessEnd() {
    }

    @Override
    public void onAvatarResult(String url) {
        // The avatar step is marked done as soon as a picture is delivered; the no-upload variant
        // does not touch this flag.
        LiteInfoNavigator.setAvatarPending(false);
        handleResult(from, url);
    }

    @Override
    public void onAvatarError(String url) {
    }

    /**
     * Example: from 1002 with url "/x.jpg" dismisses this dialog and opens LiteSingeAvatarUI on
     * that file; from 0 calls exitPage with no further dialog.
     */
    private void handleResult(int from, String url) {
        switch (from) {
            case 1000: {
                dismiss();
                LiteEditInfoUINew.showDialog(activity, url);
                break;
            }
            case 1002: {
                dismiss();
                LiteSingeAvatarUI.showDialog(activity, url);
                break;
            }
            default:
                exitPage();
                break;
        }
    }
}
