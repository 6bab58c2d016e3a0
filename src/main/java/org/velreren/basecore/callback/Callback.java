/*
 * A one-method callback that hands back a single result of type T.
 */
package org.velreren.basecore.callback;

public interface Callback<T> {
    void onResult(T data);
}
