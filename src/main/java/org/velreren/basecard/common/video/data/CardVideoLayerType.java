package org.velreren.basecard.common.video.data;

/**
 * Constant order fixes ordinal(); reordering changes any ordinal-based lookup or comparison.
 */
public enum CardVideoLayerType {
    //暂停层
    PAUSE,
    //头部层
    HEADER,
    //尾部层
    FOOTER,
    //加载中层
    LOADING,
    //速率选择层
    RATE_LAYER,
    //分享层
    SHARE_LAYER,
    //提示层
    TIPS,
    //速率提示层
    RATE_TIPS,
    //横屏滑动提示层
    GESTURE_TIPS_LANDSCAPE,
    //竖屏滑动提示层
    GESTURE_TIPS_PORTRAIT,
    //播放失败
    EXCEPTION_TIPS,
    //购买信息层
    LAYER_BUY_INFO,
    //完成层
    COMPLETE,
}
