/*
 * Declares the qypage module interface, id 92274688, with one SEND call, id 119, that passes a
 * Throwable and a remark string.
 */
package org.velreren.video.module.qypage;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;

@ModuleApi(id = 92274688, name = "qypage")
public interface QyPageApi {

    @Method(id = 119, type = MethodType.SEND)
    void reportError(Throwable throwable, String remark);
}
