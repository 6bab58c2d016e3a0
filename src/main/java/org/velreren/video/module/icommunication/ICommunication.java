/*
 * Each module implements the plain get and send; the callback forms and getData/sendData are
 * defaults built on them, so a module overrides only what it handles differently.
 */
package org.velreren.video.module.icommunication;

/**
 * A module on the bus. getDataFromModule answers at once; the forms with a ResultCallback answer
 * through it, by default with the synchronous result.
 */
public interface ICommunication<T extends ModuleBean> {

    Object getDataFromModule(T bean);

    void sendDataToModule(T bean);

    @SuppressWarnings("unchecked")
    default void getDataFromModule(T bean, ResultCallback callback) {
        // Calls back on the caller's thread before returning; a module that answers later must
        // override this.
        callback.onSuccess(getDataFromModule(bean));
    }

    @SuppressWarnings("unchecked")
    default void sendDataToModule(T bean, ResultCallback callback) {
        sendDataToModule(bean);
        callback.onSuccess(null);
    }

    default Object getData(T bean) {
        return getDataFromModule(bean);
    }

    default void sendData(T bean) {
        sendDataToModule(bean);
    }
}
