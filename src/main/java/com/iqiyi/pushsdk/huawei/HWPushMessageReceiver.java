/*
 * Bridges Huawei push events into broadcasts inside this app. The token callback stores the
 * URI-encoded token in preferences. Pass-through payloads are decoded as UTF-8 and rebroadcast
 * with action PUSH_MSG. Notification extras passed to the static handleExtraMessage are reduced to
 * the last array entry's content and rebroadcast as a notification click. Every broadcast is
 * limited to the app's own package and carries type "3", unlike the Xiaomi receiver's "2".
 */
package com.iqiyi.pushsdk.huawei;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.iqiyi.pushsdk.PushUtils;
import com.iqiyi.pushsdk.log.PushLogger;
import com.iqiyi.pushsdk.prefs.PushPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class HWPushMessageReceiver extends PushEventReceiver
{
    private static final String TAG = "HwPushMessageReceiver";

    @Override
    public void onToken(Context context, String token, Bundle extras)
    {
        // belongId is used only in the log line below.
        String belongId = extras.getString("belongId");
        PushLogger.log(TAG, "onToken: 获取token和belongId成功，token = ", token,
                      ",belongId = ", belongId);

        // 保存华为推送用户ID
        PushPreferences.save(context, "huaweiPushUserID", Uri.encode(token), false, "5");

        // 判断token是否为空
        if (token.isEmpty())
        {
            // An empty token is only logged here; nothing is retried.
            PushLogger.log(TAG, "onToken failed, can't get valid token");
        }
    }

    // 该部分为推送透传消息
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle)
    {
        // Decoding and broadcasting share one try, so any failure is printed and the method still
        // reaches the return below.
        try
        {
            // This String constructor declares UnsupportedEncodingException, which is one reason
            // the try is needed.
            String content = new String(msg, "UTF-8");

            PushLogger.log(TAG, "onPushMsg 收到一条Push消息： ", content);
            // Empty content is logged and not broadcast.
            if (PushUtils.isEmpty(content))
            {
                PushLogger.log(TAG, "onPushMsg content is empty");
            } else
            {
                PushLogger.log(TAG, "send msg to unireceiver!");
                //在本应用内广播，类型为3
                sendPushMsg(context, content);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Returns false on every path, including after a successful broadcast.
        return false;
    }

    // 取JSON数组中最后一项的content
    private static String preParseHuawei(String msg)
    {
        // Stays empty when the input does not parse as a JSON array or the array has no elements.
        String content = "";
        try
        {
            JSONArray jsonArray = new JSONArray(msg);
            if (jsonArray != null)
            {
                int length = jsonArray.length();
                // Each element overwrites content, so only the last one counts. For example,
                // [{"content":"a"},{"content":"b"}] yields "b", and [{"content":"a"},{}] yields ""
                // because isNull treats a missing key like JSON null.
                for (int i = 0; i < length; i++)
                {
                    // getJSONObject throws if an element is not an object; the catch then returns
                    // whatever earlier elements left in content.
                    if (jsonArray.getJSONObject(i).isNull("content"))
                    {
                        content = "";
                    } else
                    {
                        content = jsonArray.getJSONObject(i).optString("content");
                    }
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return content;
    }

    //解析通知附加消息，按通知点击广播出去
    public static void handleExtraMessage(Context context, String msg)
    {
        String content = preParseHuawei(msg);
        PushLogger.log(TAG, "收到通知附加消息： ", content);
        // Unlike onPushMsg, there is no empty check here, so an empty content is still broadcast
        // as a click.
        sendNotificationMsgClick(context, content);
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras)
    {
        PushLogger.log(TAG, "onEvent is ", event, ", extras = ", extras);
        // Delegates after logging so the base class's own event handling still runs.
        super.onEvent(context, event, extras);
    }

    public static void sendPushMsg(Context context, String msg)
    {
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG");
        intent.putExtra("msg", msg);
        intent.putExtra("type", "3");
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendNotificationMsgClick(Context context, String msg)
    {
        PushLogger.log(TAG, "sendNotificationMsgClick = " + msg);
        Intent intent = new Intent();
        // The extras match sendPushMsg; only the action differs, which is how receivers tell a
        // click from a pass-through message.
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        intent.putExtra("msg", msg);
        intent.putExtra("type", "3");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
