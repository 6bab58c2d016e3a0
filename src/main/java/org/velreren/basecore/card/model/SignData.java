/*
 * Serializable sign entry: an enabled flag, order, url and two image values.
 */
package org.velreren.basecore.card.model;

import java.io.Serializable;

public class SignData implements Serializable {
    public boolean enabled;
    public String order;
    public String url;
    public String img;
    public String static_img;
}
