/*
 * A Parcelable bag of request fields passed between processes, for example as the "ipc_bean" extra
 * that IPCService1 reads from a started Intent or through the binder's sendBean. A sender fills
 * only the public fields its action needs and sets what; the receiver turns what back into a
 * plugin action with getPluginAction. writeToParcel and the Parcel constructor encode every field
 * in one fixed sequence with no names stored, so the two must always change together. toString and
 * toJson render the fields for logs, and only toJson also covers userToken, platformInfo, userId
 * and ipcData.
 */
package org.velreren.android.plugin.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.passportsdk.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.model.Game;
import org.velreren.android.plugin.plugins.videotransfer.VideoTransferDownloadObj;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.video.module.download.exbean.DownloadAPK;

public class IPCBean implements Parcelable {

    /**
     * Selects the action: getPluginAction matches it against PluginAction ordinals, so 0 means the
     * first declared constant and any number with no constant resolves to DEFAULT.
     */
    public int what;

    public int args;

    /**
     * Booleans such as this travel as an int, 1 for true and 0 for false, and the reader treats
     * only 1 as true.
     */
    public boolean isLogin;

    public String cookieQencry;

    public String pakName;

    public int requestCode;

    public String filePath;

    public String transcodeDir;

    public Intent intent;

    public IPCDataCenter.IPCDataUser ipcDataUser;

    public IPCDataCenter.IPCDataForPlay ipcDataForPlay;

    public String gpsInfo;

    public IPCDataCenter.IPCDataForRetPPQ ipcDataForRetPPQ;

    public String shareJson;

    public int pageId;

    public int count;

    public int type;

    public String urlIcon;

    public String uid;

    public String userAccount;

    public String aid;

    public String searchSource;

    public boolean isFromAppstore;

    public int loginType;

    public String appstoreMsg;

    public boolean isQiyi;

    public String apkPath;

    public String apkName;

    public String qpid;

    public boolean flag;

    public String url;

    public String title;

    public boolean isActive;

    public Game game;

    public String ppjson;

    public String methodName;

    public int paopaoStatuSwitch;

    /**
     * Raw List, but it is written with writeStringList, so it may hold only Strings; the
     * initializer keeps it non-null for the in-place readStringList in the Parcel constructor.
     */
    public List voiceDataList = new ArrayList<>();

    public IPCDataCenter.IPCData4Appstore ipcData4Appstore;

    /**
     * May be null: writeList marks a null list and readArrayList then yields null; otherwise the
     * reader produces an ArrayList.
     */
    public List<DownloadAPK> downloadApks;

    /**
     * The -1 default holds only for beans built with the no-arg constructor; the Parcel
     * constructor overwrites it with the sent value.
     */
    public int actionType = -1;

    public boolean gameDownloadFlag = false;

    public String deviceId;

    public String pushMsg;

    public ShareBean shareBean;

    public String shareToast;

    public Bundle shareQQBundle;

    public Intent shareRespIntent;

    /**
     * Created eagerly for the same reason as voiceDataList: the Parcel constructor fills this
     * existing list instead of assigning a new one.
     */
    public List<String> downloadKeys = new ArrayList<>();

    public VideoTransferDownloadObj videoTransferDownloadObj;

    public UserInfo userInfo;

    public String userToken;

    public String platformInfo;

    public String userId;

    /** Data a plugin action adds to the plugin process's IPCDataCenter at launch. */
    public Bundle ipcData;

    /**
     * Linear scan of the enum values comparing each ordinal with what. For example, what = 1
     * returns the second declared constant, while -1 or any number past the last ordinal falls
     * through to DEFAULT. Inserting or reordering PluginAction constants therefore changes the
     * meaning of every number senders already use.
     */
    public IPCPlugNative.PluginAction getPluginAction() {
        IPCPlugNative.PluginAction[] actions = IPCPlugNative.PluginAction.values();
        for (IPCPlugNative.PluginAction action :actions) {
            if (action.ordinal() == what) {
                return action;
            }
        }
        return IPCPlugNative.PluginAction.DEFAULT;
    }

    @Override
    public String toString() {
        // Lists fields only through userInfo, so userToken, platformInfo, userId and ipcData never
        // show up here; several keys differ from the field names, such as cookie_qencry for
        // cookieQencry.
        return "IPCBean{" +
                "what=" + what +
                ", args=" + args +
                ", isLogin=" + isLogin +
                ", cookie_qencry='" + cookieQencry + '\'' +
                ", pakName='" + pakName + '\'' +
                ", requestCode=" + requestCode +
                ", file_path='" + filePath + '\'' +
                ", transcode_dir='" + transcodeDir + '\'' +
                ", intent=" + intent +
                ", mIPCDataUser=" + ipcDataUser +
                ", mIPCDataForPlay=" + ipcDataForPlay +
                ", gpsInfo='" + gpsInfo + '\'' +
                ", mIPCDataForRetPPQ=" + ipcDataForRetPPQ +
                ", shareJson='" + shareJson + '\'' +
                ", pageId=" + pageId +
                ", count=" + count +
                ", type=" + type +
                ", url_icon='" + urlIcon + '\'' +
                ", uid='" + uid + '\'' +
                ", userAccount='" + userAccount + '\'' +
                ", aid='" + aid + '\'' +
                ", isFromAppstore=" + isFromAppstore +
                ", searchSource='" + searchSource + '\'' +
                ", loginType=" + loginType +
                ", appstore_msg='" + appstoreMsg + '\'' +
                ", isQiyi=" + isQiyi +
                ", apkPath='" + apkPath + '\'' +
                ", apkName='" + apkName + '\'' +
                ", qpid='" + qpid + '\'' +
                ", flag=" + flag +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", isActive=" + isActive +
                ", game=" + game +
                ", ppjson='" + ppjson + '\'' +
                ", methodName='" + methodName + '\'' +
                ", paopaoStatuSwitch=" + paopaoStatuSwitch +
                ", voiceDataList=" + voiceDataList +
                ", mIPCData4Appstore=" + ipcData4Appstore +
                ", mDownloadApks=" + downloadApks +
                ", action_type=" + actionType +
                ", gameDownloadFlag=" + gameDownloadFlag +
                ", deviceID='" + deviceId + '\'' +
                ", pushMsg='" + pushMsg + '\'' +
                ", shareBean=" + shareBean +
                ", shareToast='" + shareToast + '\'' +
                ", shareQQBundle=" + shareQQBundle +
                ", shareRespIntent=" + shareRespIntent +
                ", mDownloadKeys=" + downloadKeys +
                ", mVideoTransferDownloadObj=" + videoTransferDownloadObj +
                ", userInfo=" + userInfo +
                '}';
    }

    /**
     * Required by the Parcelable contract; readParcelable and getParcelableExtra look it up by
     * this exact name and rebuild the bean through the Parcel constructor.
     */
    public static final Creator<IPCBean> CREATOR = new Creator<IPCBean>() {
        public IPCBean createFromParcel(Parcel source) {
            return new IPCBean(source);
        }
        public IPCBean[] newArray(int size) {
            return new IPCBean[size];
        }
    };

    /**
     * Leaves every field at its declared default, so a sender sets only what its action needs.
     */
    public IPCBean() {

    }

    /**
     * 0 declares that the flattened form holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in a fixed sequence that the Parcel constructor reads back one for one. Adding,
     * removing or reordering a write without the matching read shifts every later value. New
     * fields go at the end of both methods, after ipcData.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(what);
        dest.writeInt(args);
        if (isLogin) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        dest.writeString(cookieQencry);
        dest.writeString(pakName);
        dest.writeInt(requestCode);
        dest.writeString(filePath);
        dest.writeString(transcodeDir);

        // writeParcelable stores the class name before the data, or a null marker, so a null
        // intent and null nested objects come back as null.
        dest.writeParcelable(intent, flags);

        dest.writeParcelable(ipcDataUser, flags);
        dest.writeParcelable(ipcDataForPlay, flags);
        dest.writeParcelable(ipcDataForRetPPQ, flags);

        dest.writeString(gpsInfo);

        dest.writeString(shareJson);
        dest.writeInt(pageId);
        dest.writeInt(count);
        dest.writeInt(type);
        dest.writeString(urlIcon);
        dest.writeString(uid);
        dest.writeString(userAccount);
        dest.writeString(aid);

        dest.writeString(searchSource);
        dest.writeInt(loginType);
        dest.writeString(appstoreMsg);
        if (isQiyi) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        dest.writeString(apkPath);
        dest.writeString(apkName);
        dest.writeString(qpid);
        if (flag) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        dest.writeString(url);
        dest.writeString(title);
        if (isActive) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        if (isFromAppstore) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        dest.writeParcelable(game, flags);
        dest.writeString(ppjson);
        dest.writeString(methodName);
        dest.writeInt(paopaoStatuSwitch);
        dest.writeStringList(voiceDataList);
        dest.writeParcelable(ipcData4Appstore, flags);
        dest.writeString(deviceId);
        dest.writeString(pushMsg);

        // writeList tags each element with its type, so every DownloadAPK must be a Parcelable or
        // another type writeValue supports.
        dest.writeList(downloadApks);

        dest.writeInt(actionType);

        // Same 1/0 encoding as the if/else blocks above, written as a conditional.
        dest.writeInt(gameDownloadFlag ? 1 : 0);

        dest.writeParcelable(shareBean, flags);
        dest.writeString(shareToast);
        dest.writeParcelable(shareQQBundle, flags);

        dest.writeParcelable(shareRespIntent, flags);

        dest.writeStringList(downloadKeys);

        dest.writeParcelable(videoTransferDownloadObj, flags);

        dest.writeParcelable(userInfo, flags);
        dest.writeString(userToken);
        dest.writeString(platformInfo);
        dest.writeString(userId);
        // Written with writeBundle, so the matching read must be readBundle and not
        // readParcelable.
        dest.writeBundle(ipcData);
    }

    /**
     * Mirror of writeToParcel: each read consumes the next value, so the order and the kind of
     * every read (int, String, Parcelable, list or Bundle) must match the write at the same
     * position.
     */
    public IPCBean(Parcel in) {
        this.what = in.readInt();
        this.args = in.readInt();
        // Only 1 maps to true; any other int, including a misaligned value, becomes false.
        this.isLogin = in.readInt() == 1;
        this.cookieQencry = in.readString();
        this.pakName = in.readString();
        this.requestCode = in.readInt();
        this.filePath = in.readString();
        this.transcodeDir = in.readString();

        // Each nested Parcelable is read with its own class's loader, which must be able to load
        // that class; the framework loader serves Intent and Bundle.
        this.intent = in.readParcelable(Intent.class.getClassLoader());

        this.ipcDataUser = in.readParcelable(IPCDataCenter.IPCDataUser.class.getClassLoader());
        this.ipcDataForPlay = in.readParcelable(IPCDataCenter.IPCDataForPlay.class.getClassLoader());
        this.ipcDataForRetPPQ = in.readParcelable(IPCDataCenter.IPCDataForRetPPQ.class.getClassLoader());

        this.gpsInfo = in.readString();

        this.shareJson = in.readString();
        this.pageId = in.readInt();
        this.count = in.readInt();
        this.type = in.readInt();
        this.urlIcon = in.readString();
        this.uid = in.readString();
        this.userAccount = in.readString();
        this.aid = in.readString();

        this.searchSource = in.readString();
        this.loginType = in.readInt();
        this.appstoreMsg = in.readString();
        this.isQiyi = in.readInt() == 1;
        this.apkPath = in.readString();
        this.apkName = in.readString();
        this.qpid = in.readString();
        this.flag  = in.readInt() == 1;
        this.url = in.readString();
        this.title = in.readString();
        this.isActive = in.readInt() == 1;
        this.isFromAppstore = in.readInt() == 1;
        this.game = in.readParcelable(Game.class.getClassLoader());
        this.ppjson = in.readString();
        this.methodName = in.readString();
        this.paopaoStatuSwitch = in.readInt();
        // Fills the list the field initializer created; initializers run before this constructor
        // body, so the list is never null here.
        in.readStringList(voiceDataList);
        this.ipcData4Appstore = in.readParcelable(IPCDataCenter.IPCData4Appstore.class.getClassLoader());

        this.deviceId = in.readString();
        this.pushMsg = in.readString();

        // Gives null when a null list was written.
        this.downloadApks = in.readArrayList(DownloadAPK.class.getClassLoader());

        this.actionType = in.readInt();

        this.gameDownloadFlag = in.readInt() == 1;

        this.shareBean = in.readParcelable(ShareBean.class.getClassLoader());
        this.shareToast = in.readString();
        this.shareQQBundle = in.readParcelable(Bundle.class.getClassLoader());

        this.shareRespIntent = in.readParcelable(Intent.class.getClassLoader());
        in.readStringList(this.downloadKeys);
        this.videoTransferDownloadObj = in.readParcelable(VideoTransferDownloadObj.class.getClassLoader());
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.userToken = in.readString();
        this.platformInfo = in.readString();
        this.userId = in.readString();
        // Uses this bean's own class loader so that Parcelable values in the Bundle from the same
        // loader can be resolved when the Bundle is unpacked.
        this.ipcData = in.readBundle(getClass().getClassLoader());
    }

    /**
     * Turns nested objects into their toString text for toJson and keeps null as null.
     */
    private static String toStringOrNull(Object obj){
        return obj == null ? null : obj.toString();
    }
    /**
     * Builds a flat JSON object: primitives and Strings go in as they are, other objects as their
     * toString text. JSONObject.put with a null value removes the key, so a bean whose url is null
     * yields JSON with no url entry rather than a null value. If any put throws, the exception is
     * logged and "{}" is returned instead of a partial object.
     */
    public String toJson(){
        String ret = "{}";
        try{
            JSONObject obj = new JSONObject();
            obj.put("what", what)
                    .put("args", args)
                    .put("isLogin", isLogin)
                    .put("cookie_qencry", cookieQencry)
                    .put("pakName", pakName)
                    .put("requestCode", requestCode)
                    .put("file_path", filePath)
                    .put("transcode_dir", transcodeDir)
                    .put("intent", toStringOrNull(intent))
                    .put("mIPCDataUser", toStringOrNull(ipcDataUser))
                    .put("mIPCDataForPlay", toStringOrNull(ipcDataForPlay))
                    .put("gpsInfo", gpsInfo)
                    .put("mIPCDataForRetPPQ", toStringOrNull(ipcDataForRetPPQ))
                    .put("shareJson", shareJson)
                    .put("pageId", pageId)
                    .put("count", count)
                    .put("type", type)
                    .put("url_icon", urlIcon)
                    .put("uid", uid)
                    .put("userAccount", userAccount)
                    .put("aid", aid)
                    .put("isFromAppstore", isFromAppstore)
                    .put("searchSource", searchSource)
                    .put("loginType", loginType)
                    .put("appstore_msg", appstoreMsg)
                    .put("isQiyi", isQiyi)
                    .put("apkPath", apkPath)
                    .put("apkName", apkName)
                    .put("qpid", qpid)
                    .put("flag", flag)
                    .put("url", url)
                    .put("title", title)
                    .put("isActive", isActive)
                    .put("game", toStringOrNull(game))
                    .put("ppjson", ppjson)
                    .put("methodName", methodName)
                    .put("paopaoStatuSwitch", paopaoStatuSwitch)
                    .put("voiceDataList", toStringOrNull(voiceDataList))
                    .put("mIPCData4Appstore", toStringOrNull(ipcData4Appstore))
                    .put("mDownloadApks", toStringOrNull(downloadApks))
                    .put("action_type", actionType)
                    .put("gameDownloadFlag", gameDownloadFlag)
                    .put("deviceID", deviceId)
                    .put("pushMsg", pushMsg)
                    .put("shareBean", toStringOrNull(shareBean))
                    .put("shareToast", shareToast)
                    .put("shareQQBundle", toStringOrNull(shareQQBundle))
                    .put("shareRespIntent", toStringOrNull(shareRespIntent))
                    .put("mDownloadKeys", toStringOrNull(downloadKeys))
                    .put("mVideoTransferDownloadObj", toStringOrNull(videoTransferDownloadObj))
                    .put("userInfo", toStringOrNull(userInfo))
                    .put("userToken", userToken)
                    .put("platformInfo", platformInfo)
                    .put("userId", userId)
                    .put("ipcData", toStringOrNull(ipcData));
            ret = obj.toString();
        }
        catch (JSONException e){
            ExceptionLogger.log(e);
        }
        return ret;
    }
};
