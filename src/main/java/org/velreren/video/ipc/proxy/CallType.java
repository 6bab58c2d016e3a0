/*
 * Names the six call kinds handed to CallInterceptor.intercept.
 */
package org.velreren.video.ipc.proxy;

public enum CallType {
    START_SERVICE,
    BIND_SERVICE,
    BROADCAST,
    CONTENT,
    QUERY_SERVICES,
    QUERY_RECEIVERS
}
