/*
 * Serializable tab record; strings stay null and ints read 0 when the source omits them.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;

/** A tab of the player page. Public fields, filled by JSonUtilCard. */
public class PlayerTabInfo implements Serializable {

    public String tab_id;
    public String tab_name;
    public int default_stats;
    public int index;
}
