/*
 * Callback receiving a result string together with a data string.
 */
package org.velreren.video.ipc.proxy;

public interface ResultCallback {
    void onResult(String result, String data);
}
