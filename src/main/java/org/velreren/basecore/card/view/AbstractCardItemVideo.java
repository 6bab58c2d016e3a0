package org.velreren.basecore.card.view;

import org.velreren.basecard.common.video.view.contract.CardVideoHolder;

/**
 * 视频卡片
 *
 * @param <VH> 对应ViewHolder类型
 */
public abstract class AbstractCardItemVideo<VH extends AbstractCardItemVideo.ViewHolder> extends CardItemListModel<VH> {

    /**
     * Holder for video cards. It also implements CardVideoHolder, and the base holder is given no
     * view and no resource finder.
     */
    public static abstract class ViewHolder extends AbstractCardModel.ViewHolder implements CardVideoHolder {
        protected ViewHolder() {
            super(null, null);
        }
    }

}
