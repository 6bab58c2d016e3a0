package org.velreren.basecard.common.video.data;

/**
 * 将动态变化参数
 */
public class CardVideoEventAction extends CardVideoAction {

}
