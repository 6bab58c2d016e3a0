/*
 * Serializable pair of a category and its count; count reads 0 when omitted.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;

/** A category weight of the user's viewing. Public fields, filled by JSonUtilCard. */
public class Weight implements Serializable {

    public String category_name;
    public int category_id;
    public int count;
}
