package org.velreren.video.module.v2.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.Param;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ResultCallback;

/**
 * Sends a module API call, built as a ModuleBean, over the module bus; Adapter is the receiving
 * end that calls the implementation's method with the same @Method id.
 */
public class ModuleInvoker {

    private static final int ACTION_MASK = 0x3fffff;

    public static Object invokeSync(ModuleBean bean, Object process) {
        return CommunicationManager.getInstance().getChannel().getDataFromModule(bean);
    }

    public static void invokeAsync(ModuleBean bean, ResultCallback<?> callback, Object process) {
        if (callback == null) {
            CommunicationManager.getInstance().getChannel().sendDataToModule(bean);
        } else {
            CommunicationManager.getInstance().getChannel().sendDataToModule(bean, callback);
        }
    }

    static class Adapter implements ICommunication<ModuleBean> {

        private final Class<?> api;
        private final Object module;

        Adapter(Class<?> api, Object module) {
            this.api = api;
            this.module = module;
        }

        private Object invoke(ModuleBean bean, ResultCallback<?> callback) {
            for (java.lang.reflect.Method method : api.getMethods()) {
                Method id = method.getAnnotation(Method.class);
                if (id == null || id.id() != (bean.getAction() & ACTION_MASK)) {
                    continue;
                }
                Annotation[][] annotations = method.getParameterAnnotations();
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < args.length; i++) {
                    if (ResultCallback.class.isAssignableFrom(types[i])) {
                        args[i] = callback;
                    } else if (annotations[i].length > 0 && annotations[i][0] instanceof Param) {
                        args[i] = bean.getArg(((Param) annotations[i][0]).value());
                    } else {
                        args[i] = bean.getArg("arg" + i);
                    }
                }
                try {
                    return method.invoke(module, args);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException(e.getCause());
                }
            }
            throw new IllegalArgumentException(api.getSimpleName() + " has no method " + (bean.getAction() & ACTION_MASK));
        }

        @Override
        public Object getDataFromModule(ModuleBean bean) {
            return invoke(bean, null);
        }

        @Override
        public void sendDataToModule(ModuleBean bean) {
            invoke(bean, null);
        }

        /** The implementation answers through the callback it was given. */
        @Override
        public void sendDataToModule(ModuleBean bean, ResultCallback callback) {
            invoke(bean, callback);
        }
    }
}
