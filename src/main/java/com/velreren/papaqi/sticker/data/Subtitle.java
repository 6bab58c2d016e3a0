/*
 * Describes one subtitle span on the editing timeline: left, right and centre positions, left and
 * right times, a ratio for each edge, and a model for each edge. It can be parcelled or
 * serialized. The parcel carries only the three positions and two times, written and read in the
 * same order, so after createFromParcel the ratios are 0.0 and both models are null.
 */
package com.velreren.papaqi.sticker.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.video.mediaplayer.MvModel;

import java.io.Serializable;

public class Subtitle implements Parcelable,Serializable {

    /**
     * A fixed UID keeps serialized data readable as long as the class stays compatible.
     */
    private static final long serialVersionUID = 100000000002L;


    int subtitleLeftPos;
    int subtitleRightPos;
    int subtitleCenterPos;
    long subtitleLeftTime;
    long subtitleRightTime;
    /**
     * Ratios and models exist only in memory or in serialized form, not in the parcel.
     */
    double leftRatio;
    double rightRatio;
    MvModel leftModel;
    MvModel rightModel;


    public int getSubtitleLeftPos() {
        return subtitleLeftPos;
    }

    public void setSubtitleLeftPos(int subtitleLeftPos) {
        this.subtitleLeftPos = subtitleLeftPos;
    }

    public int getSubtitleRightPos() {
        return subtitleRightPos;
    }

    public void setSubtitleRightPos(int subtitleRightPos) {
        this.subtitleRightPos = subtitleRightPos;
    }

    public int getSubtitleCenterPos() {
        return subtitleCenterPos;
    }

    public void setSubtitleCenterPos(int subtitleCenterPos) {
        this.subtitleCenterPos = subtitleCenterPos;
    }

    public long getSubtitleLeftTime() {
        return subtitleLeftTime;
    }

    public void setSubtitleLeftTime(long subtitleLeftTime) {
        this.subtitleLeftTime = subtitleLeftTime;
    }

    public long getSubtitleRightTime() {
        return subtitleRightTime;
    }

    public void setSubtitleRightTime(long subtitleRightTime) {
        this.subtitleRightTime = subtitleRightTime;
    }

    public double getLeftRatio(){
        return leftRatio;
    }

    public void setLeftRatio(double leftRatio){
        this.leftRatio = leftRatio;
    }

    public double getRightRatio(){
        return rightRatio;
    }

    public void setRightRatio(double rightRatio){
        this.rightRatio = rightRatio;
    }

    public MvModel getLeftModel(){
        return leftModel;
    }

    public void setLeftModel(MvModel mvModel){
        this.leftModel = mvModel;
    }

    public MvModel getRightModel(){
        return rightModel;
    }

    public void setRightModel(MvModel mvModel){
        this.rightModel = mvModel;
    }

    public static final Creator<Subtitle> CREATOR = new Creator<Subtitle>() {
        @Override
        public Subtitle createFromParcel(Parcel in) {
            return new Subtitle(in);
        }

        @Override
        public Subtitle[] newArray(int size) {
            return new Subtitle[size];
        }
    };

    public Subtitle() {

    }

    /**
     * Reads the same sequence that writeToParcel writes: three ints, then two longs. Changing
     * either side alone misaligns every value after it.
     */
    protected Subtitle(Parcel in) {
        subtitleLeftPos = in.readInt();
        subtitleRightPos = in.readInt();
        subtitleCenterPos = in.readInt();
        subtitleLeftTime = in.readLong();
        subtitleRightTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subtitleLeftPos);
        dest.writeInt(subtitleRightPos);
        dest.writeInt(subtitleCenterPos);
        dest.writeLong(subtitleLeftTime);
        dest.writeLong(subtitleRightTime);

    }
}
