/*
 * Parcelable request bean for the player module, carrying playback, source and display settings
 * across processes. The int constructor is private, so instances come from the static obtain
 * methods, which draw from a synchronized pool of up to 10 and set the inherited mAction.
 * writeToParcel writes the ModuleBean part first and then every field in a fixed sequence, and the
 * Parcel constructor reads them back in that same order, so the two lists must be edited together.
 * context is not written, so it is null after a trip through a parcel.
 */
package org.velreren.video.module.player.exbean;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

import app.player.PlayRecord;

import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.ModuleBean;

public class PlayerExBean extends ModuleBean implements Parcelable {

    /**
     * This field is distinct from the flags parameter of writeToParcel; it is written near the end
     * of the parcel, after playPosition.
     */
    public int flags;

    public String title;
    public String subtitle;
    public DownloadObject downloadObject;
    /**
     * Defaults such as -1 here apply to beans from obtain; the Parcel constructor overwrites every
     * parcelled field with the sender's value.
     */
    public int playPosition = -1;
    /**
     * Written with writeSerializable and cast back on read, so the stored object must be a
     * PlayRecord that can be serialized.
     */
    public PlayRecord record;

    public String albumId;
    public String tvId;
    public boolean isLive;
    public boolean isPlaying;

    public String videoUrl;

    public boolean autoPlay = true;
    public int playMode = 0;

    public String channelId;
    public String albumName = "";
    public String videoName = "";
    public int sourceType = -1;
    public String coverUrl;
    public int bitrate = -1;
    public int definition = -1;
    public int resolution = -1;
    public int channelType = -1;
    public boolean fullScreen = false;
    public String sessionId;
    public int retryCount = 0;
    public String referer = "";
    public String source = "0";
    public int errorCode;
    public long timestamp = 0;
    public int playerType = -1;
    public String pageUrl = "";
    public boolean isAd;
    public String trackId = "";
    public String roomId = "";
    public String uid = "";
    public String extra = "";
    public long maxDuration = -1;
    public boolean enableDanmaku = true;
    public boolean enableAd = true;
    public int playCount = 0;
    public String playerName = "";

    public Context context;
    public String ext;
    public boolean isNative;
    public int priority;
    public Bundle bundle;

    public String extInfo;
    public String fromType;
    public String id;
    public String ctype;
    public String plistId;
    public int categoryId;
    public String loadImage;
    public boolean checkRc;
    public int pltEpisode;
    public String targetId;
    public int od;
    public String copyright;

    /**
     * Holds at most 10 beans; SynchronizedPool guards acquire with a lock, so obtain can be called
     * from several threads.
     */
    private static final Pools.SynchronizedPool<PlayerExBean> POOL
            = new Pools.SynchronizedPool<>(10);

    // Reuses a pooled instance when one is available
    public static PlayerExBean obtain(int action) {
        // acquire returns null when the pool is empty, and in that case a fresh bean is
        // constructed.
        PlayerExBean pool = POOL.acquire();
        if (pool != null) {
            // Same rule as the constructor: obtain(7) has no bits under 0xFFC00000 and yields
            // mAction 0x1400007, while obtain(0x1400007) keeps its value. Only mAction is
            // reassigned on a pooled bean; its other fields are left as they were.
            if (isValidAction(action)) {
                pool.mAction = action;
            } else {
                pool.mAction = 0x1400000 | action;
            }
        } else {
            pool = new PlayerExBean(action);
        }
        return pool;
    }

    public static PlayerExBean obtainWithFlag(int action, boolean flag) {
        PlayerExBean exBean = obtain(action);
        // isAd is set after obtain, so it overrides whatever a pooled bean held.
        exBean.isAd = flag;
        return exBean;
    }

    public static PlayerExBean obtainWithContext(int action, @NonNull Context context) {
        PlayerExBean exBean = obtain(action);
        exBean.context = context;
        // title is reset to an empty string here, not to null.
        exBean.title = "";
        return exBean;
    }

    // True when the action already has bits set above the low 22 bits
    private static boolean isValidAction(int action) {
        return (0xFFC00000 & action) > 0;
    }

    /**
     * Being private, this constructor is reached from outside only through the obtain methods.
     */
    private PlayerExBean(int action) {
        if (isValidAction(action)) {
            mAction = action;
        } else {
            mAction = 0x1400000 | action;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ModuleBean's fields come before all of this class's fields, so the Parcel constructor
        // calls super(in) first.
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        // Here flags is the method parameter, which shadows the field; the field itself is written
        // later as this.flags.
        dest.writeParcelable(this.downloadObject, flags);
        dest.writeSerializable(this.record);
        dest.writeString(this.albumId);
        dest.writeString(this.tvId);
        // Each boolean is one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(this.isLive ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPlaying ? (byte) 1 : (byte) 0);
        dest.writeString(this.videoUrl);
        dest.writeByte(this.autoPlay ? (byte) 1 : (byte) 0);
        dest.writeInt(this.playMode);
        dest.writeString(this.channelId);
        dest.writeString(this.albumName);
        dest.writeString(this.videoName);
        dest.writeInt(this.sourceType);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.bitrate);
        dest.writeInt(this.definition);
        dest.writeInt(this.resolution);
        dest.writeInt(this.channelType);
        dest.writeByte(this.fullScreen ? (byte) 1 : (byte) 0);
        dest.writeString(this.sessionId);
        dest.writeInt(this.retryCount);
        dest.writeString(this.referer);
        dest.writeString(this.source);
        dest.writeInt(this.errorCode);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.playerType);
        dest.writeString(this.pageUrl);
        dest.writeByte(this.isAd ? (byte) 1 : (byte) 0);
        dest.writeString(this.trackId);
        dest.writeString(this.roomId);
        dest.writeString(this.uid);
        dest.writeString(this.extra);
        dest.writeLong(this.maxDuration);
        dest.writeByte(this.enableDanmaku ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableAd ? (byte) 1 : (byte) 0);
        dest.writeInt(this.playCount);
        dest.writeString(this.playerName);
        dest.writeString(this.ext);
        dest.writeByte(this.isNative ? (byte) 1 : (byte) 0);
        dest.writeInt(this.priority);
        // bundle goes through writeParcelable, which records its class, and is read back with this
        // class's loader.
        dest.writeParcelable(this.bundle, flags);
        // playPosition and flags are written here rather than where they are declared; the reader
        // takes them at the same position.
        dest.writeInt(this.playPosition);
        dest.writeInt(this.flags);
        dest.writeString(this.extInfo);
        dest.writeString(this.fromType);
        dest.writeString(this.id);
        dest.writeString(this.ctype);
        dest.writeString(this.plistId);
        dest.writeInt(this.categoryId);
        dest.writeString(this.loadImage);
        dest.writeByte(this.checkRc ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pltEpisode);
        dest.writeString(this.targetId);
        dest.writeInt(this.od);
        dest.writeString(this.copyright);
    }

    protected PlayerExBean(Parcel in) {
        super(in);
        this.title = in.readString();
        this.subtitle = in.readString();
        // Each read must use the same type and position as its write, since a Parcel holds no
        // field names; one mismatch shifts every later field.
        this.downloadObject = in.readParcelable(DownloadObject.class.getClassLoader());
        this.record = (PlayRecord) in.readSerializable();
        this.albumId = in.readString();
        this.tvId = in.readString();
        this.isLive = in.readByte() != 0;
        this.isPlaying = in.readByte() != 0;
        this.videoUrl = in.readString();
        this.autoPlay = in.readByte() != 0;
        this.playMode = in.readInt();
        this.channelId = in.readString();
        this.albumName = in.readString();
        this.videoName = in.readString();
        this.sourceType = in.readInt();
        this.coverUrl = in.readString();
        this.bitrate = in.readInt();
        this.definition = in.readInt();
        this.resolution = in.readInt();
        this.channelType = in.readInt();
        this.fullScreen = in.readByte() != 0;
        this.sessionId = in.readString();
        this.retryCount = in.readInt();
        this.referer = in.readString();
        this.source = in.readString();
        this.errorCode = in.readInt();
        this.timestamp = in.readLong();
        this.playerType = in.readInt();
        this.pageUrl = in.readString();
        this.isAd = in.readByte() != 0;
        this.trackId = in.readString();
        this.roomId = in.readString();
        this.uid = in.readString();
        this.extra = in.readString();
        this.maxDuration = in.readLong();
        this.enableDanmaku = in.readByte() != 0;
        this.enableAd = in.readByte() != 0;
        this.playCount = in.readInt();
        this.playerName = in.readString();
        this.ext = in.readString();
        this.isNative = in.readByte() != 0;
        this.priority = in.readInt();
        // Reads the value written by writeParcelable above, using PlayerExBean's class loader.
        this.bundle = in.readParcelable(PlayerExBean.class.getClassLoader());
        this.playPosition = in.readInt();
        this.flags = in.readInt();
        this.extInfo = in.readString();
        this.fromType = in.readString();
        this.id = in.readString();
        this.ctype = in.readString();
        this.plistId = in.readString();
        this.categoryId = in.readInt();
        this.loadImage = in.readString();
        this.checkRc = in.readByte() != 0;
        this.pltEpisode = in.readInt();
        this.targetId = in.readString();
        this.od = in.readInt();
        this.copyright = in.readString();
    }

    public static final Creator<PlayerExBean> CREATOR = new Creator<PlayerExBean>() {
        // Delegates to the protected Parcel constructor; createFromParcel and newArray call these
        // helpers.
        public PlayerExBean fromParcel(Parcel source) {
            return new PlayerExBean(source);
        }

        @Override
        public PlayerExBean createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        public PlayerExBean[] newArrayOf(int size) {
            return new PlayerExBean[size];
        }

        @Override
        public PlayerExBean[] newArray(int size) {
            return newArrayOf(size);
        }
    };
}
