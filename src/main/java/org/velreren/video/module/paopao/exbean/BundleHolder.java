/*
 * Holds one Bundle, creating it on the first getBundle call so the getter never returns null.
 */
package org.velreren.video.module.paopao.exbean;

import android.os.Bundle;

public class BundleHolder {

    private Bundle bundle;

    public BundleHolder() {
    }

    public Bundle getBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

}
