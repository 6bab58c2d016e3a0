package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * Dragon 业务Qos数据结构
 */
@MessageAnnotation(isEncode = true, name = "dragon_qos",
        requestUrl = "http://collector.example/qos")
public class DragonQos {

}
