/*
 * Holds one downloaded file's name, path, unique key, total size, progress, status code, delete
 * flag and error text in public fields. Instances can be serialized and sort by key.
 */
package org.velreren.video.module.download.exbean;

import java.io.Serializable;

/*
* 下载文件信息
*/
public class DownloadFileInfo implements Serializable, Comparable<DownloadFileInfo> {

    public String f_name; // 名字
    public String f_path; //下载路径
    public String f_key; //文件唯一标示
    public long f_size; // 文件总大小
    public float f_prog; //进度
    public int f_sta;
    public int f_needdel = 0;


    public String f_err;

    @Override
    public int compareTo(DownloadFileInfo obj) {
        // Orders by f_key alone using string comparison, so both keys must be non-null. Two
        // entries with the same key compare as 0 even if their other fields differ.
        return this.f_key.compareTo(obj.f_key);
    }

    @Override
    public String toString() {
        return "FeedbackObject{" +
                "f_name=\'" + f_name + '\'' +
                ", f_path=\'" + f_path + '\'' +
                ", f_key=\'" + f_key + '\'' +
                ", f_size=" + f_size +
                ", f_prog=" + f_prog +
                ", f_sta=" + f_sta +
                ", f_needdel=" + f_needdel +
                ", f_err=\'" + f_err + '\'' +
                '}';
    }
}
