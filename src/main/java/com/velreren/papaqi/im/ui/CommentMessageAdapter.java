/*
 * Shows comment messages through the inherited comment row code, passing them in as plain comments
 * and deciding admin rights from the message's feed owner.
 */
package com.velreren.papaqi.im.ui;

import android.app.Activity;

import com.velreren.papaqi.http.entity.CommentEntity;
import com.velreren.papaqi.http.entity.CommentMessageEntity;
import com.velreren.papaqi.login.LoginManager;
import com.velreren.papaqi.ui.adapter.CommentListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment messages list: each message shows as a comment row (the comment written and the
 * one it answered), with the comment rows' like, reply and menu actions; on the user's own
 * video the menu also offers to delete the user's comment that was answered.
 */
public class CommentMessageAdapter extends CommentListAdapter {

    public CommentMessageAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Copies the messages into a new list of their supertype because setData takes CommentEntity,
     * so later changes to the caller's list do not reach the adapter.
     */
    public void setMessages(List<CommentMessageEntity> messages) {
        setData(new ArrayList<CommentEntity>(messages));
    }

    @Override
    protected boolean isAdmin(CommentEntity comment) {
        // Every comment is cast to CommentMessageEntity, so only message entities may be passed
        // in; logged out, getUserId gives an empty string, so this holds only if the feed uid's
        // text is empty too.
        return String.valueOf(((CommentMessageEntity) comment).getFeedUid()).equals(LoginManager.getUserId());
    }
}
