/*
 * A business's hook into the IM connection: it supplies the listener that receives the SDK notices
 * for that business.
 */
package com.iqiyi.x_imsdk.core.event.listener;

import com.iqiyi.hcim.entity.BaseNotice;

/**
 * What one business listens to on the IM connection.
 */
public interface BusinessListener {

    interface NoticeListener {
        void onNotice(BaseNotice notice);
    }

    NoticeListener getNoticeListener();
}
