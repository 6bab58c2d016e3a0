/*
 * A plain player action that adds no fields to CardVideoAction.
 */
package org.velreren.basecard.common.video.data;

/**
 * CardVideoView单独事件
 */
public class CardVideoDefaultAction extends CardVideoAction {

    public CardVideoDefaultAction() {

    }
}
