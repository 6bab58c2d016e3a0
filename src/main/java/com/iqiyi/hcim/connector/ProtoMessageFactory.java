/*
 * Maps between the SDK's entity classes and the nano protobuf packet types, in both directions.
 * Outgoing builders give each packet an mId and pass every string field through nonNull. A wrap
 * overload then puts the packet into the one QYOneMessage envelope field that matches its type.
 * Incoming packets become entities again through the from methods. The class keeps no state; only
 * the toMessage, toCommand and toNotice builders write back into the entity they are given.
 */
package com.iqiyi.hcim.connector;

import android.text.TextUtils;

import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseError;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.ConflictError;
import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.entity.KickoffCommand;
import com.iqiyi.hcim.entity.QueryCommand;
import com.iqiyi.hcim.entity.RevokeCommand;
import com.iqiyi.hcim.entity.UploadCommand;
import com.iqiyi.hcim.entity.UserEntity;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QAuth;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QCommand;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QError;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QLogout;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QMessage;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QMessageResponse;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QNegotiation;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QNotice;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QPing;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QYOneMessage;
import com.iqiyi.hcim.utils.StandardTimeUtils;

import java.util.UUID;

/**
 * Turns the SDK's entities into protocol messages and back. Every request gets a fresh mId.
 */
final class ProtoMessageFactory {

    private ProtoMessageFactory() {
    }

    /**
     * Random UUID string, 36 chars with dashes, so every outgoing request gets a distinct id.
     */
    private static String newId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Maps null to "" so that no packet field is left null; any non-null value, empty included,
     * passes through unchanged.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Negotiation is the packet that opens a new session; supportTls tells the server whether this
     * client supports TLS.
     */
    static QNegotiation negotiation(boolean supportTls) {
        QNegotiation negotiation = new QNegotiation();
        negotiation.mId = newId();
        negotiation.supportTLS = supportTls;
        return negotiation;
    }

    /**
     * Session-level ping packet that carries only a fresh mId.
     */
    static QPing ping() {
        QPing ping = new QPing();
        ping.mId = newId();
        return ping;
    }

    /**
     * Builds the authentication packet from the user's id and token and the device resource, and
     * sends any of them that is null as an empty string. Neither argument may itself be null,
     * since both are dereferenced.
     */
    static QAuth authentication(ImLoginInfo loginInfo, ImDevice device) {
        QAuth auth = new QAuth();
        auth.mId = newId();
        auth.uid = nonNull(loginInfo.getUserId());
        auth.token = nonNull(loginInfo.getToken());
        auth.resource = nonNull(device.getResource());
        return auth;
    }

    /**
     * The session id is the only payload; null becomes empty.
     */
    static QLogout logout(String sessionId) {
        QLogout logout = new QLogout();
        logout.mId = newId();
        logout.sessionId = nonNull(sessionId);
        return logout;
    }

    /**
     * The message id is the mId, so the server's ack names the message; a message without an id,
     * sender or date gets them here (the logged-in user, now), and keeps them as sent.
     */
    static QMessage toMessage(BaseMessage baseMessage) {
        // Missing fields are filled on the entity itself before copying. Afterwards the caller's
        // object holds the same id, sender and date that went on the wire, and a resend of it
        // reuses the same id.
        if (TextUtils.isEmpty(baseMessage.getMessageId())) baseMessage.setMessageId(newId());
        if (TextUtils.isEmpty(baseMessage.getFrom())) baseMessage.setFrom(UserEntity.uid);
        // A date of 0 or less counts as unset.
        if (baseMessage.getDate() <= 0) baseMessage.setDate(StandardTimeUtils.currentTimeMillis());
        QMessage message = new QMessage();
        message.mId = baseMessage.getMessageId();
        message.from = nonNull(baseMessage.getFrom());
        message.to = nonNull(baseMessage.getTo());
        message.groupId = nonNull(baseMessage.getGroupId());
        message.body = nonNull(baseMessage.getBody());
        message.date = baseMessage.getDate();
        return message;
    }

    /**
     * A command also keeps an existing message id and gets a fresh one only when its id is empty.
     * Unlike in toMessage, the date is always the current system time, not the entity's date.
     */
    static QCommand toCommand(BaseCommand baseCommand) {
        if (TextUtils.isEmpty(baseCommand.getMessageId())) baseCommand.setMessageId(newId());
        QCommand command = new QCommand();
        command.mId = baseCommand.getMessageId();
        command.from = nonNull(baseCommand.getFrom());
        command.to = nonNull(baseCommand.getTo());
        command.date = System.currentTimeMillis();
        // A revoke sends the id of the message to take back as its body, not the entity's own
        // body.
        if (baseCommand instanceof RevokeCommand) {
            command.type = "revoke";
            command.body = nonNull(((RevokeCommand) baseCommand).getRevokeId());
        } else {
            // Other subclasses take their type name from their class, and a plain BaseCommand gets
            // an empty type; fromCommand maps these same names back.
            command.type = baseCommand instanceof KickoffCommand ? "kickoff"
                    : baseCommand instanceof UploadCommand ? "upload"
                    : baseCommand instanceof QueryCommand ? "query" : "";
            command.body = nonNull(baseCommand.getBody());
        }
        return command;
    }

    /**
     * Null for a notice without a business: nobody could take it.
     */
    static QNotice toNotice(BaseNotice baseNotice) {
        // Returns before assigning an id, so a rejected notice is left untouched; callers must
        // handle the null.
        if (TextUtils.isEmpty(baseNotice.getBusiness())) return null;
        if (TextUtils.isEmpty(baseNotice.getMessageId())) baseNotice.setMessageId(newId());
        QNotice notice = new QNotice();
        notice.mId = baseNotice.getMessageId();
        notice.from = nonNull(baseNotice.getFrom());
        notice.to = nonNull(baseNotice.getTo());
        notice.business = baseNotice.getBusiness();
        notice.body = nonNull(baseNotice.getBody());
        // Like a command, a notice is stamped with the send time, not the entity's date.
        notice.date = System.currentTimeMillis();
        return notice;
    }

    /**
     * The response uses the acked message's id as its mId, with no fresh id. The session type goes
     * out as its enum name, so GROUP_CHAT becomes "GROUP_CHAT", and null gives "".
     */
    static QMessageResponse messageResponse(String messageId, BaseMessage.SessionType sessionType) {
        QMessageResponse response = new QMessageResponse();
        response.mId = nonNull(messageId);
        response.sessionType = sessionType == null ? "" : sessionType.name();
        return response;
    }

    /**
     * Each wrap overload sets exactly one field of a new envelope. The overload, and so the field,
     * is chosen by the argument's static type.
     */
    static QYOneMessage wrap(QNegotiation negotiation) {
        return new QYOneMessage().setNeg(negotiation);
    }

    static QYOneMessage wrap(QAuth auth) {
        return new QYOneMessage().setAuth(auth);
    }

    static QYOneMessage wrap(QPing ping) {
        return new QYOneMessage().setPing(ping);
    }

    static QYOneMessage wrap(QLogout logout) {
        return new QYOneMessage().setLogout(logout);
    }

    static QYOneMessage wrap(QMessage message) {
        return new QYOneMessage().setMsg(message);
    }

    static QYOneMessage wrap(QCommand command) {
        return new QYOneMessage().setCmd(command);
    }

    static QYOneMessage wrap(QNotice notice) {
        return new QYOneMessage().setNotice(notice);
    }

    static QYOneMessage wrap(QMessageResponse response) {
        return new QYOneMessage().setMsgrsp(response);
    }

    /**
     * The body goes through the constructor and the other fields through the setter chain. The
     * send status keeps its default of SENDING.
     */
    static BaseMessage fromMessage(QMessage message) {
        return new BaseMessage(message.body).setMessageId(message.mId).setFrom(message.from)
                .setTo(message.to).setGroupId(message.groupId).setDate(message.date);
    }

    /**
     * Inverse of the type names toCommand writes; an unknown type gives a plain BaseCommand. For
     * "revoke" the body becomes the revoke id, matching toCommand, which puts the revoke id into
     * the body. A null type throws NullPointerException from the string switch.
     */
    static BaseCommand fromCommand(QCommand command) {
        BaseCommand baseCommand;
        switch (command.type) {
            case "kickoff": baseCommand = new KickoffCommand(command.body); break;
            case "upload": baseCommand = new UploadCommand(command.body); break;
            case "query": baseCommand = new QueryCommand(command.body); break;
            case "revoke": baseCommand = new RevokeCommand(command.body); break;
            default: baseCommand = new BaseCommand(command.body); break;
        }
        // The chain runs on the object created above, so the subclass instance is what gets
        // returned.
        baseCommand.setMessageId(command.mId).setFrom(command.from).setTo(command.to).setDate(command.date);
        return baseCommand;
    }

    static BaseNotice fromNotice(QNotice notice) {
        // Business and body go to the constructor because business is final in BaseNotice.
        BaseNotice baseNotice = new BaseNotice(notice.business, notice.body);
        baseNotice.setMessageId(notice.mId).setFrom(notice.from).setTo(notice.to).setDate(notice.date);
        return baseNotice;
    }

    /**
     * Only the code "conflict" becomes a ConflictError. Calling equals on the literal means a null
     * code does not throw; it gives a plain BaseError.
     */
    static BaseError fromError(QError error) {
        return "conflict".equals(error.code) ? new ConflictError(error.code, error.msg)
                : new BaseError(error.code, error.msg);
    }

    /**
     * A message response is reduced to its mId, which messageResponse and toMessage set to the
     * message id.
     */
    static String fromMsgResponse(QMessageResponse response) {
        return response.mId;
    }
}
