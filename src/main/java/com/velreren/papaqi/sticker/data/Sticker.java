/*
 * Holds one sticker or text item placed on a video: style values, a scale, rotation and offset, a
 * visible rectangle kept as four edges, the video placement and original sizes, and a bitmap path
 * with its scaled size. It can travel as a Parcelable or through Java serialization. writeToParcel
 * writes a listed set of fields in a fixed order that the Parcel constructor reads back in the
 * same order; fields not in that list come back at Java defaults after createFromParcel.
 */
package com.velreren.papaqi.sticker.data;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Sticker implements Parcelable,Serializable {

    /**
     * A fixed UID keeps serialized data readable as long as the class stays compatible.
     */
    private static final long serialVersionUID = 100000000003L;

    boolean stickItem;
    // 贴纸基本信息
    int stickType;

    // 文字/字幕基本信息
    float stickerScale;
    float stickerRotate;
    int stickerLeft;
    int stickerTop;
    String stickerText;
    int stickerTextColor;
    int stickerStokeColor;
    int stickerBg;
    float textSize;

    /**
     * The four edges that getStickerVisibleRect and setStickerVisibleRect turn into and out of a
     * Rect.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;
    boolean mStroke;

    // 视频高宽
    public int mVideoStartX;
    public int mVideoStartY;
    public int mVideoWidth;
    public int mVideoHeight;
    public int originWidth;
    public int originHeight;
    public int originEditWidth;
    public int originEditHeight;


    // 贴纸基本信息
    // 视频切面中心点位置
    int stickerCx;
    int stickerCy;
    // 缩放后宽度
    int stickerW;
    // 贴纸路径
    String stickerBitmapPath;
    // 贴纸缩放后宽高
    int stickerBitmapW;
    int stickerBitmapH;

    public int getStickerBg() {
        return stickerBg;
    }

    public void setStickerBg(int stickerBg) {
        this.stickerBg = stickerBg;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getStickerCx() {
        return stickerCx;
    }

    public void setStickerCx(int stickerCx) {
        this.stickerCx = stickerCx;
    }

    public int getStickerCy() {
        return stickerCy;
    }

    public void setStickerCy(int stickerCy) {
        this.stickerCy = stickerCy;
    }

    public String getStickerBitmapPath() {
        return stickerBitmapPath;
    }

    public void setStickerBitmapPath(String stickerBitmapPath) {
        this.stickerBitmapPath = stickerBitmapPath;
    }

    public int getStickerBitmapW() {
        return stickerBitmapW;
    }

    public void setStickerBitmapW(int stickerBitmapW) {
        this.stickerBitmapW = stickerBitmapW;
    }

    public int getStickerBitmapH() {
        return stickerBitmapH;
    }

    public void setStickerBitmapH(int stickerBitmapH) {
        this.stickerBitmapH = stickerBitmapH;
    }

    public float getStickerScale() {
        return stickerScale;
    }

    public void setStickerScale(float stickerScale) {
        this.stickerScale = stickerScale;
    }

    public float getStickerRotate() {
        return stickerRotate;
    }

    public void setStickerRotate(float stickerRotate) {
        this.stickerRotate = stickerRotate;
    }

    public int getStickerLeft() {
        return stickerLeft;
    }

    public void setStickerLeft(int stickerLeft) {
        this.stickerLeft = stickerLeft;
    }

    public int getStickerTop() {
        return stickerTop;
    }

    public void setStickerTop(int stickerTop) {
        this.stickerTop = stickerTop;
    }

    public int getStickerW() {
        return stickerW;
    }

    public void setStickerW(int stickerW) {
        this.stickerW = stickerW;
    }

    public String getStickerText() {
        return stickerText;
    }

    public void setStickerText(String stickerText) {
        this.stickerText = stickerText;
    }

    public void setmStroke(boolean mStroke) {
        this.mStroke = mStroke;
    }

    public boolean getmStroke(){
        return mStroke;
    }

    public int getStickerTextColor() {
        return stickerTextColor;
    }

    public void setStickerTextColor(int stickerTextColor) {
        this.stickerTextColor = stickerTextColor;
    }

    public int getStickerStokeColor() {
        return stickerStokeColor;
    }

    public void setStickerStokeColor(int stickerStokeColor) {
        this.stickerStokeColor = stickerStokeColor;
    }


    /**
     * Builds a new Rect on each call, so changing the returned object does not move the sticker.
     */
    public Rect getStickerVisibleRect(){
        return new Rect(left, top, right ,bottom);
    }

    /**
     * Copies the four edges, so the caller may reuse or change the Rect afterwards.
     */
    public void setStickerVisibleRect(Rect rect){
        left = rect.left;
        top = rect.top;
        right = rect.right;
        bottom = rect.bottom;

    }

    public int getStickType() {
        return stickType;
    }

    public void setStickType(int stickType) {
        this.stickType = stickType;
    }

    public boolean getStickItem() {
        return stickItem;
    }

    public void setStickItem(boolean stickItem) {
        this.stickItem = stickItem;
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    public Sticker() {

    }

    /**
     * The read order must match writeToParcel exactly; moving one read shifts every later value
     * into the wrong field.
     */
    protected Sticker(Parcel in) {
        stickerScale = in.readFloat();
        stickerRotate = in.readFloat();
        stickerLeft = in.readInt();
        stickerTop = in.readInt();
        stickerText = in.readString();
        stickerTextColor = in.readInt();
        stickerStokeColor = in.readInt();

        left = in.readInt();
        top = in.readInt();
        right = in.readInt();
        bottom = in.readInt();

        stickerCx = in.readInt();
        stickerCy = in.readInt();
        stickerW = in.readInt();
        stickerBitmapPath = in.readString();
        stickerBitmapW = in.readInt();
        stickerBitmapH = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read at the same position in the Parcel constructor.
        dest.writeFloat(stickerScale);
        dest.writeFloat(stickerRotate);
        dest.writeInt(stickerLeft);
        dest.writeInt(stickerTop);
        dest.writeString(stickerText);
        dest.writeInt(stickerTextColor);
        dest.writeInt(stickerStokeColor);

        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(right);
        dest.writeInt(bottom);
        dest.writeInt(stickerCx);
        dest.writeInt(stickerCy);
        dest.writeInt(stickerW);
        dest.writeString(stickerBitmapPath);
        dest.writeInt(stickerBitmapW);
        dest.writeInt(stickerBitmapH);

    }
}
