/*
 * Serializable actor record whose fields are all strings, including counts such as up_count and
 * comments_count. Using them as numbers needs parsing and a check for null or non-numeric text.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;

/** A star (actor) page's data. Public fields, filled by JSonUtilCard. */
public class Star implements Serializable {

    public String _id;
    public String alias_name;
    public String birth_place;
    public String birthday;
    public String blood_type;
    public String comments_count;
    public String constellation;
    public String description;
    public String down_count;
    public String english_name;
    public String entity_id;
    public String gender;
    public String hobby;
    public String log;
    public String name;
    public String passport_id;
    public String qipuid;
    public String qitan_id;
    public String qitan_picture_url;
    public String thumbnail_url;
    public String up_count;
}
