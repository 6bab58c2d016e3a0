/*
 * Base for scrolling card models; its ViewHolder passes null for both the view and the resource
 * tool to the common holder constructor.
 */
package org.velreren.basecore.card.view;

/**
 * 滚动卡片的虚拟View
 *
 * @param <VH> 对应ViewHolder类型
 */
public abstract class AbstractCardItemScroll<VH extends AbstractCardItemScroll.ViewHolder> extends AbstractCardModel<VH> {

    public static abstract class ViewHolder extends AbstractCardModel.ViewHolder {
        protected ViewHolder() {
            super(null, null);
        }
    }

}
