/*
 * Resolves a module interface to an implementation: a module registered in this process is
 * returned from the registry, and otherwise a dynamic proxy is built once per interface name and
 * cached. The proxy turns each call into a ModuleBean made from the interface's @ModuleApi id, the
 * method's @Method id and the arguments, named by @Param or by position. GET methods run
 * synchronously through ModuleInvoker and return its result. Other method types are sent
 * asynchronously, and any ResultCallback argument receives the outcome.
 */
package org.velreren.video.module.v2;

import android.content.Context;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.annotation.module.v2.Param;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.video.module.download.DownloadApi;
import org.velreren.video.module.download.DownloadServiceApi;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleDefaults;
import org.velreren.video.module.icommunication.ResultCallback;
import org.velreren.video.module.qypage.QyPageApi;
import org.velreren.video.module.v2.core.ModuleInvoker;
import org.velreren.video.module.v2.core.ModuleRegistry;

public class DownloadV2Manager {

  private static Context context;
  private static String processName;

  /**
   * Holds proxies keyed by the interface's canonical name. Registry instances are never stored
   * here, so every lookup asks the registry first and only falls back to this map.
   */
  private static ConcurrentHashMap<String, Object> moduleCache = new ConcurrentHashMap<>();

  public static Context getContext() {
    return context;
  }

  public static String getProcessName() {
    return processName;
  }

  /**
   * Non-interfaces are rejected because Proxy can only implement interfaces. The error is logged
   * and then thrown.
   */
  public static <T> T getModule(Class<T> moduleClass) {
    if (moduleClass == null || !moduleClass.isInterface()) {
      ExceptionLogger.log(new IllegalArgumentException("Invalid module interface class"));
      throw new IllegalArgumentException("Invalid module interface class !");
    }

    String moduleName = moduleClass.getCanonicalName();
    // The canonical name maps to a service name through the registry. The lookup by that service
    // name yields an instance only when the module lives in this process.
    String serviceName = ModuleRegistry.getInstance().getServiceName(moduleName);

    // 如果请求的是本进程的模块，直接返回注册表中缓存的实例即可
    Object module = ModuleRegistry.getInstance().getModule(serviceName);
    // 如果请求的是跨进程的模块，先查缓存，没有再动态代理
    if (module == null) {
      // Reuses the proxy built on an earlier call for the same interface name, so each interface
      // gets one proxy object.
      if (moduleCache.containsKey(moduleName)) {
        module = moduleCache.get(moduleName);
      } else {
        module = Proxy.newProxyInstance(moduleClass.getClassLoader(), new Class<?>[]{moduleClass}, new InvocationHandler() {

          @Override public Object invoke(Object proxy, Method method, Object[] args) {
            Object result = null;

            // 从接口上获取@ModuleApi, 从方法上获取@Method形式的注解信息
            ModuleApi moduleApi = moduleClass.getAnnotation(ModuleApi.class);
            org.velreren.annotation.module.v2.Method moduleMethod =
                method.getAnnotation(org.velreren.annotation.module.v2.Method.class);

            if (moduleApi != null && moduleMethod != null) {
              // The callback is pulled out here because buildBean skips ResultCallback arguments
              // and never places them in the bean.
              ResultCallback<?> callback = findCallback(method, args);
              int moduleId = moduleApi.id();
              int methodId = moduleMethod.id();
              ModuleBean bean = buildBean(moduleId, methodId, method, args);

              // GET calls block for a result. For a primitive return type, a null result is
              // replaced by that type's default value, because unboxing null would throw.
              if (moduleMethod.type() == MethodType.GET) {
                // MethodType.GET, 同步方法
                result = ModuleInvoker.invokeSync(bean, null);

                // 基本类型的返回值不能为null，改用默认值
                if (result == null && method.getReturnType().isPrimitive()) {
                  result = ModuleDefaults.getDefaultValue(method.getReturnType());
                }
              } else {
                // other MethodType.POST,  异步方法无返回结果
                ModuleInvoker.invokeAsync(bean, callback, null);
              }
            } else {
              // 获取@ModuleApi或@Method形式的注解信息失败
              DebugLog.e("MMV2_ModuleManager", ">>> ", moduleClass.getSimpleName(), "#",
                  method.getName(), " get runtime annotation failed! @ModuleApi=", moduleApi,
                  ", @Method=", moduleMethod);

              // Without both annotations no call is made. The caller gets the default value for
              // the return type instead.
              result = ModuleDefaults.getDefaultValue(method.getReturnType());
            }
            return result;
          }
        });
        moduleCache.put(moduleName, module);
      }
    }
    return (T) module;
  }

  /**
   * 在方法参数中查找回调实例（ResultCallback），有的话以异步回调的形式
   * 接收@Method Api的返回结果。
   */
  private static ResultCallback<?> findCallback(Method method, Object[] args) {
    // Method方法的入参注解集
    Annotation[][] annotationsArr = method.getParameterAnnotations();
    ResultCallback<?> callback = null;

    // Loops over the parameter count and stops at the first argument that is a ResultCallback,
    // returning null if there is none. A method with no parameters never enters the loop, so a
    // null args array is not indexed.
    for (int i = 0; i < annotationsArr.length; ++i) {
      if (args[i] instanceof ResultCallback<?>) {
        callback = (ResultCallback<?>) args[i];
        break;
      }
    }
    return callback;
  }

  /**
   * 根据@Method的参数反射转换并构建一个标准的Bean消息对象ModuleBean
   */
  private static ModuleBean buildBean(int moduleId, int methodId, Method method, Object[] args) {
    ModuleBean bean = ModuleBean.obtain(moduleId, methodId);

    // Method方法的入参注解集
    Annotation[][] annotationsArr = method.getParameterAnnotations();
    // Example: for a method (@Param("url") String u, int n, ResultCallback cb), the bean gets
    // "url" mapped to u and "arg1" mapped to n, and cb is left out. Only the first annotation on
    // each parameter is checked for @Param.
    for (int i = 0; i < annotationsArr.length; ++i) {
      if (args[i] instanceof ResultCallback<?>) {
        continue;
      }

      Annotation[] annotations = annotationsArr[i];
      if (annotations.length > 0 && annotations[0] instanceof Param) {
        Param param = (Param) annotations[0];
        // 有@Param注解时，以注解值作为参数名
        bean.putArg(param.value(), args[i]);
      } else {
        // 否则以 "arg" + 参数下标 作为参数名
        bean.putArg("arg" + i, args[i]);
      }
    }
    return bean;
  }

  /**
   * @return 接口B 的模块实例（本进程实例或跨进程代理）
   */
  public static QyPageApi getServiceB() {
    return getModule(QyPageApi.class);
  }

  /**
   * @return 接口A 的模块实例（本进程实例或跨进程代理）
   */
  public static DownloadApi getServiceA() {
    return getModule(DownloadApi.class);
  }

  /**
   * @return 接口C 的模块实例（本进程实例或跨进程代理）
   */
  public static DownloadServiceApi getServiceC() {
    return getModule(DownloadServiceApi.class);
  }
}
