package com.iqiyi.x_imsdk.core.message;

import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.ReceiptMessage;
import com.iqiyi.x_imsdk.core.entity.common.CommonMessageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat messages of this run, received and sent, in the order they came; received ones are
 * unread.
 */
public final class MessageStore {

    private static final List<CommonMessageEntity> messages = new CopyOnWriteArrayList<>();

    private MessageStore() {
    }

    public static void init() {
        messages.clear();
    }

    /**
     * Chat messages only: commands, notices and receipts are not stored.
     */
    public static boolean isSupported(BaseMessage message) {
        return message != null && !(message instanceof BaseCommand) && !(message instanceof BaseNotice)
                && !(message instanceof ReceiptMessage);
    }

    public static void onMessageReceived(BaseMessage message) {
        if (isSupported(message)) messages.add(new CommonMessageEntity(message, false));
    }

    /**
     * A sent message joins the list once the service took it.
     */
    public static void notifyMessageSent(BaseMessage message) {
        if (message.getSendStatus() == BaseMessage.SendStatus.SENT) {
            messages.add(new CommonMessageEntity(message, true));
        }
    }

    public static ArrayList<CommonMessageEntity> getMessages() {
        return new ArrayList<>(messages);
    }
}
