package org.velreren.basecard.common.video.data;

/**
 * 自定义事件
 */
public class CardVideoCustomAction extends CardVideoAction {
}
