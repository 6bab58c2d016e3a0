/*
 * Base for video card models built on the multi-item list model; its ViewHolder forwards the view
 * and resource tool to the common holder and also takes on the CardVideoHolder contract.
 */
package org.velreren.basecore.card.view;

import android.view.View;

import org.velreren.basecard.common.video.view.contract.CardVideoHolder;
import org.velreren.pluginlibrary.utils.ResourceTool;

/**
 * 视频卡片
 *
 * @param <VH> 对应ViewHolder类型
 */
public abstract class AbstractCardItemVideo<VH extends AbstractCardItemVideo.ViewHolder> extends CardItemListModel<VH> {

    /**
     * Holder for video cards. It also implements CardVideoHolder.
     */
    public static abstract class ViewHolder extends AbstractCardModel.ViewHolder implements CardVideoHolder {
        protected ViewHolder(View view, ResourceTool res) {
            super(view, res);
        }
    }

}
