/*
 * Holds one VideoInfoLoader reference, exposed read-only through getView().
 */
package org.velreren.basecard.common.video.helper;

import org.velreren.basecard.common.video.VideoInfoLoader;

public class VideoViewHolder {

    private VideoInfoLoader view;

    public VideoInfoLoader getView() {
        return view;
    }
}
