/*
 * Extends the project's drawee view so that, during the init override, it also reads a skinImage
 * string and a defaultImage drawable from the SkinDraweeView styleable into fields; applySkin
 * currently leaves the view unchanged.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.qyskin.R;

public class SkinDraweeView extends QiyiDraweeView implements Skinnable {
     private String skinImage;
     private Drawable defaultImage;

     public SkinDraweeView(Context context) {
          super(context);
     }

     public SkinDraweeView(Context context, AttributeSet attrs) {
          super(context, attrs);
     }

     public SkinDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
          super(context, attrs, defStyleAttr);
     }

     @Override
     protected void init(Context context, AttributeSet attrs) {
          // Parent setup runs first so the base view is ready before the skin attributes are read.
          super.init(context, attrs);

          TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinDraweeView);
          // getString yields null when the layout does not set skinImage.
          skinImage = a.getString(R.styleable.SkinDraweeView_skinImage);
          defaultImage = a.getDrawable(R.styleable.SkinDraweeView_defaultImage);
          // Recycling returns the TypedArray to the framework pool, so it must come after the last
          // read.
          a.recycle();

     }

     @Override
     public void applySkin() {
     }

}
