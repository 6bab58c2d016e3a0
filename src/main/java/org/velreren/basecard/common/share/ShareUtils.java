/*
 * Turns platform ids into share entries for the share panel. getPlatformIds asks the runtime's
 * rate list provider which platforms to offer. buildEntities then maps each known id to an entry
 * carrying its icon and label resource names, keeping the input order.
 */
package org.velreren.basecard.common.share;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecard.common.util.CollectionUtils;

public class ShareUtils {

    /**
     * Falls back to an immutable empty list when the host supplies no provider, as the default
     * host does.
     */
    public static List<String> getPlatformIds(boolean mobileLimitFilter, boolean vipFilter) {
        if (CardRuntime.getRateListProvider() != null) {
            return CardRuntime.getRateListProvider().getPlatformIds(mobileLimitFilter, vipFilter);
        }
        return Collections.emptyList();
    }

    public static class ShareEntityBuilder {
        public static List<ShareEntity> buildEntities(List<String> platformIds) {
            // The empty list returned here is immutable, unlike the ArrayList returned for a
            // non-empty input.
            if (CollectionUtils.isNullOrEmpty(platformIds)) {
                return Collections.emptyList();
            }
            List<ShareEntity> shareEntities = new ArrayList<>();
            for (String platformId : platformIds) {
                // Ids with no case are skipped, duplicates give duplicate entries, and a null id
                // makes the string switch throw NullPointerException. For example, wechat, fb and
                // an unknown id outside Taiwan mode give two entries: wechat with icon
                // share_login_wx and label share_name_webchat, then fb with share_icon_fb and
                // share_name_facebook.
                switch (platformId) {
                    case ShareEntity.QQ:
                        addEntity(ShareEntity.QQ, "share_login_qq", "share_name_qq", shareEntities);
                        break;
                    case ShareEntity.QZONE:
                        addEntity(ShareEntity.QZONE, "share_login_qzone", "share_name_qzone", shareEntities);
                        break;
                    case ShareEntity.FB:
                        // Facebook, LINE and copy-link entries switch to separate icon names in
                        // Taiwan mode; their labels stay the same.
                        addEntity(ShareEntity.FB, CardRuntime.isTaiwanMode()?
                                "share_login_fb_tw" : "share_icon_fb", "share_name_facebook", shareEntities);
                        break;
                    case ShareEntity.WB:
                        addEntity(ShareEntity.WB, "share_login_sina",
                                "share_name_weibo", shareEntities);
                        break;
                    case ShareEntity.LINE:
                        addEntity(ShareEntity.LINE,
                                CardRuntime.isTaiwanMode() ?
                                        "share_login_line_tw" : "share_icon_line",
                                "share_name_line", shareEntities);
                        break;
                    case ShareEntity.ZFB:
                        addEntity(ShareEntity.ZFB, "share_login_zfb",
                                "share_name_alipay", shareEntities);
                        break;
                    case ShareEntity.WX:
                        addEntity(ShareEntity.WX, "share_login_wx",
                                "share_name_webchat", shareEntities);
                        break;
                    case ShareEntity.COPYLIKE:
                        addEntity(ShareEntity.COPYLIKE, CardRuntime.isTaiwanMode() ? "share_login_link_tw" :
                                "share_login_link", "share_name_copylink", shareEntities);
                        break;
                    case ShareEntity.PAOPAO:
                        addEntity(ShareEntity.PAOPAO, "share_login_pp",
                                "share_name_paopao", shareEntities);
                        break;
                    case ShareEntity.WXPYQ:
                        addEntity(ShareEntity.WXPYQ,
                                "share_login_pyq",
                                "share_name_webchat_sns", shareEntities);
                        break;
                }
            }
            return shareEntities;
        }

        /**
         * Fills the icon and name fields directly on a LocalShareEntity and appends it to the
         * caller's list.
         */
        private static void addEntity(String id, String icon, String name, List<ShareEntity> shareEntities) {
            LocalShareEntity shareEntity = new LocalShareEntity(id);
            shareEntity.icon = icon;
            shareEntity.name = name;
            shareEntities.add(shareEntity);
        }

    }
}
