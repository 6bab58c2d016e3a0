/*
 * Share dialog for a feed video. It gives the base's platform row a video adapter and adds a
 * second row of video actions: reaction, picture, copy link, download, and delete or report. The
 * constructor stores the feed, builds a video ShareInfo that knows whether the viewer owns the
 * feed, and calls show. In the base, show runs initViews, then createAdapter and addItems. Item
 * clicks share through ShareActionHelper, open other screens via ProfileNavigator, start a
 * download through the VideoDownloader singleton, or post a delete message through DataReact.
 * Every handled item closes the dialog afterwards.
 */
package com.velreren.papaqi.share.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velreren.papaqi.PPQHomeActivity;
import com.velreren.papaqi.R;
import com.velreren.papaqi.cloudcontrol.CloudControlConfig;
import com.velreren.papaqi.http.entity.FeedDetailEntity;
import com.velreren.papaqi.http.url.UrlBuilder;
import com.velreren.papaqi.login.LoginManager;
import com.velreren.papaqi.material.http.entity.ReactionMaterialEntity;
import com.velreren.papaqi.share.VideoDownloader;
import com.velreren.papaqi.share.action.ShareActionHelper;
import com.velreren.papaqi.statistics.StatisticsTracker;
import com.velreren.papaqi.ui.activity.FeedListActivity;
import com.velreren.papaqi.ui.view.FeedVideoReportDialog;
import com.velreren.papaqi.utils.ContextUtils;
import com.velreren.papaqi.utils.DialogBuilder;
import com.velreren.papaqi.utils.HashUtils;
import com.velreren.papaqi.utils.LogUtils;
import org.velreren.basecore.utils.PermissionUtil;
import com.velreren.papaqi.utils.ProfileNavigator;
import org.velreren.basecore.widget.ToastUtils;
import com.velreren.papaqi.utils.storage.DataLoader;

import org.iqiyi.datareact.DataReact;
import org.iqiyi.datareact.ReactData;

/**
 * The feed and the page are held as fields so that addItems and its click handler can read them;
 * both are assigned in the constructor before show.
 */
public class VideoShareDialog extends ShareDialogBase {
    /**
     * Tag for the log written when storage permission cannot be requested.
     */
    public static final String TAG2 = VideoShareDialog.class.getSimpleName();
    private FeedDetailEntity feed;
    private long feedId;
    /**
     * A new report dialog is made on each report click and stays referenced after the share dialog
     * closes.
     */
    private FeedVideoReportDialog reportDialog;
    /**
     * Decides whether delete is offered, and is attached as the source of the delete message.
     */
    private String fromPage;

    /**
     * Fields must be set before show, because show triggers addItems, which reads feed and
     * fromPage. A null feed fails at getFeedId.
     */
    public VideoShareDialog(Context context, FeedDetailEntity feed, String fromPage) {
        this.context = context;
        this.feed = feed;
        this.fromPage = fromPage;
        feedId = feed.getFeedId();
        // The boolean compares the feed's user id with the logged-in id converted by
        // HashUtils.toLong, which marks the viewer's own video. The page URL gets share parameters
        // that include the feed id.
        shareInfo = com.velreren.papaqi.share.ShareInfo.createForVideo(context, feed.getUserId() == HashUtils.toLong(LoginManager.getUserId()), feed.getNickname(), feed.getDescription(),
                feed.getCoverUrl(), feed.getShareImageUrl(), UrlBuilder.appendShareUrlParams(feed.getPageUrl(), feed.getFeedId()), "video", feed.getFeedId(), feed.getExtraInfo());
        show();
    }
    @Override
    public void addItems() {
        // Reaction is offered only when cloud config is absent or has the feature enabled, and the
        // feed also has a reaction URL.
        if ((!CloudControlConfig.hasConfig() || CloudControlConfig.config.isFeatureEnabled()) && !TextUtils.isEmpty(feed.getReactionUrl())) {
            otherItems.add(new ShareItem("follow_react",
                    context.getResources().getString(R.string.ppq_share_follow_react),
                    R.drawable.ppq_share_follow_react));
        }
        // Picture and copy link are always added, so this row is never empty.
        otherItems.add(new ShareItem("generate_picture",
                context.getResources().getString(R.string.ppq_share_generate_pic),
                R.drawable.ppq_share_generate_pic_bg));
        otherItems.add(new ShareItem("copylink",
                context.getResources().getString(R.string.ppq_share_login_copy_link),
                R.drawable.ppq_share_platform_link));
        // Download is listed under the same cloud check; whether it is enabled is set on the
        // adapter at the end.
        if (!CloudControlConfig.hasConfig() || CloudControlConfig.config.isFeatureEnabled()) {
                otherItems.add(new ShareItem("download_video",
                        context.getResources().getString(R.string.ppq_share_download_video),
                        R.drawable.ppq_share_platform_download));
        }
        // A logged-in owner viewing from outside the two feed list fragments gets delete, and a
        // non-owner gets report. An owner on either fragment gets neither; for example, on their
        // own video from FollowFeedListFragment, only the earlier items show.
        if (LoginManager.isLogin() && feed.getUserId() == HashUtils.toLong(LoginManager.getUserId()) &&
                !fromPage.equals("FollowFeedListFragment") && !fromPage.equals("RecommendFeedListFragment")) {
            otherItems.add(new ShareItem("delete_video",
                    context.getResources().getString(R.string.ppq_share_delete_video),
                    R.drawable.ppq_share_delete_video));
        } else if (feed.getUserId() != HashUtils.toLong(LoginManager.getUserId())) {
            otherItems.add(new ShareItem("report_video",
                    context.getResources().getString(R.string.ppq_share_report_video),
                    R.drawable.ppq_share_report_video));
        }
        otherAdapter = new com.velreren.papaqi.share.ui.adapter.ShareItemAdapter(context, otherItems, "video");
        otherListView.setAdapter(otherAdapter);
        otherExposureHelper = new com.velreren.share.exposure.ShareExposureHelper(otherListView);
        // Exposure tracking for this row starts 300 ms later, through the view's UI thread queue,
        // rather than at once.
        otherListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                otherExposureHelper.start();
            }
        }, 300L);
        otherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions index otherItems in insertion order, so the order of the adds above
                // decides which action a cell runs.
                switch (otherItems.get(i).type) {
                    case "follow_react":
                        ReactionMaterialEntity reactMaterialEntity = new ReactionMaterialEntity();
                        reactMaterialEntity.setId(-99L);
                        reactMaterialEntity.setCoverUrl(feed.getThumbnailUrl());
                        reactMaterialEntity.setDuration((int) feed.getDuration());
                        // Megabytes become bytes by multiplying by 1048576, and the result is cast
                        // to int; for example, a size of 2 gives 2097152.
                        reactMaterialEntity.setFileSize((int) (feed.getVideoSizeMb() * 1048576L));
                        reactMaterialEntity.setVideoUrl(feed.getReactionUrl());
                        // The title is the nickname followed by a material suffix, or a default
                        // title when the nickname is empty.
                        reactMaterialEntity.setTitle(!TextUtils.isEmpty(feed.getNickname()) ? feed.getNickname() + context.getString(R.string.ppq_feed_material) :
                                context.getString(R.string.ppq_feed_material_default));
                        reactMaterialEntity.setMaterialInfo(feed.getMaterialInfo());
                        Bundle bundle = new Bundle();
                        // The entity travels to the reaction screen in a Bundle under
                        // reactionMaterialEntityKey. This case sends no statistics event.
                        bundle.putParcelable("reactionMaterialEntityKey", reactMaterialEntity);
                        ProfileNavigator.openReaction(context, bundle);
                        dialog.dismiss();
                        break;
                    case "generate_picture":
                        // The picture screen needs an Activity, which is resolved from the
                        // context.
                        ProfileNavigator.openGeneratePicture(ContextUtils.getActivity((Object) context), feed);
                        reportShare("pic");
                        dialog.dismiss();
                        break;
                    case "copylink":
                        ShareActionHelper.share(context, shareInfo, "copylink");
                        reportShare("copylink");
                        dialog.dismiss();
                        break;
                    case "download_video":
                        // Without a download URL only a toast shows; with one, storage permission
                        // is checked first.
                        if (TextUtils.isEmpty(feed.getDownloadUrl())) {
                            ToastUtils.show(context, R.string.feed_video_can_not_download_tip, Toast.LENGTH_SHORT);
                        } else {
                            String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                            if (!PermissionUtil.hasPermissions(context, permissions)) {
                                // Only the home and feed list activities can request the
                                // permission. From any other host the failure is logged and a
                                // toast is shown.
                                if (ContextUtils.getActivity((Object) context) instanceof PPQHomeActivity) {
                                    ((PPQHomeActivity) ContextUtils.getActivity((Object) context)).requestStoragePermission();
                                } else if (ContextUtils.getActivity((Object) context) instanceof FeedListActivity) {
                                    ((FeedListActivity) ContextUtils.getActivity((Object) context)).requestStoragePermission();
                                } else {
                                    LogUtils.e(TAG2, "download permisson can't request");
                                    ToastUtils.show(context, R.string.ppq_request_permission_tips, Toast.LENGTH_SHORT);
                                }
                            } else {
                                // One download at a time: while the singleton is busy, a toast
                                // shows instead of a new task. Otherwise the feed id and URL are
                                // stored through DataLoader before the task starts.
                                if (VideoDownloader.getInstance().isDownloading()) {
                                    ToastUtils.show(context, R.string.feed_video_downloading_tip, Toast.LENGTH_SHORT);
                                } else {
                                    DataLoader.saveDownloadFeedId(context, feed.getFeedId());
                                    DataLoader.saveDownloadUrl(context, feed.getDownloadUrl());
                                    VideoDownloader.getInstance().createTask(feed.getDownloadUrl(), feed.getFeedId()).start();
                                }
                                // Reported whenever permission is already granted, even when the
                                // download was refused because another was running.
                                reportShare("download_video");
                            }
                        }
                        // Closes the share dialog on every download path, including the toast and
                        // permission cases.
                        dialog.dismiss();
                        break;
                    case "delete_video":
                        // The confirmation cannot be cancelled. Button 0 is delete and button 1 is
                        // cancel, which has no case and so does nothing.
                        new DialogBuilder.Builder().setCancelable(false).setShowTitle(true).setMessage(context.getResources().getString(R.string.ppq_confirm_delete_feed)).setTitle(context.getResources().getString(R.string.ppq_dialog_description))
                        .setButtonTexts(new String[]{context.getResources().getString(R.string.ppq_delete_feed), context.getResources().getString(R.string.ppq_cancel)})
                        .setButtonColors(new int[]{context.getResources().getColor(R.color.ppq_confirm_dialog_left_color_666666), context.getResources().getColor(R.color.ppq_color_FFD924)})
                        .setButtonBold(new boolean[]{false, true}).setOnClickListener(new DialogBuilder.DialogClickListener() {
                            @Override
                            public void onClick(Context context, int which) {
                                switch (which) {
                                    case 0:
                                        // Posts a delete_feed_in_share_dialog message carrying the
                                        // feed and the page; removal is left to whoever observes
                                        // that message.
                                        ReactData message = new ReactData<>("delete_feed_in_share_dialog");
                                        message.setData(feed);
                                        message.setSource(fromPage);
                                        DataReact.post(message);
                                        break;
                                }
                            }
                        }).show(context);
                        // The share dialog closes right after the confirmation opens, without
                        // waiting for the choice.
                        dialog.dismiss();
                        break;
                    case "report_video":
                        // Uses the numeric feedId stored at construction.
                        reportDialog = new FeedVideoReportDialog(context, feedId);
                        reportDialog.show();
                        dialog.dismiss();
                        break;
                }
            }
        });
        // Tells the adapter whether a download URL exists, after the adapter has been bound to the
        // list.
        if (TextUtils.isEmpty(feed.getDownloadUrl())) {
            otherAdapter.setDownloadEnabled(false);
        } else {
            otherAdapter.setDownloadEnabled(true);
        }
    }



    @Override
    public void createAdapter() {
        // Uses the video variant of the adapter for the platform row; the base calls this only
        // when platforms exist.
        platformAdapter = new com.velreren.papaqi.share.ui.adapter.ShareItemAdapter(context, platformItems, "video");
    }


    @Override
    public void reportShare(String shareChannel) {
        // Sends an act event of type 20 at rseat share_chnl, with the channel and the feed id as
        // the qipu id. Unlike the grid dialog, it sends no page.
        StatisticsTracker.obtain()
                .setBusiness("act")
                .setType("20")
                .setRseat("share_chnl")
                .setSocialPlatform(shareChannel)
                .setQipuId(String.valueOf(feedId))
                .send();
    }
}
