/*
 * A general request bean for the download module. It holds an action code plus any of a mode,
 * lists, single objects, name, url, params, auto-download entries and a binder, and flattens them
 * field by field to a Parcel. The action constructor adds module bits 0x400000 to bare action
 * numbers. The read order must match the write order; context is never written and is null after
 * reading.
 */
package org.velreren.video.module.download.exbean;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

import org.velreren.video.module.icommunication.ModuleBean;

public class DownloadExBean extends ModuleBean implements Parcelable {

    public int mode;
    public Context context;

    public List<DownloadObject> downloadObjects;
    public List<DownloadAPK> downloadApks;
    public List<FileDownloadObject> fileDownloadObjects;
    public List<DownloadVideoInfo> reserves;
    public List<DownloadKey> records;
    public List<DownloadFileInfo> mdbQos;
    public List<String> episodes;

    public DownloadObject downloadObject;
    public FileDownloadObject fileDownloadObject;
    public DownloadAPK downloadApk;

    public String name;
    public String url;
    public int priority;
    public int state;
    public Map<String, Object> params;
    public ParamBean paramBean;
    public long createTime;

    public IBinder binder;

    public AutoEntity autoEntity;
    public List<AutoEntity> autoEntities;

    public DownloadExBean(int action) {
        if (hasModuleBits(action)) {
            mAction = action;
        } else {
            // For example, action 201 becomes 0x400000 | 201 = 0x4000C9. An action that already
            // has bits above 0x3fffff, such as 0x2400005, is kept as given.
            mAction = 0x400000 | action;
        }
    }

    public DownloadExBean() {

    }

    public static final Creator<DownloadExBean> CREATOR = new Creator<DownloadExBean>() {
        @Override
        public DownloadExBean createFromParcel(Parcel in) {
            return new DownloadExBean(in);
        }

        @Override
        public DownloadExBean[] newArray(int size) {
            return new DownloadExBean[size];
        }
    };

    private boolean hasModuleBits(int mAction) {
        // The mask keeps bits 22 and up. A negative action has bit 31 set, so the result is
        // negative and the action is treated as bare.
        return (mAction & ~0x3fffff) > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This does not call super.writeToParcel. mAction goes out as the first int and is the
        // first value the Parcel constructor reads.
        dest.writeInt(mAction);
        dest.writeInt(mode);
        dest.writeList(downloadObjects);
        dest.writeList(downloadApks);
        dest.writeList(fileDownloadObjects);
        dest.writeList(reserves);
        dest.writeList(records);
        dest.writeList(mdbQos);
        dest.writeList(episodes);

        // writeParcelable stores the class name alongside the data, so a null object is written as
        // null and read back as null.
        dest.writeParcelable(downloadObject, flags);
        dest.writeParcelable(downloadApk, flags);
        dest.writeParcelable(fileDownloadObject, flags);

        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(priority);
        dest.writeInt(state);
        // Each value in params must be a type Parcel.writeValue supports, or writing fails.
        dest.writeMap(params);
        dest.writeParcelable(paramBean, flags);
        dest.writeLong(createTime);
        dest.writeParcelable(autoEntity, flags);
        dest.writeList(autoEntities);
        // The binder is written last and read last. After crossing processes it is a proxy to the
        // original binder.
        dest.writeStrongBinder(binder);
    }


    /**
     * This mirrors writeToParcel one step at a time; moving or adding a field on only one side
     * shifts every later read.
     */
    protected DownloadExBean(Parcel in) {
        mAction = in.readInt();
        mode = in.readInt();
        // Each list comes back as an ArrayList whose elements are rebuilt through that element
        // type's class loader. A list written as null reads back as null.
        downloadObjects = in.readArrayList(DownloadObject.class.getClassLoader());
        downloadApks = in.readArrayList(DownloadAPK.class.getClassLoader());
        fileDownloadObjects = in.readArrayList(FileDownloadObject.class.getClassLoader());
        reserves = in.readArrayList(DownloadVideoInfo.class.getClassLoader());
        records = in.readArrayList(DownloadKey.class.getClassLoader());
        mdbQos = in.readArrayList(DownloadFileInfo.class.getClassLoader());
        episodes = in.readArrayList(String.class.getClassLoader());

        downloadObject = in.readParcelable(DownloadObject.class.getClassLoader());
        downloadApk = in.readParcelable(DownloadAPK.class.getClassLoader());
        fileDownloadObject = in.readParcelable(FileDownloadObject.class.getClassLoader());

        name = in.readString();
        url = in.readString();
        priority = in.readInt();
        state = in.readInt();
        // params is read with DownloadObject's class loader, so any Parcelable values in it are
        // resolved through that loader.
        params = in.readHashMap(DownloadObject.class.getClassLoader());
        paramBean = in.readParcelable(ParamBean.class.getClassLoader());
        createTime = in.readLong();
        autoEntity = in.readParcelable(AutoEntity.class.getClassLoader());
        autoEntities = in.readArrayList(AutoEntity.class.getClassLoader());
        binder = in.readStrongBinder();
    }

}
