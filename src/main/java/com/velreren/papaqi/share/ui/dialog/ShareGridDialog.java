/*
 * Shows a bottom share dialog for a web page that lays out every supported platform, plus copy
 * link, as one grid. The constructor parses the feed id, builds a web page ShareInfo with H5
 * parameters appended to the link, and immediately calls show. show inflates the layout, runs
 * initViews once and creates the Dialog once. A grid click shares through ShareActionHelper with
 * the item type, sends a statistics event under a separate channel name and dismisses. Show and
 * dismiss update AppState.shareDialogHidden, and initViews rewrites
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.velreren.papaqi.R;
import com.velreren.papaqi.global.AppState;
import com.velreren.papaqi.http.url.UrlBuilder;
import com.velreren.papaqi.share.action.ShareActionHelper;

import java.util.ArrayList;

/**
 * 分享gridView的分享菜单对话框
 */
public class ShareGridDialog implements View.OnClickListener {
    private static final String TAG = ShareGridDialog.class.getSimpleName();
    private Context context;
    private Dialog dialog;
    private View rootView;
    private com.velreren.papaqi.share.ShareInfo shareInfo;
    private GridView gridView;
    /**
     * Click positions in gridView index into this list, which keeps the order in which platforms
     * were found.
     */
    private ArrayList<ShareItem> items;
    private com.velreren.papaqi.share.ui.adapter.ShareItemAdapter adapter;
    private RelativeLayout cancelLayout;
    /**
     * Started in initViews and stopped by the dismiss listener.
     */
    private com.velreren.share.exposure.ShareExposureHelper exposureHelper;
    /**
     * Parsed from the constructor's string id; used in the ShareInfo and in every statistics
     * event.
     */
    private long feedId;
    /**
     * Also passed to ShareInfo.createForWebPage, and sent as the rpage of each event.
     */
    private String fromPage;//上报统计使用

    /**
     * Long.parseLong throws NumberFormatException for a non-numeric or null id before anything
     * else is built. The dialog appears as soon as the object is constructed, so callers need not
     * call show.
     */
    public ShareGridDialog(Context context, String feedId, String fromPage, String title, String content, String imageUrl,
                           String linkUrl, String shareEntryType) {
        this.context = context;
        this.feedId = Long.parseLong(feedId);
        this.fromPage = fromPage;
        // UrlBuilder adds H5 parameters to the link before it is stored, so every channel shares
        // the extended URL.
        shareInfo = com.velreren.papaqi.share.ShareInfo.createForWebPage(context, fromPage, title,
                content, imageUrl, UrlBuilder.appendH5Params(linkUrl),
                shareEntryType, this.feedId);
        show();
    }

    /**
     * Runs its two blocks only while rootView and dialog are null; after the first call it does
     * nothing.
     */
    public void show() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.ppq_share_main_entry, null);
            // rootView must be assigned first, because initViews finds the grid inside it.
            initViews();
            cancelLayout = (RelativeLayout) rootView.findViewById(R.id.ppq_dialog_cancel_layout);
            cancelLayout.setOnClickListener(this);
        }
        if (dialog == null) {
            dialog = new Dialog(context, R.style.PPQAreaChooseDialog);
            dialog.setContentView(rootView);
            // Bottom gravity plus match-parent width makes the dialog a full-width sheet at the
            // screen's foot.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Set before show so that the first show is reported to AppState.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    AppState.shareDialogHidden = false;
                }
            });
            dialog.show();
            // Any close path, whether an item click, cancel or another dismiss, stops the exposure
            // helper and marks the dialog hidden in AppState.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (exposureHelper != null) {
                        exposureHelper.stop();
                    }
                    AppState.shareDialogHidden = true;
                }
            });
            // Returning false keeps default handling for all keys, back included.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
        }
    }
    public void initViews() {
        // Cleared first so that it reflects only whether wechat_pyq is supported in this scan.
        AppState.wechatMomentsSupported = false;
        gridView = (GridView) rootView.findViewById(R.id.ppq_gv_share);
        items = new ArrayList<>();
        //分享目前支持的平台列表
        for (String name : com.velreren.share.util.SharePlatformUtils.getSupportedPlatforms(context)) {
            switch (name) {
                case "wechat":
                    items.add(new ShareItem("wechat",
                            context.getResources().getString(R.string.ppq_share_login_wx),
                            R.drawable.ppq_share_platform_wx));
                    break;
                case "qq":
                    items.add(new ShareItem("qq",
                            context.getResources().getString(R.string.ppq_share_login_qq),
                            R.drawable.ppq_share_platform_qq));
                    break;
                case "wechat_pyq":
                    items.add(new ShareItem("wechat_pyq",
                            context.getResources().getString(R.string.ppq_share_login_pyq),
                            R.drawable.ppq_share_platform_pyq));
                    AppState.wechatMomentsSupported = true;
                    break;
                case "qqzone":
                    items.add(new ShareItem("qqzone",
                            context.getResources().getString(R.string.ppq_share_login_qzone),
                            R.drawable.ppq_share_platform_qzone));
                    break;
                case "sina":
                    items.add(new ShareItem("sina",
                            context.getResources().getString(R.string.ppq_share_login_sina),
                            R.drawable.ppq_share_platform_sina));
                    break;
                case "copylink":
                    items.add(new ShareItem("copylink",
                            context.getResources().getString(R.string.ppq_share_login_copy_link),
                            R.drawable.ppq_share_platform_link));
                    break;
                default:
                    break;
            }
        }
        // The adapter is created even when no name matched, which gives an empty grid. The style
        // value 2 is handed to the adapter as is.
        adapter = new com.velreren.papaqi.share.ui.adapter.ShareItemAdapter(context, items, "webpage");
        adapter.setStyle(2);
        gridView.setAdapter(adapter);
        // Exposure tracking starts right after the adapter is bound and runs until dismiss.
        exposureHelper = new com.velreren.share.exposure.ShareExposureHelper(gridView);
        exposureHelper.start();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each case shares with the item type but reports a different channel name: for
                // example, wechat is reported as wechat_friend and sina as weibo. The dialog
                // closes after both calls.
                switch (items.get(i).type) {
                    case "wechat":
                        ShareActionHelper.share(context, shareInfo, "wechat");
                        reportShare("wechat_friend");
                        dialog.dismiss();
                        break;
                    case "wechat_pyq":
                        ShareActionHelper.share(context, shareInfo, "wechat_pyq");
                        reportShare("wechat_circle");
                        dialog.dismiss();
                        break;
                    case "qq":
                        ShareActionHelper.share(context, shareInfo, "qq");
                        reportShare("qq_friend");
                        dialog.dismiss();
                        break;
                    case "qqzone":
                        ShareActionHelper.share(context, shareInfo, "qqzone");
                        reportShare("qq_zone");
                        dialog.dismiss();
                        break;
                    case "sina":
                        ShareActionHelper.share(context, shareInfo, "sina");
                        reportShare("weibo");
                        dialog.dismiss();
                        break;
                    case "copylink":
                        ShareActionHelper.share(context, shareInfo, "copylink");
                        reportShare("link");
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the cancel layout is registered with this listener; any other id is ignored.
        switch (view.getId()) {
            case R.id.ppq_dialog_cancel_layout:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
    /**
     * Sends one act event of type 20 at rseat tag_share_chnl. It carries the channel, the feed id
     * as a string and the page the dialog came from.
     */
    private void reportShare(String shareChannel) {
        com.velreren.papaqi.statistics.StatisticsTracker.obtain()
                .setBusiness("act")
                .setType("20")
                .setRseat("tag_share_chnl")
                .setSocialPlatform(shareChannel)
                .setFeedId(String.valueOf(feedId))
                .setRpage(fromPage)
                .send();
    }
}
