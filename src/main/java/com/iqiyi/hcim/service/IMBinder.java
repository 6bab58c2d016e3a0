/*
 * Binder that carries three callback objects from the service side to whoever binds to it. Each
 * setter stores one and returns this for chaining, and a getter returns null until its setter is
 * called.
 */
package com.iqiyi.hcim.service;

import android.os.Binder;

import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseError;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.service.conn.ImConnectionCallback;

import java.util.List;

public class IMBinder extends Binder {

    /**
     * Each field holds the last object passed to its setter, including null.
     */
    private ImCallback imCallback;
    private ImNewFeatureCallback imNewFeatureCallback;
    private ImConnectionCallback imConnectionCallback;

    public ImCallback getImCallback() {
        return imCallback;
    }

    /**
     * Returns this, so setters can be chained in one expression.
     */
    public IMBinder setImCallback(ImCallback imCallback) {
        this.imCallback = imCallback;
        return this;
    }

    public ImNewFeatureCallback getImNewFeatureCallback() {
        return imNewFeatureCallback;
    }

    public IMBinder setImNewFeatureCallback(ImNewFeatureCallback imNewFeatureCallback) {
        this.imNewFeatureCallback = imNewFeatureCallback;
        return this;
    }

    public ImConnectionCallback getImConnectionCallback() {
        return imConnectionCallback;
    }

    public IMBinder setImConnectionCallback(ImConnectionCallback imConnectionCallback) {
        this.imConnectionCallback = imConnectionCallback;
        return this;
    }

    /**
     * Callbacks for chat messages, user conflicts and the sent state of messages looked up by
     * message id.
     */
    public interface ImCallback {
        //收到消息
        boolean onMessageReceive(BaseMessage hcChatMessage);

        //用户冲突
        void onUserConflict();

        //该msgId的消息是否已发送
        boolean isMessageSent(String msgId);

        //msg发送成功
        void onMessageSent(BaseMessage hcChatMessage);

        //获取排序后的发送中消息
        List<BaseMessage> getSortedSendingMessages();

    }

    /**
     * Callbacks for commands, errors, message acks and notices; the boolean results of the receive
     * methods are decided by the implementer.
     */
    public interface ImNewFeatureCallback {

        //收到command
        boolean onCommandReceive(BaseCommand command);

        //收到错误
        void onErrorReceive(BaseError error);

        /* handle message ack */
        void onMessageAckReceive(String ack);

        /* handle notice */
        boolean onNoticeReceive(BaseNotice notice);
    }
}
