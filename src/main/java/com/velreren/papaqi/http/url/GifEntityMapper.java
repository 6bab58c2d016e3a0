/*
 * Wraps each GifEntity of a list in a GifEntityItem, tagging every item with the same hot-list
 * flag and keeping the input order.
 */
package com.velreren.papaqi.http.url;

import com.velreren.papaqi.http.entity.GifEntity;
import com.velreren.papaqi.http.entity.GifEntityItem;

import java.util.ArrayList;
import java.util.List;

public class GifEntityMapper {

    /**
     *  把GifEntity List 转成 GifEntityItem 列表
     * @param list
     * @param isHot 是否是热门列表
     * @return 转换后的列表，list 为空时返回空列表
     */
    public static List<GifEntityItem> toEntityList(List<GifEntity> list, boolean isHot) {
        List<GifEntityItem> entityItemList = new ArrayList<>();
        // A null or empty input yields a new empty list, never null, so callers can iterate the
        // result without a check.
        if (list == null || list.size() == 0) return entityItemList;

        for (GifEntity gifEntity : list) {
            entityItemList.add(new GifEntityItem(gifEntity,isHot));
        }
        return entityItemList;
    }

}
