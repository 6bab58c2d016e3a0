/*
 * Dispatches on the platform string: copylink writes the link to the clipboard and shows a toast;
 * the two WeChat kinds build a web page message from ShareInfo and send it through the WeChat API;
 * any other string does nothing.
 */
package com.velreren.papaqi.share.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velreren.papaqi.R;
import com.velreren.papaqi.share.ShareInfo;
import org.velreren.basecore.widget.ToastUtils;

/**
 * Shares to one platform: "copylink" puts the link on the clipboard; "wechat" and "wechat_pyq"
 * send the page to WeChat (chat or Moments) through its SDK. The other platforms have no SDK here
 * and are never offered (SharePlatformUtils).
 */
public class ShareActionHelper {

    static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    public static void share(Context context, ShareInfo info, String platform) {
        if ("copylink".equals(platform)) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label only describes the clip; the clipboard content is the link text.
            clipboard.setPrimaryClip(ClipData.newPlainText("share_link", info.link));
            ToastUtils.show(context, R.string.ppq_comment_copy_success);
        } else if ("wechat".equals(platform) || "wechat_pyq".equals(platform)) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = info.link;
            WXMediaMessage message = new WXMediaMessage(page);
            message.title = info.title;
            message.description = info.content;
            SendMessageToWX.Req request = new SendMessageToWX.Req();
            // The current time serves as the transaction tag, so requests sent in different
            // milliseconds carry different ids.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.message = message;
            // wechat goes to a chat, and wechat_pyq goes to the Moments timeline.
            request.scene = "wechat".equals(platform) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            WXAPIFactory.createWXAPI(context, WECHAT_APP_ID).sendReq(request);
        }
    }
}
