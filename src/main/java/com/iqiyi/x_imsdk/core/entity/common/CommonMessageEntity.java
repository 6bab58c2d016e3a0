package com.iqiyi.x_imsdk.core.entity.common;

import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.utils.NumUtils;
import com.iqiyi.x_imsdk.core.entity.model.RichTxtModel;
import com.iqiyi.x_imsdk.core.entity.model.RichTxtMsgJump;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A message as the message list shows it. itype 0 is plain text, 7 rich text with links
 * (mediaModel a RichTxtModel), -1 a message that could not be read.
 */
public class CommonMessageEntity {

    private final String messageId;
    private final long senderId;
    private final String senderNick;
    private final long sessionId;
    private final long date;
    private int itype;
    private String content;
    private Object mediaModel;
    private boolean read;

    /**
     * A body that is a JSON object gives itype, content and, for rich text, the links
     * ("paramArray" of {location, length, jump_params}); any other body is plain text. A group's
     * messages belong to the group's session, a private one's to the other user's: the sender of a
     * received message, the recipient of a sent one (the store marks only sent ones read).
     */
    public CommonMessageEntity(BaseMessage message, boolean read) {
        messageId = message.getMessageId();
        senderId = NumUtils.parseLong(message.getFrom());
        senderNick = message.getFrom();
        long groupId = NumUtils.parseLong(message.getGroupId());
        sessionId = groupId != 0 ? groupId : read ? NumUtils.parseLong(message.getTo()) : senderId;
        date = message.getDate();
        this.read = read;
        content = message.getBody();
        String body = message.getBody();
        if (body == null || !body.trim().startsWith("{")) return;
        try {
            JSONObject json = new JSONObject(body);
            itype = json.optInt("itype");
            content = json.optString("content");
            if (itype == 7) {
                JSONArray array = json.getJSONArray("paramArray");
                List<RichTxtMsgJump> jumps = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jump = array.getJSONObject(i);
                    jumps.add(new RichTxtMsgJump(jump.getInt("location"), jump.getInt("length"), jump.optString("jump_params")));
                }
                mediaModel = new RichTxtModel(jumps);
            }
        } catch (JSONException e) {
            itype = -1;
        }
    }

    public String getMessageId() {
        return messageId;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public long getSessionId() {
        return sessionId;
    }

    public long getDate() {
        return date;
    }

    public int getItype() {
        return itype;
    }

    public String getContent() {
        return content;
    }

    public Object getMediaModel() {
        return mediaModel;
    }

    public boolean isRead() {
        return read;
    }
}
