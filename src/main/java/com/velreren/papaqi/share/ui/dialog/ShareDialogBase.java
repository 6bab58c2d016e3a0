/*
 * Builds and shows a bottom share dialog with two horizontal rows: a platform row filled here from
 * the platforms the device supports, and an "other" row whose items, adapter and clicks come from
 * the subclass through addItems. show inflates the layout and runs initViews once. initViews fills
 * the platform list, calls createAdapter only when that list is non-empty, wires platform clicks
 * to ShareActionHelper and reportShare, and then calls addItems. Subclasses must set context and
 * shareInfo before show, because inflation and every share use them. The dialog's show and dismiss
 * callbacks write AppState.shareDialogHidden, and initViews rewrites
 * AppState.wechatMomentsSupported.
 */
package com.velreren.papaqi.share.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velreren.papaqi.R;
import com.velreren.papaqi.global.AppState;
import com.velreren.papaqi.share.action.ShareActionHelper;
import com.velreren.papaqi.utils.LogUtils;

import java.util.ArrayList;

import org.velreren.basecore.widget.HorizontalListView;

/**
 * Subclasses supply the other row and the statistics call. Views and lists are protected fields so
 * that addItems can fill otherItems and bind otherListView.
 */
public abstract class ShareDialogBase implements View.OnClickListener {
    public static final String TAG = ShareDialogBase.class.getSimpleName();

    /**
     * Set by the subclass before show; it inflates the layout, builds the Dialog and resolves
     * every item label.
     */
    protected Context context;
    protected Dialog dialog;
    protected View rootView;
    protected View divideLine;
    /**
     * Passed unchanged to ShareActionHelper.share for every platform click; it stays null until
     * the subclass assigns it.
     */
    protected com.velreren.papaqi.share.ShareInfo shareInfo;
    protected HorizontalListView platformListView;
    /**
     * Kept in the same order as the rows of platformListView, so a click position indexes straight
     * into this list.
     */
    protected ArrayList<ShareItem> platformItems;
    protected com.velreren.papaqi.share.ui.adapter.ShareItemAdapter platformAdapter;
    protected HorizontalListView otherListView;
    protected ArrayList<ShareItem> otherItems;
    protected com.velreren.papaqi.share.ui.adapter.ShareItemAdapter otherAdapter;
    protected TextView cancelView;
    /**
     * Created only when the platform row has items; the dismiss callback stops it only when it is
     * non-null.
     */
    protected com.velreren.share.exposure.ShareExposureHelper platformExposureHelper;
    protected com.velreren.share.exposure.ShareExposureHelper otherExposureHelper;

    /**
     * Builds the view and the dialog lazily, each block running only while its field is still
     * null. After the first call neither is rebuilt, and this method does not show the dialog
     * again.
     */
    public void show() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.ppq_share_feed_video_dialog_layout, null);
            // initViews runs before the cancel view is looked up and ends by calling the subclass
            // addItems, so all content exists before the Dialog is created.
            initViews();
            cancelView = (TextView) rootView.findViewById(R.id.ppq_dialog_cancel);
            cancelView.setOnClickListener(this);
        }
        if (dialog == null) {
            dialog = new Dialog(context, R.style.PPQAreaChooseDialog);
            dialog.setContentView(rootView);
            // Anchors the window to the bottom and stretches it to full width; the transparent
            // window background lets the layout's own background show.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Registered before show so that the first show callback is delivered and marks the
            // share dialog as visible in AppState.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    LogUtils.debug(TAG, "share dialog is show");
                    AppState.shareDialogHidden = false;
                }
            });
            dialog.show();
            // Every way of closing, whether an item click, cancel or another dismiss, ends here.
            // It stops platform exposure tracking and marks the dialog hidden.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (platformExposureHelper != null) {
                        platformExposureHelper.stop();
                    }
                    LogUtils.debug(TAG, "share dialog is dismiss");
                    AppState.shareDialogHidden = true;
                }
            });
            // Returning false leaves every key, back included, to the dialog's default handling.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
        }
    }

    public void initViews() {
        // Reset before the loop so the flag is true only when wechat_pyq appears in this scan.
        AppState.wechatMomentsSupported = false;
        platformListView = (HorizontalListView) rootView.findViewById(R.id.ppq_share_video_platform_view);
        otherListView = (HorizontalListView) rootView.findViewById(R.id.ppq_share_video_other_view);
        divideLine = rootView.findViewById(R.id.ppq_share_video_divide_line);
        platformItems = new ArrayList<>();
        otherItems = new ArrayList<>();
        //分享目前支持的平台列表
        for (String name : com.velreren.share.util.SharePlatformUtils.getSupportedPlatforms(context)) {
            switch (name) {
                case "wechat":
                    platformItems.add(new ShareItem("wechat",
                            context.getResources().getString(R.string.ppq_share_login_wx),
                            R.drawable.ppq_share_platform_wx));
                    break;
                case "qq":
                    platformItems.add(new ShareItem("qq",
                            context.getResources().getString(R.string.ppq_share_login_qq),
                            R.drawable.ppq_share_platform_qq));
                    break;
                case "wechat_pyq":
                    platformItems.add(new ShareItem("wechat_pyq",
                            context.getResources().getString(R.string.ppq_share_login_pyq),
                            R.drawable.ppq_share_platform_pyq));
                    AppState.wechatMomentsSupported = true;
                    break;
                case "qqzone":
                    platformItems.add(new ShareItem("qqzone",
                            context.getResources().getString(R.string.ppq_share_login_qzone),
                            R.drawable.ppq_share_platform_qzone));
                    break;
                case "sina":
                    platformItems.add(new ShareItem("sina",
                            context.getResources().getString(R.string.ppq_share_login_sina),
                            R.drawable.ppq_share_platform_sina));
                    break;
                default:
                    break;
            }
        }
        // With no platforms the row and its divider are hidden and createAdapter is never called,
        // so platformAdapter stays unassigned.
        if (platformItems.size() == 0) {
            platformListView.setVisibility(View.GONE);
            divideLine.setVisibility(View.GONE);
        } else {
            platformListView.setVisibility(View.VISIBLE);
            divideLine.setVisibility(View.VISIBLE);
            createAdapter();
            platformListView.setAdapter(platformAdapter);
            // Exposure tracking is tied to the list view and starts right after its adapter is
            // set.
            platformExposureHelper = new com.velreren.share.exposure.ShareExposureHelper(platformListView);
            platformExposureHelper.start();
        }
        // The listener is set even when the row is hidden. Each branch shares using the item's own
        // type, reports that same string as the channel and then dismisses, so the share starts
        // before the dialog closes.
        platformListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (platformItems.get(i).type) {
                    case "wechat":
                        ShareActionHelper.share(context, shareInfo, "wechat");
                        reportShare("wechat");
                        dialog.dismiss();
                        break;
                    case "wechat_pyq":
                        ShareActionHelper.share(context, shareInfo, "wechat_pyq");
                        reportShare("wechat_pyq");
                        dialog.dismiss();
                        break;
                    case "qq":
                        ShareActionHelper.share(context, shareInfo, "qq");
                        reportShare("qq");
                        dialog.dismiss();
                        break;
                    case "qqzone":
                        ShareActionHelper.share(context, shareInfo, "qqzone");
                        reportShare("qqzone");
                        dialog.dismiss();
                        break;
                    case "sina":
                        ShareActionHelper.share(context, shareInfo, "sina");
                        reportShare("sina");
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        // Called last so that the subclass sees the views found above and an initialized
        // otherItems list.
        addItems();
    }

    @Override
    public void onClick(View view) {
        // Only the cancel view is registered with this listener. It just dismisses, which runs the
        // dismiss callback.
        switch (view.getId()) {
            case R.id.ppq_dialog_cancel:
                dialog.dismiss();
                break;
        }
    }
    /**
     * Must assign platformAdapter; called only when at least one platform item exists.
     */
    public abstract void createAdapter();
    /**
     * Fills otherItems and binds otherListView; called once, at the end of initViews.
     */
    public abstract void addItems();
    /**
     * From platform clicks it receives the raw platform type, such as wechat or qqzone.
     */
    public abstract void reportShare(String shareChannel);
}
