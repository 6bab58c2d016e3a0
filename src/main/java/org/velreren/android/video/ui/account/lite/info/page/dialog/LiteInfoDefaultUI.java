/*
 * Shows the account's current nickname and avatar and offers two paths: keep them, or improve
 * them. Keeping them moves to the next pending step read from LiteInfoNavigator, gender first and
 * then birthday, or leaves the flow when neither is pending. Improving them opens the
 * nickname-only dialog when from is 201 and the full edit dialog otherwise, passing imgUrl along.
 * The from code and the image URL travel in the fragment arguments set by newInstance and are read
 * back in onCreate, before onCreateDialog wires the buttons.
 */
package org.velreren.android.video.ui.account.lite.info.page.dialog;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteBaseFragment;
import org.velreren.android.video.ui.account.lite.info.page.widget.LiteInfoNavigator;
import org.velreren.android.video.ui.account.view.AccountViewUtils;
import org.velreren.android.video.ui.account.view.PDraweeView;

public class LiteInfoDefaultUI extends LiteBaseFragment {

    private static final String KEY_FROM = "KEY_FROM";
    // 从流程把图片的 url 接着传下去
    private static final String KEY_IMG_URL = "KEY_IMG_URL";
    /**
     * Entry code; 201 selects the nickname-only editor in betterView's handler, and any other
     * value selects the full editor. It stays 0 when there are no arguments.
     */
    private int from;
    /**
     * Null when the dialog is opened through the two-argument showDialog.
     */
    private String imgUrl;

    private View rootView;
    private TextView titleView;
    private ImageView closeView;
    private PDraweeView avatarView;
    private TextView defaultText;
    private TextView confirmView;
    private TextView betterView;

    /**
     * Same as the three-argument overload with a null image URL.
     */
    public static void showDialog(FragmentActivity activity, int from) {
        LiteInfoDefaultUI defaultUI = LiteInfoDefaultUI.newInstance(from, null);
        defaultUI.show(activity.getSupportFragmentManager(), "LiteInfoDefaultUI");
    }

    public static void showDialog(FragmentActivity activity, int from, String imageUrl) {
        LiteInfoDefaultUI defaultUI = LiteInfoDefaultUI.newInstance(from, imageUrl);
        defaultUI.show(activity.getSupportFragmentManager(), "LiteInfoDefaultUI");
    }

    public static LiteInfoDefaultUI newInstance(int from, String imageUrl) {
        LiteInfoDefaultUI liteInfoDefaultUI = new LiteInfoDefaultUI();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FROM, from);
        bundle.putString(KEY_IMG_URL, imageUrl);
        liteInfoDefaultUI.setArguments(bundle);
        return liteInfoDefaultUI;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment framework keeps the arguments across re-creation, so reading them here
        // restores from and imgUrl after a restart as well.
        Bundle args = getArguments();
        if (args != null) {
            from = args.getInt(KEY_FROM);
            imgUrl = args.getString(KEY_IMG_URL);
        }
    }

    private View createContentView() {
        return View.inflate(activity, R.layout.psdk_half_info_avater_nickname_default, null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = createContentView();
        titleView = rootView.findViewById(R.id.psdk_half_info_title);
        closeView = rootView.findViewById(R.id.psdk_half_info_close);
        avatarView = rootView.findViewById(R.id.psdk_half_info_avatar);
        defaultText = rootView.findViewById(R.id.psdk_half_info_text_default);
        String defaultNickname = PassportUtils.getNickname();
        // The format string receives the nickname from PassportUtils as its only argument.
        defaultText.setText(activity.getString(R.string.psdk_half_info_text_default, defaultNickname));
        confirmView = rootView.findViewById(R.id.psdk_half_info_confirm);
        betterView = rootView.findViewById(R.id.psdk_half_info_better);

        String avatarUrl = PassportUtils.getAvatarUrl();
        // A null or empty URL falls back to the upload placeholder drawable instead of parsing an
        // empty Uri.
        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarView.setImageURI(Uri.parse(avatarUrl));
        } else {
            avatarView.setImageResource(R.drawable.psdk_half_info_upload_img);
        }

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gender is checked before birthday, so a user with both pending sees gender
                // first; LiteGenderUI then passes on to birthday itself.
                if (LiteInfoNavigator.isGenderPending()) {
                    // Dismissing before showing makes the next step replace this one rather than
                    // stack on top of it.
                    dismiss();
                    LiteGenderUI.showDialog(activity);
                }  else if (LiteInfoNavigator.isBirthdayPending()) {
                    dismiss();
                    LiteBirthUI.showDialog(activity);
                } else {
                    exitPage();
                }
            }
        });

        betterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: opened with from 201, this tap opens only the nickname editor; opened
                // with 200 or 0, it opens LiteEditInfoUINew with imgUrl, which may be null.
                if (from == 201) {
                    LiteSingleNicknameUI.showNicknameDialog(activity);
                } else {
                    LiteEditInfoUINew.showDialog(activity, imgUrl);
                }
                // Here the order is reversed: the next dialog is requested first and this one is
                // dismissed afterwards.
                dismiss();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        // Styling is applied to the whole view tree after every listener is set and before
        // createDialog wraps it.
        AccountViewUtils.applyStyle(rootView);
        return createDialog(rootView);
    }

    @Override
    protected void showLoading() {
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    protected void hideLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    protected void onBackPressed() {
        exitPage();
    }
}
