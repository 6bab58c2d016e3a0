/*
 * Loads information for an album ID and hands the outcome to a Holder callback.
 */
package org.velreren.basecard.common.video;

import org.velreren.basecard.common.holder.Holder;

public interface VideoInfoLoader {

    void load(String albumId, Holder<Object> callback);
}
