package org.velreren.video.router.biz;

import android.content.Context;

import org.velreren.video.router.registry.RegistryBean;

/**
 * 各插件模块自行实现该接口：定制router的分发方式
 */
public interface IBizRouter {

    /**
     * 检查当前biz是否需要自定义处理
     * @param registryBean registryBean
     * @return 是否需要自定义处理
     */
    boolean check(RegistryBean registryBean);

    /**
     * 执行自定义分发逻辑
     * @param context api调用context
     * @param registryBean registryBean
     * @param jumpExtra 新增数据
     */
    void dispatch(Context context, RegistryBean registryBean, String jumpExtra);
}
