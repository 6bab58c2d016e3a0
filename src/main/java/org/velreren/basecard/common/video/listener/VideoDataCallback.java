/*
 * A single-method callback that receives data wrapped in a CardVideoEventAction.
 */
package org.velreren.basecard.common.video.listener;

import org.velreren.basecard.common.video.data.CardVideoEventAction;

public interface VideoDataCallback {
    /**
     * 获取数据
     *
     * @param videoEventAction
     */
    void onData(CardVideoEventAction videoEventAction);
}
