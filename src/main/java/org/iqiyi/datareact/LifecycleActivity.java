package org.iqiyi.datareact;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that observe DataReact events: an activity with a lifecycle to bind them
 * to, so that they stop when it is destroyed.
 */
public class LifecycleActivity extends FragmentActivity {
}
