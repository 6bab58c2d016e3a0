/*
 * Serializable record of one promoted item. Apart from a few shared names such as ad_link and
 * pack_name, its fields differ from those of AD, so the two types are not interchangeable.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;

/** A promoted item of the newer ad format. Public fields, filled by JSonUtilCard. */
public class NewAd implements Serializable {

    public String ad_desc;
    public String ad_ico;
    public String ad_link;
    public String ad_name;
    public String adstr;
    public String datafrom;
    public String game_id;
    public String list_logo;
    public String log;
    public String md5;
    public String movie_id;
    public String movie_level;
    public String now_price;
    public String pack_name;
    public String pack_version;
    public String score;
    public int app_type;
    public int from_subtype;
    public int from_type;
    public int qipuid;
}
