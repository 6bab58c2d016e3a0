/*
 * Lets a ClickableSpan handle a long press and report whether it did.
 */
package org.velreren.basecard.common.widget.textview;

import android.view.View;

/**
 * 用SpannableString 设置Span鼠标长按监听
 */
public interface SpanLongClickHandler {
    boolean onSpanLongClick(View view);
}
