/*
 * Data object for one emotion entry: order, id, name, text content, remote image URL and a local
 * image path. It can be built from an id alone, from a JSONObject, or restored from a Parcel, and
 * it is both Parcelable and Serializable. The JSON constructor never fills the local path. Callers
 * set the path afterwards through the chainable setImagePath, and getImageUri turns it into a file
 * Uri.
 */
package org.velreren.basecard.common.emotion;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;
import org.velreren.basecard.common.statics.CardRuntime;

public class Emotion implements Parcelable, Serializable {
    private int mOrder;
    private int mId;
    private String mName;
    private String mImagePath;
    private String mContent;
    private String mImageUrl;
    public static final int KEY_DELETE = -1;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(100);
        builder.append("Emotion@").append(Integer.toHexString(hashCode())).append("mOrder = ").append(mOrder)
                .append(",mId = ").append(mId).append(",mName = ").append(mName)
                .append(",mContent = ").append(mContent).append(",mImagePath = ").append(mImagePath)
                .append(",mImageUrl = ").append(mImageUrl);
        return builder.toString();
    }

    public Emotion(int id) {
        mId = id;
    }

    public Emotion(final JSONObject jsonObject) {
        if (jsonObject != null) {
            // Missing keys fall back to 0 for optInt and to the empty string for optString. A null
            // jsonObject leaves every field at its default.
            mOrder = jsonObject.optInt("order");
            mId = jsonObject.optInt("id");
            mName = jsonObject.optString("name");
            mContent = jsonObject.optString("content");
            mImageUrl = jsonObject.optString("picUrl");
        }
    }

    public int getId() {
        return mId;
    }

    public int getOrder(){
        return mOrder;
    }

    public String getName() {
        return mName;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public Uri getImageUri() {
        Uri uri = null;
        // new File throws NullPointerException when no path was set. The exception is rethrown
        // only while CardRuntime.isReady() is true, and otherwise null is returned.
        try {
            uri = Uri.fromFile(new File(mImagePath));
        } catch (Exception e) {
            if (CardRuntime.isReady()) {
                throw e;
            }
        }
        return uri;
    }

    public Emotion setImagePath(final String imagePath) {
        mImagePath = imagePath;
        return this;
    }

    public String getContent() {
        return mContent;
    }

    @Deprecated
    public String getmImageUrl() {
        return mImageUrl;
    }

    public void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, because values are read
        // back by position.
        dest.writeInt(this.mOrder);
        dest.writeInt(this.mId);
        dest.writeString(this.mName);
        dest.writeString(this.mImagePath);
        dest.writeString(this.mContent);
        dest.writeString(this.mImageUrl);
    }

    /**
     * Android uses this to rebuild Emotion objects from a Parcel through the protected
     * constructor.
     */
    public static final Creator<Emotion> CREATOR = new Creator<Emotion>() {
        public Emotion createFromParcel(Parcel source) {
            return new Emotion(source);
        }

        public Emotion[] newArray(int size) {
            return new Emotion[size];
        }
    };

    protected Emotion(Parcel in) {
        this.mOrder = in.readInt();
        this.mId = in.readInt();
        this.mName = in.readString();
        this.mImagePath = in.readString();
        this.mContent = in.readString();
        this.mImageUrl = in.readString();
    }
}
