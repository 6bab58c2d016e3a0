/*
 * Holds the quality levels for one video: the list of available VideoRate entries, the entry
 * currently playing and one pending entry. Apart from RATE_LOCAL, the rate codes are distinct
 * powers of two. getKbps maps some of them to fixed bitrates. VideoRate.calculateSize turns that
 * bitrate and a duration into an estimated byte size, which buildSizeText formats as M or G text.
 * getCurrentVideoRateData falls back to the entry flagged isPlayingRate and caches it.
 */
package org.velreren.basecard.common.video.data;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.velreren.basecard.common.util.CollectionUtils;
import org.velreren.basecore.utils.FloatUtils;

public class VideoRates implements Serializable {
    private static final long serialVersionUID = -4283227144802523828L;

    public static final int RATE_LOCAL = 0;
    public static final int RATE_MP4_200 = 1;
    public static final int RATE_MP4_400 = 32;
    /**
     * mp4 600
     */
    public static final int RATE_MP4_600 = 2;

    /**
     * ts 300
     */
    public static final int RATE_TS_300 = 4;
    /**
     * ts 600
     */
    public static final int RATE_TS_600 = 8;

    /**
     * ts 11
     */
    public static final int RATE_TS_11 = 16;

    /**
     * ts 180
     */
    public static final int RATE_TS_180 = 128;

    /**
     * ts 1080
     */
    public static final int RATE_TS_1080 = 512;
    /**
     * ts 2k
     */
    public static final int RATE_TS_2K = 1024;
    /**
     * ts 4k
     */
    public static final int RATE_TS_4K = 2048;


    /**
     * 可用的清晰度列表
     */
    private List<VideoRate> availableVideoRates;

    /**
     * 当前播放的清晰度
     */
    private VideoRate mCurrentVideoRateData;

    /**
     * A rate chosen for a switch that has not taken effect. It is only stored and returned here.
     */
    private VideoRate mPendingVideoRateData;


    public List<VideoRate> getAvailableVideoRates() {
        return availableVideoRates;
    }

    public void setAvailableVideoRates(List<VideoRate> availableVideoRates) {
        this.availableVideoRates = availableVideoRates;
    }

    public VideoRate getCurrentVideoRateData() {
        VideoRate videoRate = null;
        // A rate already set takes priority. Otherwise the first non-null entry with isPlayingRate
        // is taken and cached, so later flag changes in the list are ignored until
        // setCurrentVideoRateData replaces it. When no entry is flagged, the result is null and
        // nothing is cached, so the scan runs again on the next call.
        if (mCurrentVideoRateData != null) {
            videoRate = mCurrentVideoRateData;
        } else {
            if (CollectionUtils.isNotEmpty(availableVideoRates)) {
                for (VideoRate curVideoRateData : availableVideoRates) {
                    if (curVideoRateData != null && curVideoRateData.isPlayingRate) {
                        videoRate = curVideoRateData;
                        mCurrentVideoRateData = videoRate;
                        break;
                    }
                }
            }
        }

        return videoRate;
    }

    /**
     * 清晰度
     */
    public static class VideoRate implements Serializable {
        public int rate;
        public String url;
        public String vid;
        private String desc;
        private String simpleDesc;
        public boolean isVip;
        /**
         * Estimated size in bytes. When it is non-zero, calculateSize formats it directly instead
         * of deriving it from the bitrate.
         */
        public float defalutVideoSize;
        private String sizeText;
        public boolean isPlayingRate;
        /**
         * 是否为最低清晰度
         */
        public boolean isMinRate;

        public void setSimpleDesc(String simpleDesc) {
            this.simpleDesc = simpleDesc;
        }

        /**
         * 获取简短描述
         *
         * @return
         */
        public String getSimpleDesc() {
            return simpleDesc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * 获取清晰度描述
         *
         * @return
         */
        public String getDesc() {
            return desc;
        }

        /**
         * Example: RATE_TS_600 gives 864 kbps, and 864 / 8 is 108. Times 1024 is 110592 bytes, and
         * times a duration of 600 gives 66355200, which buildSizeText shows as 63M. Integer
         * division drops remainders, so 398 / 8 becomes 49. A rate with no known kbps, or a
         * duration of 0 or less, leaves the size and text unset.
         */
        public void calculateSize(int duration) {
            if (!FloatUtils.isEqual(defalutVideoSize, 0)) {
                sizeText = VideoRates.buildSizeText(defalutVideoSize);
            } else if (duration > 0) {
                int kbps = getKbps();
                if (kbps != 0) {
                    defalutVideoSize = kbps / 8 * 1024L * duration;
                    sizeText = VideoRates.buildSizeText(defalutVideoSize);
                }
            }
        }

        public String getSizeText() {
            return sizeText;
        }

        /**
         * Only positive codes are valid, so RATE_LOCAL (0) is not.
         */
        public boolean valid() {
            return rate > 0;
        }


        public int getKbps() {
            return VideoRates.getKbps(rate);
        }

        @Override
        public String toString() {
            return "CardVideoRate{"
                    + "rate="
                    + rate
                    + ", url='"
                    + url
                    + '\''
                    + ", vid='"
                    + vid
                    + '\''
                    + ", desc='"
                    + desc
                    + '\''
                    + ", isVip="
                    + isVip
                    + ", defalutVideoSize="
                    + defalutVideoSize
                    + ", sizeText='"
                    + sizeText
                    + '\''
                    + ", isPlayingRate="
                    + isPlayingRate
                    + ", isMinRate="
                    + isMinRate
                    + '}';
        }
    }

    /**
     * Linear search that returns the first entry with the given code. It returns null when the
     * list is null, empty or has no match.
     */
    public VideoRate getVideoRateData(int rate) {
        if (CollectionUtils.isNotEmpty(availableVideoRates)) {
            for (VideoRate curVideoRateData : availableVideoRates) {
                if (curVideoRateData != null && curVideoRateData.rate == rate) {
                    return curVideoRateData;
                }
            }
        }
        return null;
    }

    public VideoRate getPendingVideoRateData() {
        return mPendingVideoRateData;
    }

    public void setPendingVideoRateData(VideoRate rateData) {
        mPendingVideoRateData = rateData;
    }


    public void setCurrentVideoRateData(VideoRate currentDefaultVideoRateData) {
        mCurrentVideoRateData = currentDefaultVideoRateData;
    }

    public static String buildSizeText(float sizeLong) {
        // Input of 0 or less gives an empty string.
        if (sizeLong <= 0) {
            return "";
        }

        float size = sizeLong / 1024 / 1024;
        String text;
        // Anything up to 1 MiB shows as "1M". From 1024 M upward the text switches to gigabytes
        // with one decimal, so 1610612736 bytes is 1536 M and shows as 1.5G. Sizes in between
        // round to whole megabytes, so 3.6 M shows as 4M. Numbers are formatted with the default
        // locale.
        if (size <= 1) {
            text = "1M";
        } else if (size >= 1024) {
            float sizeG = size / 1024;
            text = String.format(Locale.getDefault(), "%.1fG", sizeG);
        } else {
            text = String.format(Locale.getDefault(), "%.0fM", size);
        }
        return text;
    }

    public static int getKbps(int rate) {
        int kbps = 0;
        // Codes not listed here, and RATE_MP4_600 although it is matched, return 0, which
        // calculateSize treats as no bitrate.
        switch (rate) {
            case RATE_MP4_600:
                break;
            case RATE_TS_300:
                kbps = 398;
                break;
            case RATE_TS_600:
                kbps = 864;
                break;
            case RATE_TS_180:
                kbps = 166;
                break;
            case RATE_TS_11:
                kbps = 1756;
                break;
            case RATE_TS_1080:
                kbps = 3000;
                break;
            default:
                break;
        }

        return kbps;
    }
}
