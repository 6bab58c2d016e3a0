/*
 * Callbacks from a comment list to its host screen: reply to or delete either the comment itself
 * or the one it quotes, and a check that the screen still has its views.
 */
package com.velreren.papaqi.ui.listener;

import com.velreren.papaqi.http.entity.CommentEntity;

/**
 * What a comment list asks of the screen holding it. isSubComment: the action is on the quoted
 * comment. isPanelDestroyed: the screen's views are gone, so no toast should show.
 */
public interface CommentActionListener {
    void onReplyComment(CommentEntity comment, boolean isSubComment);

    void onDeleteComment(CommentEntity comment, boolean isSubComment);

    boolean isPanelDestroyed();
}
