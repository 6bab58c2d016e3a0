/*
 * Caps a TextView at maxLine lines, using single-line mode when maxLine is 1. On API 16 and up the
 * change is skipped when getMaxLines already matches, since that getter exists only from API 16. A
 * null view is ignored.
 */
package org.velreren.basecore.card.text;

import android.os.Build;
import android.widget.TextView;

public final class TextLineLimiter {
  public static void limitLines(TextView viewp, int maxLine) {
    if(viewp != null){
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
        if(viewp.getMaxLines() != maxLine){
          if(maxLine == 1) {
            viewp.setSingleLine();
          } else {
            viewp.setSingleLine(false);
            viewp.setMaxLines(maxLine);
          }
        }
      } else {
        if(maxLine == 1) {
          viewp.setSingleLine();
        } else {
          viewp.setSingleLine(false);
          viewp.setMaxLines(maxLine);
        }
      }
    }

  }
}
