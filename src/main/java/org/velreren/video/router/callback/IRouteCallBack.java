/*
 * A set of callbacks for the outcome of opening one route URL.
 */
package org.velreren.video.router.callback;

import android.content.Context;

/** Told what became of a route: opened (before and after), not found, or failed. */
public interface IRouteCallBack {

    /**
     * Called before the route opens; afterOpen follows when it does open.
     */
    void beforeOpen(Context context, String url);

    void afterOpen(Context context, String url);

    void notFound(Context context, String url);

    /**
     * Receives the exception that stopped the route, along with the context and URL.
     */
    void error(Context context, String url, Exception e);
}
