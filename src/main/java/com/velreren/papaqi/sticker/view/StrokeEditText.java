/*
 * Draws subtitle text with an outline. A separate TextView, not attached to the view hierarchy,
 * receives a stroke-style paint. It is given the same layout params, text, measure specs and
 * bounds as this EditText. onDraw paints it onto this view's canvas before the normal text when
 * the stroke is on. setStrokeColor switches the stroke on and gives the outline view its color and
 * font.
 */
package com.velreren.papaqi.sticker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 *
 * 字幕编辑框
 *
 * 这里继承的是EditText 而不是 TextView ; 外层EditText接收输入并绘制文字, 描边由内部的TextView绘制
 */
@SuppressLint("AppCompatCustomView")
public class StrokeEditText extends EditText {
    private final String tag = StrokeEditText.class.getSimpleName();
    private boolean showStroke = false;
    private TextView strokeView = null;
    //描边颜色资源id
    private int strokeColor = 0;

    public StrokeEditText(Context context) {
        super(context);
//设置画线的TextView view,
        strokeView = new TextView(context);
        initStroke();
    }

    public StrokeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
//设置画线的TextView view,
        strokeView = new TextView(context, attrs);
        // Only this constructor copies the padding, which lines up the outline with the text.
        strokeView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        initStroke();
    }

    public StrokeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
//设置画线的TextView view,
        strokeView = new TextView(context, attrs, defStyle);
        initStroke();
    }

    /**
     * Outline paint is a 3px hollow stroke; its default color applies until setStrokeColor is
     * called.
     */
    private void initStroke() {
        TextPaint tp = strokeView.getPaint();
        //设置画笔宽度
        tp.setStrokeWidth(3);
        //设置画笔为空心
        tp.setStyle(Paint.Style.STROKE);
        //设置描边颜色
        strokeView.setTextColor(Color.parseColor("#FF617A"));
        strokeView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Typed text reaches the outline view here, since only setText(String) syncs it directly;
        // it is copied when it differs and then measured with the same specs.
        CharSequence text = strokeView.getText();
        //设置内容
        if (text == null || !text.equals(getText())){
            strokeView.setText(getText());
            postInvalidate();
        }
        //测量描边用的TextView
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //同步描边TextView的布局
        strokeView.layout(left , top , right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first and the normal text is painted over it.
        if (showStroke){
            strokeView.draw(canvas);
            super.onDraw(canvas);
        }else {
            super.onDraw(canvas);
        }
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        // strokeColor is a color resource id resolved through getColor; getStrokeColor returns
        // that id, not the color.
        strokeView.setTextColor(getContext().getResources().getColor(strokeColor));
        showStroke = true;
        //创建字体
        Typeface typeFace =Typeface.createFromAsset(getContext().getAssets(), "fonts/HYZhengYuan-95W.ttf");
        //设置字体
        strokeView.setTypeface(typeFace);
        invalidate();
    }

    public int getStrokeColor() {
        return strokeColor;
    }


    /**
     * 设置内容的时候,同步设置描边TextView的内容
     * @param text
     */
    public void setText(String text){
        // Calls with a String argument update both views at once; other setText overloads reach
        // the outline view only on the next measure.
        super.setText(text);
        strokeView.setText(text);
    }
}
