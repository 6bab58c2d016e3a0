/*
 * A static in-memory list of chat messages, fed by received and sent SDK messages, that the UI
 * reads as copies. add is synchronized so the duplicate check and the append happen as one step.
 * The CopyOnWriteArrayList lets getMessages copy the list without taking that lock. init empties
 * the list, and every change is followed by a call to the current listener.
 */
package com.iqiyi.x_imsdk.core.message;

import android.text.TextUtils;

import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.ReceiptMessage;
import com.iqiyi.x_imsdk.core.entity.common.CommonMessageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat messages of the current session, received and sent, in the order they came, one row a
 * message id (a resent one is not added again); received ones are unread. The listener, if any,
 * hears of each change, on the thread that made it.
 */
public final class MessageStore {

    public interface Listener {
        void onMessagesChanged();
    }

    private static final List<CommonMessageEntity> messages = new CopyOnWriteArrayList<>();
    private static volatile Listener listener;

    private MessageStore() {
    }

    public static void setListener(Listener messagesListener) {
        listener = messagesListener;
    }

    public static void init() {
        // Clearing the list also tells the listener, so any list on screen is emptied too.
        messages.clear();
        notifyChanged();
    }

    /**
     * Chat messages only: commands, notices and receipts are not stored.
     */
    public static boolean isSupported(BaseMessage message) {
        return message != null && !(message instanceof BaseCommand) && !(message instanceof BaseNotice)
                && !(message instanceof ReceiptMessage);
    }

    public static void onMessageReceived(BaseMessage message) {
        // Received messages go in as unread. A message that fails isSupported is dropped without
        // notice.
        if (isSupported(message)) add(new CommonMessageEntity(message, false));
    }

    /**
     * A sent message joins the list once the service took it.
     */
    public static void notifyMessageSent(BaseMessage message) {
        // Only a message whose status is SENT is added, and it goes in as read; any other status
        // leaves the list unchanged.
        if (message.getSendStatus() == BaseMessage.SendStatus.SENT) {
            add(new CommonMessageEntity(message, true));
        }
    }

    public static ArrayList<CommonMessageEntity> getMessages() {
        // Returns a snapshot: later changes to the store do not appear in it, and edits to it do
        // not reach the store.
        return new ArrayList<>(messages);
    }

    /**
     * Locking on the class means two threads adding the same id cannot both get past the scan.
     */
    private static synchronized void add(CommonMessageEntity message) {
        String id = message.getMessageId();
        for (CommonMessageEntity kept : messages) {
            // A message with a null or empty id never matches anything, so every such message is
            // added, even a repeated one.
            if (!TextUtils.isEmpty(id) && id.equals(kept.getMessageId())) return;
        }
        messages.add(message);
        notifyChanged();
    }

    private static void notifyChanged() {
        Listener current = listener;
        if (current != null) current.onMessagesChanged();
    }
}
