/*
 * Turns a colour string into a ParsedColor. A null or empty string returns null; any other string
 * is wrapped around the int that ColorUtils produces.
 */
package org.velreren.basecore.card.text;

import android.graphics.Color;
import android.text.TextUtils;

import org.velreren.basecore.utils.ColorUtils;

/**
 * color string 解析器
 */
public final class ColorParser {

  /**
   * 静态parse方法
   *
   * @param colorString 颜色描述字符串
   * @return color相关信息，null表示字符串为空
   */
  public static ParsedColor parse(String colorString){
    ParsedColor parsedColor;
    if ( TextUtils.isEmpty(colorString) ) {
      parsedColor = null;
    } else {
      int color = ColorUtils.parseColor(colorString);
      parsedColor = new ParsedColor(color);
    }
    return parsedColor;
  }


  /**
   * color解析的封装
   */
  public static class ParsedColor {
    private boolean valid = false;
    private int color = Color.TRANSPARENT;

    /**
     * This is the only constructor and it always marks the result valid, so the transparent
     * default is never observable.
     */
    public ParsedColor(int color) {
      this.color = color;
      valid = true;
    }

    public boolean isValid() {
      return valid;
    }

    public int getColor() {
      return color;
    }
  }
}
