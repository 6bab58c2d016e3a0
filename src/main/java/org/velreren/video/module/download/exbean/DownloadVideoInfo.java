/*
 * Serializable description of a video to download: ids, title, image URL, type flags and ordering
 * fields. Two instances are equal, and hash alike, when their aid and order match, whatever their
 * tvid or title. This lets them act as keys in hash-based collections.
 */
package org.velreren.video.module.download.exbean;

import java.io.Serializable;

/**
 * 下载具体视频需要的信息
 */
public class DownloadVideoInfo implements Serializable {

    public String tvid;         // 视频ID
    public String title;        // 标题
    public String imgurl;       // 图片地址
    public int video_type;      // 视频类型

    public boolean is3DSource;

    public String clm;
    public int t_3d = 1;
    public int t_pano = 0;
    public String aid;
    public int order;
    public int res_type;
    public String plistId;
    public String year;
    public boolean showDubi;
    public boolean isDubi;
    public boolean supportStar;

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (null == object) {
            return false;
        }

        if (getClass() != object.getClass()) {
            return false;
        }

        // Equality rests on aid and order, the same fields hashCode uses.
        DownloadVideoInfo other = (DownloadVideoInfo) object;
        // String.valueOf turns a null aid into the text "null", so two null aids count as equal
        // and no NullPointerException is thrown.
        if(order != other.order || !String.valueOf(aid).equals(String.valueOf(other.aid))) {
            return false;
        }


        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        String str = String.valueOf(aid);
        hash += str.hashCode();
        // Adds order to the hash of aid's string form. For example, aid "a" (hash 97) with order 2
        // gives 99. Equal objects always get equal hashes because both methods use the same
        // fields.
        return hash + order;
    }

    /**
     * 获取当前节目信息
     */
    @Override
    public String toString() {
        return "_SD{" + "aid='" + aid + '\'' + ", tvid='" + tvid + '\'' + ", res_type=" + res_type +
                ", title='" + title + '\'' + ", imgurl='" + imgurl + '\'' + ", video_type=" + video_type +
                ", is3DSource=" + is3DSource + '}';
    }

}
