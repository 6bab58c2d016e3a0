/*
 * Declares the download_service module interface with id 109051904. It has three SEND methods that
 * return void: one passes an action, a status and a param string, one passes a ParamBean, and one
 * passes a list of DownloadVideoInfo reserves.
 */
package org.velreren.video.module.download;

import java.util.List;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.video.module.download.exbean.DownloadVideoInfo;
import org.velreren.video.module.download.exbean.ParamBean;

@ModuleApi(id = 109051904, name = "download_service")
public interface DownloadServiceApi {

    @Method(id = 43, type = MethodType.SEND)
    void sendDownloadCommand(String action, int status, String param);

    @Method(id = 51, type = MethodType.SEND)
    void submitParams(ParamBean exBean);

    @Method(id = 100, type = MethodType.SEND)
    void submitReserves(List<DownloadVideoInfo> exBean);
}
