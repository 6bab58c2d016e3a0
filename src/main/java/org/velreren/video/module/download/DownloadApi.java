/*
 * Declares the download module's interface with module id 4194304, which is 0x400000, the same
 * bits DownloadExBean stamps on bare actions. Each Method annotation gives a method id and a type.
 * In this interface the SEND method returns void and the GET methods return a value.
 */
package org.velreren.video.module.download;

import android.app.Activity;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.video.module.icommunication.ResultCallback;

@ModuleApi(id = 4194304, name = "download")
public interface DownloadApi {

    @Method(id = 200, type = MethodType.SEND)
    void startDownload(
            Activity aty,
            boolean isBackground,
            ResultCallback<Void> callback);

    @Method(id = 201, type = MethodType.GET)
    boolean isDownloadEnabled();


    @Method(id = 239, type = MethodType.GET)
    String queryDownloadState(String param);

    @Method(id = 240, type = MethodType.GET)
    String queryDownloadInfo(String key, String param);
}
