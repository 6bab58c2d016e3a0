/*
 * Carries an album id, a tv id and a video info string under "aid", "tvid" and "videoInfo" beside
 * the base fields, with data type 45057. The ids are set only by parseData, while videoInfo can
 * also be set directly.
 */
package org.velreren.android.plugin.common.data;

import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

/**
 * 视频数据
 */
public class PluginVideoData extends PluginBaseData {
    private String albumId = "";
    private String tvId = "";
    private String videoInfo = "";

    public PluginVideoData() {
        super(45057);
    }

    public String getAlbumId(){
        return this.albumId;
    }

    public String getTvId(){
        return this.tvId;
    }

    public void setVideoInfo(String videoInfo) {
        // Null or empty becomes "", so this setter never stores null.
        this.videoInfo = TextUtils.isEmpty(videoInfo)?"":videoInfo;
    }

    @Override
    public PluginBaseData parseData(String jsonString) {
        PluginBaseData data = null;
        // Null for empty input or for any exception during parsing; this on success.
        if (TextUtils.isEmpty(jsonString)){
            return data;
        }

        try {
            JSONObject jo = new JSONObject(jsonString);
            super.parseData(jo);
            // optString returns "" for missing keys, so every successful parse overwrites all
            // three fields rather than only the keys present.
            albumId = jo.optString("aid");
            tvId = jo.optString("tvid");
            videoInfo = jo.optString("videoInfo");
            data = this;
        } catch (Exception e){
            e.printStackTrace();
            data = null;
        }

        return data;
    }

    @Override
    public String toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("aid", albumId);
            jo.put("tvid", tvId);
            jo.put("videoInfo", videoInfo);
        } catch (Exception e){
            e.printStackTrace();
        }

        return super.toJson(jo);
    }
}
