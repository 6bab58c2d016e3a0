/*
 * Lets a ClickableSpan decide whether a tap counts as handled.
 */
package org.velreren.basecard.common.widget.textview;

import android.view.View;

/**
 * 用SpannableString 设置Span鼠标监听
 */
public interface SpanClickHandler {
    boolean onSpanClick(View view);
}
