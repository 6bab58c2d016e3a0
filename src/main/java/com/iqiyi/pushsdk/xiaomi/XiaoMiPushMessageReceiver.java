/*
 * Turns Xiaomi push callbacks into broadcasts inside this app and records the registration ID.
 * Pass-through messages, notification arrivals and notification clicks each go through
 * preParseMiPushMessage, which keeps the content only when it is non-blank. Non-empty results are
 * rebroadcast under one of three actions, each tagged type "2" and restricted to this app's
 * package. Command results are matched by command name. Only a successful "register" changes
 * state, saving its first argument to preferences; every other outcome is only logged.
 */
package com.iqiyi.pushsdk.xiaomi;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.pushsdk.PushUtils;
import com.iqiyi.pushsdk.log.PushLogger;
import com.iqiyi.pushsdk.prefs.PushPreferences;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaoMiPushMessageReceiver extends PushMessageReceiver
{

    public static final String TAG = "XiaoMiPushMessageReceive";


    //透传消息到达的时候
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message)
    {
        PushLogger.log(TAG, "onReceivePassThroughMessage is called. ", message.toString());
        // Blank content comes back as "" and is dropped below rather than broadcast.
        String content = preParseMiPushMessage(context, message);
        if (PushUtils.isEmpty(content))
        {
            PushLogger.log(TAG, "onReceivePassThroughMessage content is empty");
        } else
        {
            sendPushMsg(context, content);
        }
    }

    //通知被点击的时候
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message)
    {
        PushLogger.log(TAG, "onNotificationMessageClicked is called. " + message.toString());
        // Same parsing as pass-through; only the broadcast action differs.
        String content = preParseMiPushMessage(context, message);
        if (PushUtils.isEmpty(content))
        {
            PushLogger.log(TAG, "onNotificationMessageClicked content is empty");
        } else
        {
            sendNotificationMsgClick(context, content);
        }
    }

    //解析小米的content
    private String preParseMiPushMessage(Context context, MiPushMessage message)
    {
        // context is not used; "" is returned for blank content.
        String content = "";
        // The trim only decides whether the content counts as blank. The untrimmed content is
        // returned, so "  x " passes through with its spaces.
        if (!PushUtils.isEmpty(message.getContent().trim()))
        {
            content = message.getContent();
        }
        return content;
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message)
    {
        PushLogger.log(TAG, "onNotificationMessageArrived is called. " + message.toString());
        String content = preParseMiPushMessage(context, message);
        if (PushUtils.isEmpty(content))
        {
            PushLogger.log(TAG, "onNotificationMessageArrived content is empty");
        } else
        {
            // Arrivals get their own action, so receivers can react to a displayed notification
            // apart from a click.
            sendNotificationMsgArrived(context, content);
        }
    }

    /**
     * 用来接收客户端向服务器发送命令后的响应结果。
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message)
    {
        PushLogger.log(TAG, "onCommandResult is called. ", message.toString());
        // The command string is compared against literal names in the chain below; anything
        // unmatched falls through to the last branch.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Yields the first argument, or null when the list is missing or empty. For "register",
        // this is the ID that gets saved.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        PushLogger.log("TAG", "cmdArg1: ", cmdArg1);
        /*
         * 注册结果
         */
        if ("register".equals(command))
        {
            // Every branch treats result code 0 as success.
            if (message.getResultCode() == 0L)
            {
                // On success the first argument is persisted as the Xiaomi user ID; on failure
                // nothing is saved.
                PushLogger.log(TAG, "COMMAND_REGISTER success: ", cmdArg1);
                //保存小米推送用户ID
                PushPreferences.save(context, "xiaoMiPushUserID", cmdArg1, false, "4");
            } else
            {
                PushLogger.log(TAG, "COMMAND_REGISTER failed: ", message.getReason());
            }
            /*
             * 为别名设置的结果做处理
             */
        } else if ("set-alias".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                PushLogger.log(TAG, "COMMAND_SET_ALIAS success: ", cmdArg1);
            } else
            {
                PushLogger.log(TAG, "COMMAND_SET_ALIAS failed: ", message.getReason());
            }
            /*
             * 为别名取消结果做处理
             */
        } else if ("unset-alias".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                PushLogger.log(TAG, "COMMAND_UNSET_ALIAS success: ", cmdArg1);
            } else
            {
                PushLogger.log(TAG, "COMMAND_UNSET_ALIAS failed: ", message.getReason());
            }
            /*
             * 为账号设置结果做处理
             */
        } else if ("set-account".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                PushLogger.log(TAG, "COMMAND_SET_ACCOUNT success: ", cmdArg1);
            } else
            {
                PushLogger.log(TAG, "COMMAND_SET_ACCOUNT failed: ", message.getReason());
            }
            /*
             * 为账号取消设置结果做处理
             */
        } else if ("unset-account".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                PushLogger.log(TAG, "COMMAND_UNSET_ACCOUNT success: ", cmdArg1);
            } else
            {
                PushLogger.log(TAG, "COMMAND_UNSET_ACCOUNT failed: ", message.getReason());
            }
        } else if ("subscribe-topic".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                PushLogger.log(TAG, "COMMAND_SUBSCRIBE_TOPIC success: ", cmdArg1);
            } else
            {
                PushLogger.log(TAG, "COMMAND_SUBSCRIBE_TOPIC failed: ", message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                PushLogger.log(TAG, "COMMAND_UNSUBSCRIBE_TOPIC success: ", cmdArg1);
            } else
            {
                PushLogger.log(TAG, "COMMAND_UNSUBSCRIBE_TOPIC failed: ", message.getReason());
            }
        } else if ("accept-time".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                // Only accept-time reads a second argument; it is logged as cmdArg1~cmdArg2, or
                // null when absent.
                String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
                PushLogger.log(TAG, "COMMAND_SET_ACCEPT_TIME success: ", cmdArg1, "~", cmdArg2);
            } else
            {
                PushLogger.log(TAG, "COMMAND_SET_ACCEPT_TIME failed: ", message.getReason());
            }
        } else
        {
            // Unrecognized commands log only the reason, whatever the result code.
            PushLogger.log(TAG, "else: ", message.getReason());
        }
    }

    /**
     * 用来接收客户端向服务器发送注册命令后的响应结果。
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message)
    {
        // Only logs; the registration ID is stored in onCommandResult instead.
        PushLogger.log(TAG, "onReceiveRegisterResult is called. ", message.toString());
    }

    /**
     * 接收服务器推送的消息
     */
    @Override
    public void onReceiveMessage(Context context, MiPushMessage message)
    {
        // Only logs; delivery is handled in the other message callbacks.
        PushLogger.log(TAG, "onReceiveMessage is called. ", message.toString());
    }

    public void sendPushMsg(Context context, String msg)
    {
        PushLogger.log(TAG, "sendPushMsg = " + msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG");
        intent.putExtra("msg", msg);
        // Type "2" marks Xiaomi as the source, against "3" in the Huawei receiver; the action is
        // shared with it.
        intent.putExtra("type", "2");
        // Restricts delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void sendNotificationMsgArrived(Context context, String msg)
    {
        PushLogger.log(TAG, "sendNotificationMsgArrived = " + msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_arrived");
        intent.putExtra("msg", msg);
        intent.putExtra("type", "2");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void sendNotificationMsgClick(Context context, String msg)
    {
        PushLogger.log(TAG, "sendNotificationMsgClick = " + msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        intent.putExtra("msg", msg);
        // This click action is the same one the Huawei receiver uses, so only the type extra
        // distinguishes the source.
        intent.putExtra("type", "2");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
