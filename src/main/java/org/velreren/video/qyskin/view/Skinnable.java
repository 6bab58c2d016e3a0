/*
 * Contract for views that restyle themselves from the current skin when applySkin is called.
 */
package org.velreren.video.qyskin.view;

public interface Skinnable {
    void applySkin();
}
