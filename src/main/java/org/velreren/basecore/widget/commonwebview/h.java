package org.velreren.basecore.widget.commonwebview;

/**
 * Hooks of the common web view (d_2).
 */
public class h {

    /**
     * Asked before the common web view closes its activity: a(true); true when it handled the
     * close itself.
     */
    public interface a_2 {
        boolean a(boolean result);
    }
}
