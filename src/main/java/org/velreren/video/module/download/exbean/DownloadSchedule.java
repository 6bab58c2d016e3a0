/*
 * Serializable scheduling settings for one download: its priority, its group priority and whether
 * it may download on mobile networks. toString prints the two priorities only.
 */
package org.velreren.video.module.download.exbean;

import java.io.Serializable;

public class DownloadSchedule implements Serializable {
    private static final long serialVersionUID = 6878404336225862966L;

    //优先级
    public int prority;
    public int groupPriority;

    public boolean allowDownloadInMobile;

    @Override
    public String toString() {
        return "ScheduleBean{" +
                "prority=" + prority +
                ", groupPriority=" + groupPriority +
                '}';
    }
}
