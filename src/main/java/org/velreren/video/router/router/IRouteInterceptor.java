/*
 * A hook consulted before a route opens, which can stop it.
 */
package org.velreren.video.router.router;

import android.content.Context;

import org.velreren.video.router.intent.QYIntent;

/** Sees each route before it opens; returning true cancels it. */
public interface IRouteInterceptor {

    /**
     * Returning false lets the route go on.
     */
    boolean interceptor(Context context, QYIntent intent);
}
