package org.velreren.basecard.common.video.filter;

/**
 * Video operation control
 */
public interface ActionFilter {

    boolean accept(int action);
}
