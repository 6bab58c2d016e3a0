/*
 * Serializable set of colours, icons and texts for theming a card, its buttons, dividers, points
 * and timeline. The int colours start at 0, the two transparency flags at false, and the icon,
 * text and image fields at null.
 */
package org.velreren.basecore.card.model3;

import java.io.Serializable;

public class CardTheme implements Serializable {
    private static final long serialVersionUID = 1L;

    public int bg_color = 0;
    public boolean bg_transparent = false;
    public int card_name_color = 0;
    public int divider_color = 0;
    public boolean divider_transparent = false;
    public String skin = "";
    public int btn_color;
    public int btn_selected_color;
    public int btn_text_color;
    public int btn_text_selected_color;
    public String btn_icon;
    public String btn_selected_icon;
    public String btn_text;
    public String btn_selected_text;
    public int point_color = 0;
    public int timeline_color;
    public String bg_img;
}
