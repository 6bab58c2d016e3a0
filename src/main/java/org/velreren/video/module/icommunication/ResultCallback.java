/*
 * Both methods do nothing by default, so a caller overrides only the outcome it needs.
 */
package org.velreren.video.module.icommunication;

/**
 * The answer of a module to an asynchronous call: onSuccess with the result, or onFail with the
 * error.
 */
public abstract class ResultCallback<T> {

    public void onSuccess(T result) {
    }

    public void onFail(Object error) {
    }
}
