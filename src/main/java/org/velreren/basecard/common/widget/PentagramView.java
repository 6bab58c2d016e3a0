/*
 * Draws a five-pointed star inside a square area and can fill a quarter, half, three-quarter or
 * whole part of it. onMeasure derives the outer and inner radii from the measured width and
 * padding, then builds one closed path per fill level. onDraw centres the canvas, rotates it, and
 * paints up to three layers from the same geometry: background fill, outline, then the fill path
 * chosen by the FillType. Colors come from XML attributes or setters, and a color of 0 means that
 * layer is skipped. The fill paths exist only after the first measure pass.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.math.BigDecimal;

import org.velreren.basecard.common.R;

/**
 * 画五角星
 */
public class PentagramView extends View {
    /**
     * Distance from the centre to each outer tip, in pixels; stays 0 until onMeasure runs.
     */
    protected float radius = 0;
    /**
     * Distance from the centre to each of the five inner corners, derived from radius in
     * onMeasure.
     */
    protected float innerRadius = 0;
    /**
     * The fill paths are rebuilt on every measure and are null before the first one, so
     * getFillPath returns null and no fill is drawn until then.
     */
    protected Path fullPath;
    protected Path threeQuarterPath;
    protected Path halfPath; // 半个星
    protected Path quarterPath;
    /**
     * Null by default, which getFillPath treats like NONE, so a new star has no fill layer.
     */
    protected FillType fillType;
    /**
     * A value of 0 switches the background layer off; fully transparent black is also 0, so it can
     * never be drawn as a color.
     */
    protected int backColor = 0;
    protected int fillColor = 0;
    protected int borderColor = 0;
    protected int borderWidth = 4; // default value 4px
    /**
     * Created lazily on the first onDraw and reused for every layer of every later draw.
     */
    protected Paint paint;

    /**
     * Both shorter constructors end here, passing a null attribute set or style 0, so attributes
     * are read exactly once per instance.
     */
    public PentagramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public PentagramView(Context context) {
        this(context, null);
    }

    public PentagramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The larger of the horizontal and vertical padding sums is subtracted, but only the width
        // is used for the diameter; the height is not consulted. Example: width 100, left+right
        // 10, top+bottom 6 gives padding 10 and radius 45.
        int padding = Math.max(getPaddingLeft() + getPaddingRight(), getPaddingBottom() + getPaddingTop());
        radius = (getMeasuredWidth() - padding) / 2.0f;
        // By the law of sines in the triangle centre–tip–inner corner (angles 36°, 18° at the tip,
        // 126° at the inner corner), innerRadius = radius × sin 18° / sin 126°, rounded to 10
        // decimals; for radius 45 that is about 17.19.
        innerRadius = BigDecimal.valueOf(radius * sinDegrees(18)).divide(BigDecimal.valueOf(sinDegrees(126)), 10, BigDecimal.ROUND_HALF_UP).floatValue();
        // prepare path;
        fullPath = buildFullPath(radius, innerRadius);
        // Every fill path is built here once per measure, so changing only the fill type needs a
        // redraw and no rebuild.
        threeQuarterPath = buildThreeQuarterPath(radius, innerRadius);
        halfPath = buildHalfPath(radius, innerRadius);
        quarterPath = buildQuarterPath(radius, innerRadius);
    }

    /**
     * With a null attribute set the field defaults stay; each color attribute falls back to 0,
     * meaning that layer is off, and the border width to 4 px. The array is recycled once read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PentagramView);
            if (typedArray != null) {
                backColor = typedArray.getColor(R.styleable.PentagramView_star_back_color, 0);
                fillColor = typedArray.getColor(R.styleable.PentagramView_star_fill_color, 0);
                borderColor = typedArray.getColor(R.styleable.PentagramView_star_border_color, 0);
                borderWidth = typedArray.getDimensionPixelSize(R.styleable.PentagramView_star_border_width, 4);
                typedArray.recycle();
            }
        }
    }

    public int getBackColor() {
        return backColor;
    }

    /**
     * Colors and widths do not affect the geometry, so each setter only stores the value and
     * invalidates to redraw.
     */
    public void setBackColor(int backColor) {
        this.backColor = backColor;
        invalidate();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public FillType getFillType() {
        return fillType;
    }

    /**
     * Null or NONE makes getFillPath return null, which leaves the star unfilled.
     */
    public void setFillType(FillType fillType) {
        this.fillType = fillType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }
        // Both offsets use the measured width, putting the centre at (w/2, w/2) to match a radius
        // derived from the width alone.
        canvas.translate(getMeasuredWidth() / 2.0F, getMeasuredWidth() / 2.0F);
        // Outer tips built at 0, 72, 144, 216 and 288 degrees move to −18, 54, 126, 198 and 270;
        // the one at 270 lands at (0, −radius), straight up because canvas y grows downward.
        canvas.rotate(-18);
        // The outline used by the background and border layers is rebuilt from the current radii
        // on every draw.
        Path path = buildFullPath(radius, innerRadius);
        if (backColor != 0) {
            paint.setColor(backColor);
            paint.setStrokeWidth(borderWidth);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
        }
        // The outline uses borderColor when set; otherwise it falls back to fillColor only if
        // there is no background. Example: border 0, back 0, fill red gives a red outline; border
        // 0 with a background set gives none.
        int borderDraw = 0;
        if (borderColor == 0) {
            if (backColor == 0) {
                borderDraw = fillColor;
            }
        } else {
            borderDraw = borderColor;
        }
        if (borderDraw != 0) {
            paint.setColor(borderDraw);
            paint.setStrokeWidth(borderWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }
        // The fill is drawn last so it covers the background; it needs a non-zero fillColor and a
        // path for the current type.
        if (fillColor != 0) {
            Path drawPath = getFillPath(fillType);
            if (drawPath != null) {
                paint.setColor(fillColor);
                paint.setStrokeWidth(borderWidth);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(drawPath, paint);
            }
        }
    }

    /**
     * Maps each partial FillType to its prebuilt path; NONE, null, or any type before the first
     * measure yields null.
     */
    protected Path getFillPath(FillType fillType) {
        if (FillType.FULL == fillType) {
            return fullPath;
        } else if (FillType.THREE_QUARTER == fillType) {
            return threeQuarterPath;
        } else if (FillType.HALF == fillType) {
            return halfPath;
        } else if (FillType.ONE_QUARTER == fillType) {
            return quarterPath;
        }
        return null;
    }

    /**
     * Six points run from the top tip (288°) through inner 108°, tips 144° and 216° and inner 180°
     * and 252°; after the −18° rotation they sit at 270, 90, 126, 162, 198 and 234 degrees, all
     * with cosine ≤ 0, so the shape is the star's left half cut along the vertical axis.
     */
    private Path buildHalfPath(float radius, float innerRadius) {
        BigDecimal bigRadius = BigDecimal.valueOf(radius);
        BigDecimal bigInnerRadius = BigDecimal.valueOf(innerRadius);
        Path path = new Path();

        path.moveTo(bigRadius.multiply(BigDecimal.valueOf(cosDegrees(72 * 4))).floatValue(), bigRadius.multiply(BigDecimal.valueOf(sinDegrees(72 * 4))).floatValue());
        path.lineTo(bigInnerRadius.multiply(BigDecimal.valueOf(cosDegrees(72 + 36))).floatValue(), bigInnerRadius.multiply(BigDecimal.valueOf(sinDegrees(72 + 36))).floatValue());
        path.lineTo(bigRadius.multiply(BigDecimal.valueOf(cosDegrees(72 * 2))).floatValue(), bigRadius.multiply(BigDecimal.valueOf(sinDegrees(72 * 2))).floatValue());
        path.lineTo(bigInnerRadius.multiply(BigDecimal.valueOf(cosDegrees(72 * 2 + 36))).floatValue(), bigInnerRadius.multiply(BigDecimal.valueOf(sinDegrees(72 * 2 + 36))).floatValue());
        path.lineTo(bigRadius.multiply(BigDecimal.valueOf(cosDegrees(72 * 3))).floatValue(), bigRadius.multiply(BigDecimal.valueOf(sinDegrees(72 * 3))).floatValue());
        path.lineTo(bigInnerRadius.multiply(BigDecimal.valueOf(cosDegrees(72 * 3 + 36))).floatValue(), bigInnerRadius.multiply(BigDecimal.valueOf(sinDegrees(72 * 3 + 36))).floatValue());
        path.close();
        return path;
    }

    /**
     * A triangle of inner corners 180° and 252° around tip 216°; after rotation these are 162, 198
     * and 234 degrees, covering only the left arm, cut along the line between its two inner
     * corners.
     */
    private Path buildQuarterPath(float radius, float innerRadius) {
        BigDecimal bigRadius = BigDecimal.valueOf(radius);
        BigDecimal bigInnerRadius = BigDecimal.valueOf(innerRadius);
        Path path = new Path();

        path.moveTo(bigInnerRadius.multiply(BigDecimal.valueOf(cosDegrees(72 * 2 + 36))).floatValue(), bigInnerRadius.multiply(BigDecimal.valueOf(sinDegrees(72 * 2 + 36))).floatValue());
        path.lineTo(bigRadius.multiply(BigDecimal.valueOf(cosDegrees(72 * 3))).floatValue(), bigRadius.multiply(BigDecimal.valueOf(sinDegrees(72 * 3))).floatValue());
        path.lineTo(bigInnerRadius.multiply(BigDecimal.valueOf(cosDegrees(72 * 3 + 36))).floatValue(), bigInnerRadius.multiply(BigDecimal.valueOf(sinDegrees(72 * 3 + 36))).floatValue());
        path.close();
        return path;
    }

    /**
     * Nine points from inner 36° to inner 324° skip the tip at 0°, which after the −18° rotation
     * is the right arm; closing jumps from inner 324° straight back to inner 36° across that arm's
     * base.
     */
    private Path buildThreeQuarterPath(float radius, float innerRadius) {
        BigDecimal bigRadius = BigDecimal.valueOf(radius);
        BigDecimal bigInnerRadius = BigDecimal.valueOf(innerRadius);
        Path path = new Path();

        path.moveTo(bigInnerRadius.multiply(BigDecimal.valueOf(cosDegrees(36))).floatValue(), bigInnerRadius.multiply(BigDecimal.valueOf(sinDegrees(36))).floatValue());
        path.lineTo(bigRadius.multiply(BigDecimal.valueOf(cosDegrees(36 * 2))).floatValue(), bigRadius.multiply(BigDecimal.valueOf(sinDegrees(36 * 2))).floatValue());
        path.lineTo(bigInnerRadius.multiply(BigDecimal.valueOf(cosDegrees(36 * 3))).floatValue(), bigInnerRadius.multiply(BigDecimal.valueOf(sinDegrees(36 * 3))).floatValue());
        path.lineTo(bigRadius.multiply(BigDecimal.valueOf(cosDegrees(36 * 4))).floatValue(), bigRadius.multiply(BigDecimal.valueOf(sinDegrees(36 * 4))).floatValue());
        path.lineTo(bigInnerRadius.multiply(BigDecimal.valueOf(cosDegrees(36 * 5))).floatValue(), bigInnerRadius.multiply(BigDecimal.valueOf(sinDegrees(36 * 5))).floatValue());
        path.lineTo(bigRadius.multiply(BigDecimal.valueOf(cosDegrees(36 * 6))).floatValue(), bigRadius.multiply(BigDecimal.valueOf(sinDegrees(36 * 6))).floatValue());
        path.lineTo(bigInnerRadius.multiply(BigDecimal.valueOf(cosDegrees(36 * 7))).floatValue(), bigInnerRadius.multiply(BigDecimal.valueOf(sinDegrees(36 * 7))).floatValue());
        path.lineTo(bigRadius.multiply(BigDecimal.valueOf(cosDegrees(36 * 8))).floatValue(), bigRadius.multiply(BigDecimal.valueOf(sinDegrees(36 * 8))).floatValue());
        path.lineTo(bigInnerRadius.multiply(BigDecimal.valueOf(cosDegrees(36 * 9))).floatValue(), bigInnerRadius.multiply(BigDecimal.valueOf(sinDegrees(36 * 9))).floatValue());
        path.close();
        return path;
    }

    /**
     * Ten points alternate between outer tips at multiples of 72° and inner corners 36° past each,
     * starting from (radius, 0).
     */
    private Path buildFullPath(float radius, float innerRadius) {
        Path path = new Path();
        BigDecimal bigRadius = BigDecimal.valueOf(radius);
        BigDecimal bigInnerRadius = BigDecimal.valueOf(innerRadius);
        path.moveTo(bigRadius.multiply(BigDecimal.valueOf(cosDegrees(0))).floatValue(), bigRadius.multiply(BigDecimal.valueOf(sinDegrees(0))).floatValue());
        path.lineTo(bigInnerRadius.multiply(BigDecimal.valueOf(cosDegrees(36))).floatValue(), bigInnerRadius.multiply(BigDecimal.valueOf(sinDegrees(36))).floatValue());
        path.lineTo(bigRadius.multiply(BigDecimal.valueOf(cosDegrees(72))).floatValue(), bigRadius.multiply(BigDecimal.valueOf(sinDegrees(72))).floatValue());
        path.lineTo(bigInnerRadius.multiply(BigDecimal.valueOf(cosDegrees(72 + 36))).floatValue(), bigInnerRadius.multiply(BigDecimal.valueOf(sinDegrees(72 + 36))).floatValue());
        path.lineTo(bigRadius.multiply(BigDecimal.valueOf(cosDegrees(72 * 2))).floatValue(), bigRadius.multiply(BigDecimal.valueOf(sinDegrees(72 * 2))).floatValue());
        path.lineTo(bigInnerRadius.multiply(BigDecimal.valueOf(cosDegrees(72 * 2 + 36))).floatValue(), bigInnerRadius.multiply(BigDecimal.valueOf(sinDegrees(72 * 2 + 36))).floatValue());
        path.lineTo(bigRadius.multiply(BigDecimal.valueOf(cosDegrees(72 * 3))).floatValue(), bigRadius.multiply(BigDecimal.valueOf(sinDegrees(72 * 3))).floatValue());
        path.lineTo(bigInnerRadius.multiply(BigDecimal.valueOf(cosDegrees(72 * 3 + 36))).floatValue(), bigInnerRadius.multiply(BigDecimal.valueOf(sinDegrees(72 * 3 + 36))).floatValue());
        path.lineTo(bigRadius.multiply(BigDecimal.valueOf(cosDegrees(72 * 4))).floatValue(), bigRadius.multiply(BigDecimal.valueOf(sinDegrees(72 * 4))).floatValue());
        path.lineTo(bigInnerRadius.multiply(BigDecimal.valueOf(cosDegrees(72 * 4 + 36))).floatValue(), bigInnerRadius.multiply(BigDecimal.valueOf(sinDegrees(72 * 4 + 36))).floatValue());
        // must close the path
        path.close();
        return path;
    }

    /**
     * Degrees are converted to radians and the result narrowed to float, so every coordinate
     * carries float precision even though it is multiplied as a BigDecimal.
     */
    float cosDegrees(int degrees) {
        return (float) Math.cos(degrees * Math.PI / 180);
    }

    float sinDegrees(int degrees) {
        return (float) Math.sin(degrees * Math.PI / 180);
    }

    /**
     * NONE and a null type both give no fill; each other value selects the matching prebuilt path
     * in getFillPath.
     */
    public enum FillType {
        NONE,
        ONE_QUARTER, // 1/4
        HALF,
        THREE_QUARTER,
        FULL
    }
}
