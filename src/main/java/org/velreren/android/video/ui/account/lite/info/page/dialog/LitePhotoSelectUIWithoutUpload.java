/*
 * The same avatar-picking dialog as LitePhotoSelectUI, but backed by PhotoSelectNoUploadPresenter
 * and routed by the codes 100 and 102 instead of 1000 and 1002. The presenter receives the option
 * clicks and activity results and hands a URL back through onAvatarResult. handleResult then
 * reopens the full edit dialog for 100 or the single-avatar dialog for 102, and exits for any
 * other code. LiteSingeAvatarUI opens this dialog with 102, so a picked file returns to it as the
 * path to show and upload. The avatar-pending flag is left alone here; LiteSingeAvatarUI clears it
 * after a successful upload.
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
import org.velreren.android.video.ui.account.lite.info.page.widget.PhotoSelectNoUploadPresenter;

public class LitePhotoSelectUIWithoutUpload extends LiteBaseFragment implements EditInfoListener {

    // 来自 ：  100: 编辑资料流程      102: 指定头像调整流程
    private static final String FROM = "LitePhotoSelectUI_FROM";

    /**
     * 0 when no arguments were given, which sends every result to exitPage.
     */
    private int from;

    private PhotoSelectNoUploadPresenter presenter;

    private View rootView;
    private TextView titleView;
    private ImageView closeView;
    private TextView imagesLeftView;
    private TextView imagesRightView;
    private ImageView backView;

    public static void showDialog(FragmentActivity activity, int from) {
        LitePhotoSelectUIWithoutUpload photoSelectUI = LitePhotoSelectUIWithoutUpload.newInstance(from);
        // Registered under the tag "LitePhotoSelectUI", the same as the upload variant, so a
        // lookup by that tag can find either class.
        photoSelectUI.show(activity.getSupportFragmentManager(), "LitePhotoSelectUI");
    }

    public static LitePhotoSelectUIWithoutUpload newInstance(int from) {
        Bundle args = new Bundle();
        args.putInt(FROM, from);
        LitePhotoSelectUIWithoutUpload liteEditInfoUINew = new LitePhotoSelectUIWithoutUpload();
        liteEditInfoUINew.setArguments(args);
        return liteEditInfoUINew;
    }

    protected View createContentView() {
        return View.inflate(activity, R.layout.psdk_half_info_pic_select, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start reads the arguments; after re-creation the value written in
        // onSaveInstanceState takes over.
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
        // Built before any listener is wired, because the option handlers and onActivityResult
        // call into it.
        presenter = new PhotoSelectNoUploadPresenter(activity, this, this, rootView, savedInstanceState);

        titleView = rootView.findViewById(R.id.psdk_half_info_title);
        closeView = rootView.findViewById(R.id.psdk_half_info_close);
        backView = rootView.findViewById(R.id.psdk_half_info_back);
        imagesLeftView = rootView.findViewById(R.id.psdk_half_info_images_left);
        imagesRightView = rootView.findViewById(R.id.psdk_half_info_images_right);

        // The back arrow is made visible so the user can return without picking; it sends an empty
        // URL.
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleResult(from, "");
            }
        });

        imagesLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view id tells the presenter which of the two options was tapped.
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
                // Close sends null where back sends an empty string; both reach the same target
                // dialog.
                handleResult(from, null);
            }
        });
        return createDialog(rootView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result of any activity the presenter started on to the presenter.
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
        // The system back key behaves like close.
        handleResult(from, null);
    }

    @Override
    public void onProcessStart() {
    }

    @Override
    public void onProcessEnd() {
    }

    @Override
    public void onAvatarResult(String url) { handleResult(from, url); }

    @Override
    public void onAvatarError(String url) {
    }

    /**
     * Example: from 102 with url "/y.jpg" dismisses this dialog and opens LiteSingeAvatarUI on
     * "/y.jpg"; from 100 opens LiteEditInfoUINew with the same url.
     */
    private void handleResult(int from, String url) {
        switch (from) {
            case 100: {
                dismiss();
                LiteEditInfoUINew.showDialog(activity, url);
                break;
            }
            case 102: {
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
