/*
 * A horizontal loading badge that pairs a spinning circle with a white caption, both built in code
 * during construction. The caption comes from the load_text styled attribute when it is set,
 * otherwise from the default loading string. The spinner's animation follows the view's
 * visibility: it is started when the view is VISIBLE and stopped otherwise, both when the view is
 * attached and on every setVisibility call.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecard.common.R;
import org.velreren.basecore.utils.DimensionUtils;
import org.velreren.basecore.widget.CircleLoadingView;

public class CardVideoCircleLoadingView extends LinearLayout{
    /**
     * Converted from 5dp once, when the class loads. The spinner is 4 × padding square (20dp), and
     * the margins are multiples of it.
     */
    private static int padding = DimensionUtils.dipToPx(5.0F);
    private CircleLoadingView loadingView;
    private String loadText = null;

    public CardVideoCircleLoadingView(Context context) {
        this(context,null);
    }

    public CardVideoCircleLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CardVideoCircleLoadingView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attribute must be read before initView runs, because initView chooses the caption
        // from loadText.
        TypedArray typedArray =  context.obtainStyledAttributes(attrs, R.styleable.CardVideoCircleLoadingView);
        loadText = typedArray.getString(R.styleable.CardVideoCircleLoadingView_load_text);
        typedArray.recycle();
        initView();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Brings the spinner in line with whatever visibility the view has at the moment it is
        // attached.
        if(getVisibility() == View.VISIBLE){
            loadingView.startLoading();
        }else{
            loadingView.stopLoading();
        }
    }

    /**
     * Uses the same padding unit for the background inset, the spinner's size and margin, and the
     * caption margins (10dp left, 5dp right).
     */
    private void initView(){
        setBackgroundResource(R.drawable.shape_video_buffering_bg);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(padding, padding, padding, padding);
        loadingView = new CircleLoadingView(getContext());
        loadingView.setStaticPlay(true);
        LayoutParams lp = new LayoutParams(padding * 4, padding * 4);
        lp.leftMargin = padding;
        addView(loadingView, lp);

        TextView loadTipText = new TextView(getContext());
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = padding * 2;
        lp.rightMargin = padding;
        loadTipText.setTextColor(0xFFFFFFFF);
        loadTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        // A null loadText means the attribute was absent, so the built-in loading string is used
        // instead.
        if(loadText!=null){
            loadTipText.setText(loadText);
        }else{
            loadTipText.setText(R.string.card_video_loading_tip);
        }
        addView(loadTipText, lp);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only VISIBLE starts the spinner. INVISIBLE and GONE both stop it, so a hidden badge does
        // not keep animating.
        if(visibility == View.VISIBLE){
            loadingView.startLoading();
        }else{
            loadingView.stopLoading();
        }
    }
}
