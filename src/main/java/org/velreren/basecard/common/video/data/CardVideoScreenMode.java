/*
 * The screen modes a card video can be shown in.
 */
package org.velreren.basecard.common.video.data;

public enum CardVideoScreenMode {
    /** 竖屏 */
    PORTRAIT,
    /** 横屏 */
    LANDSCAPE,
    PUBLIC,
    /** 小屏模式 */
    TINY,
}
