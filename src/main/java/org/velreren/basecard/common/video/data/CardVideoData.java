/*
 * Abstract description of one playable item in a card list. Subclasses report live, VIP and
 * danmaku status, duration, position, ids and size per rate. Public fields hold the wrapped item,
 * its list position, a mode, an enabled flag, extras and an ActionFilter. preData and nextData
 * refer to neighbouring items, and toString prints them by position only. equals and hashCode use
 * the same seven fields and leave out the neighbour links, so items with the same content and
 * position are equal whatever their neighbours are.
 */
package org.velreren.basecard.common.video.data;

import android.os.Bundle;

import org.velreren.basecard.common.video.filter.ActionFilter;

public abstract class CardVideoData<T> {
    private CardVideoData preData;
    private CardVideoData nextData;
    private VideoRates videoRate;

    public int mode;

    public ActionFilter policy;
    public boolean enabled;
    public int position;
    public Bundle extras;
    public T data;

    public VideoRates getVideoRate() {
        return videoRate;
    }

    public abstract boolean isLive();

    public abstract boolean isVip();

    public abstract boolean supportsDanmaku();

    public abstract boolean isPlaying();

    public abstract int getRateIndex(boolean isRecord);

    public abstract boolean allowsDanmaku();

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    public abstract int getPreviewLimit();

    public abstract String getAlbumId();

    public abstract String getVid();

    public abstract String getTitle();
    
    public abstract long getVideoSize(int rate);
    
    @Override
    public String toString() {
        return "CardVideoData{" +
                "data=" + data +
                ", policy=" + policy +
                ", other=" + extras +
                ", postion=" + position +
                ", mCardVideoRate=" + videoRate +
                ", preCardVideoData=" + (preData == null ? " " : preData.position) +
                ", nextCardVideoData=" + (nextData == null ? " " : nextData.position) +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so instances of two different subclasses never compare
        // equal even when their fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CardVideoData<?> that = (CardVideoData<?>) o;

        if (position != that.position) {
            return false;
        }
        if (enabled != that.enabled) {
            return false;
        }
        if (mode != that.mode) {
            return false;
        }
        if (data != null ? !data.equals(that.data) : that.data != null) {
            return false;
        }
        if (policy != null ? !policy.equals(that.policy) : that.policy != null) {
            return false;
        }
        if (extras != null ? !extras.equals(that.extras) : that.extras != null) {
            return false;
        }
        return videoRate != null ? videoRate.equals(that.videoRate) : that.videoRate == null;
    }

    @Override
    public int hashCode() {
        int result = data != null ? data.hashCode() : 0;
        result = 31 * result + (policy != null ? policy.hashCode() : 0);
        result = 31 * result + (extras != null ? extras.hashCode() : 0);
        result = 31 * result + position;
        result = 31 * result + (videoRate != null ? videoRate.hashCode() : 0);
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + mode;
        return result;
    }
}
