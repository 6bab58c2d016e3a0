/*
 * Singleton that sends messages on one worker thread and reports each outcome to one listener.
 * sendMessage marks a message SENDING, sends it, then marks it SENT or FAILED. A failed message
 * that has an id is kept in a map until updateCacheAckId or modifySendStatus marks it SENT. After
 * a login, HCLogin calls resendSendingMessages, which asks the listener for the messages still
 * sending and sends those not yet confirmed.
 */
package com.iqiyi.hcim.core.im;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.utils.L;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends messages one by one and tells the listener each outcome. A message whose ack did not come
 * in time is reported FAILED and kept: an ack that comes later makes it SENT.
 */
public enum HCSender {
    INSTANCE;

    /**
     * Set by build; while it is null, outcomes are not reported and nothing is resent.
     */
    private OnSendListener listener;
    /**
     * Message id to message, for sends that threw. It is concurrent because the worker adds
     * entries while callers remove them.
     */
    private final Map<String, BaseMessage> unacked = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface OnSendListener {
        void onMessageSent(BaseMessage message);

        List<BaseMessage> getSortedSendingMessages();

        boolean isMessageSent(String messageId);
    }

    public static HCSender getInstance() {
        return INSTANCE;
    }

    public void build(OnSendListener listener) {
        this.listener = listener;
    }

    public void sendMessage(final BaseMessage message) {
        // Set on the caller's thread before queuing, so the message shows as sending while it
        // waits.
        message.setSendStatus(BaseMessage.SendStatus.SENDING);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Connector.INSTANCE.sendBaseMessage(message);
                    message.setSendStatus(BaseMessage.SendStatus.SENT);
                } catch (Exception e) {
                    L.w("HCSender " + message.getMessageId() + ": " + e);
                    message.setSendStatus(BaseMessage.SendStatus.FAILED);
                    // A message without an id could never be found by an ack, so only messages
                    // with an id are kept.
                    if (message.getMessageId() != null) unacked.put(message.getMessageId(), message);
                }
                // Runs on both paths, so the listener hears each send's outcome once.
                notifySent(message);
            }
        });
    }

    /**
     * After a login: what the business still holds as sending goes out again, in its order.
     */
    void resendSendingMessages() {
        if (listener == null) return;
        List<BaseMessage> messages = listener.getSortedSendingMessages();
        if (messages == null) return;
        for (BaseMessage message : messages) {
            // Messages the listener already counts as sent are skipped, so an ack that came in
            // meanwhile does not cause a second send. Each one is queued again through
            // sendMessage, so the single thread keeps the listed order.
            if (!listener.isMessageSent(message.getMessageId())) sendMessage(message);
        }
    }

    public void updateCacheAckId(String messageId) {
        // remove makes the SENT report happen at most once per id; ids of sends that never failed
        // are ignored.
        BaseMessage message = messageId == null ? null : unacked.remove(messageId);
        if (message != null) {
            message.setSendStatus(BaseMessage.SendStatus.SENT);
            notifySent(message);
        }
    }

    public void modifySendStatus(String messageId, BaseMessage.SendStatus status) {
        BaseMessage message = messageId == null ? null : unacked.get(messageId);
        if (message == null) return;
        message.setSendStatus(status);
        // Only SENT takes the message out of the map; any other status leaves it waiting for an
        // ack. No listener call is made here.
        if (status == BaseMessage.SendStatus.SENT) unacked.remove(messageId);
    }

    private void notifySent(BaseMessage message) {
        if (listener != null) listener.onMessageSent(message);
    }
}
