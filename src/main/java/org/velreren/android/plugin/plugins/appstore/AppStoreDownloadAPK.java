/*
 * Maps a DownloadAPK to and from a flat JSON object. Several wire keys differ from the field
 * names: name to fileName, totalSize to fileSize, fileAbsPath to filePath, mNeedDel to needDel and
 * apktype to apkType. The request classes carry each APK as this JSON text inside their own JSON,
 * so the text is encoded twice.
 */
package org.velreren.android.plugin.plugins.appstore;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.module.download.exbean.DownloadAPK;

public class AppStoreDownloadAPK extends DownloadAPK{
    /**
     * Fills this object, not a new one. Absent keys keep their current values, and empty input
     * returns null without changing anything.
     */
    public AppStoreDownloadAPK fromJson(String json){
        if (StringUtils.isEmpty(json)) {
            return null;
        }

       	AppStoreDownloadAPK downloadApk = this;
        try {
            JSONObject jsonObj = new JSONObject(json);
            // A key whose value is the wrong type throws JSONException, which stops the parse.
            // Keys read before it stay set, but the method still returns null.
            if(jsonObj.has("id")){
                downloadApk.id = jsonObj.getString("id");
            }
            if(jsonObj.has("name")){
                downloadApk.fileName = jsonObj.getString("name");
            }
            if(jsonObj.has("downloadUrl")){
                downloadApk.downloadUrl = jsonObj.getString("downloadUrl");
            }
            if(jsonObj.has("errorCode")){
                downloadApk.errorCode = jsonObj.getString("errorCode");
            }
            if(jsonObj.has("totalSize")){
                downloadApk.fileSize = jsonObj.getLong("totalSize");
            }
            if(jsonObj.has("completeSize")){
                downloadApk.completeSize = jsonObj.getLong("completeSize");
            }
            if(jsonObj.has("status")){
                downloadApk.status = jsonObj.getInt("status");
            }
            if(jsonObj.has("packageName")){
                downloadApk.packageName = jsonObj.getString("packageName");
            }
            if(jsonObj.has("fileAbsPath")){
                downloadApk.filePath = jsonObj.getString("fileAbsPath");
            }
            if(jsonObj.has("fid")){
                downloadApk.fid = jsonObj.getString("fid");
            }
            if(jsonObj.has("downloadWay")){
                downloadApk.downloadWay = jsonObj.getInt("downloadWay");
            }
            if(jsonObj.has("mNeedDel")){
                downloadApk.needDel = jsonObj.getInt("mNeedDel");
            }
            if(jsonObj.has("apktype")){
                downloadApk.apkType = jsonObj.getInt("apktype");
            }
            if(jsonObj.has("speed")){
                downloadApk.speed = jsonObj.getLong("speed");
            }
            if(jsonObj.has("version")){
                downloadApk.version = jsonObj.getString("version");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            downloadApk = null;
        }

        return downloadApk;
    }

    public String toJson(){
        JSONObject jsonObj = new JSONObject();
        try {
            // String fields that are null are left out, because org.json removes keys given null,
            // while numeric fields are always written. Parsing that output back leaves the omitted
            // fields as they were on the target.
            jsonObj.put("id", this.id);
            jsonObj.put("name", this.fileName);
            jsonObj.put("downloadUrl", this.downloadUrl);
            jsonObj.put("errorCode", this.errorCode);
            jsonObj.put("totalSize", this.fileSize);
            jsonObj.put("completeSize", this.completeSize);
            jsonObj.put("status", this.status);
            jsonObj.put("packageName", this.packageName);
            jsonObj.put("fileAbsPath", this.filePath);
            jsonObj.put("fid", this.fid);
            jsonObj.put("downloadWay", this.downloadWay);
            jsonObj.put("mNeedDel", this.needDel);
            jsonObj.put("apktype", this.apkType);
            jsonObj.put("speed", this.speed);
            jsonObj.put("version", this.version);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }
}
