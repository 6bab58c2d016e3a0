/*
 * Contract for one download task. Getters expose its sizes, status, name, URL, paths, schedule and
 * id. Setters update its status, sizes, URL, speed and error code. Tasks are Cloneable and expose
 * a public clone.
 */
package org.velreren.video.module.download.exbean;

public interface DownloadTask extends Cloneable {

    long getCompleteSize();

    long getFileSzie();

    int getStatus();

    String getFileName();

    String getDownloadUrl();

    String getDownloadingPath();

    //该下载任务的下载优先级
    DownloadSchedule getScheduleBean();

    String getSaveDir();

    //可以判断任务是否需要删除
    int getNeeddel();

    //任务的唯一标示
    String getId();

    //设置下载状态
    void setStatus(int sta);

    //设置完成大小
    void setCompleteSize(long completeSize);

    //设置文件总大小
    void setFileSize(long size);

    //设置下载url
    void setDownloadUrl(String urls);

    //设置下载速度
    void setSpeed(long speed);

    boolean recoverToDoStatus();

    void setErrorCode(String errorCode);

    String getDownloadPath();

    Object clone();
}
