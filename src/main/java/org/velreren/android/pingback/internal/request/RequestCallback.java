package org.velreren.android.pingback.internal.request;

import java.util.List;

import org.velreren.android.pingback.Pingback;

/**
 * An interface called when pingback delivery is done.
 */
public interface RequestCallback {

    /**
     * Receives every pingback that went out in the request.
     */
    void onSuccess(List<Pingback> pingbacks);

    /**
     * e is the NetworkError from the request.
     */
    void onFailure(List<Pingback> pingbacks, Exception e);

}
