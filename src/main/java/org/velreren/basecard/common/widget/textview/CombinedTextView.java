/*
 * A LinearLayout, horizontal or vertical, that combines an optional leading icon, a text view and
 * an optional trailing icon, all configured from CombinedTextView XML attributes. The constructor
 * reads the attributes into fields, then creates only the children whose content is already known.
 * getFirstIcon, getTextView and getSecondIcon build the other children lazily and read the same
 * fields when first called. Most setters store their value in a field and also push it to the
 * child if that child already exists, so values set before creation are applied on creation.
 * Children keep the order first icon, text, second icon whatever order they are created in.
 */
package org.velreren.basecard.common.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.widget.AutoResizeImageView;
import org.velreren.basecore.utils.FloatUtils;

public class CombinedTextView extends LinearLayout implements TypedView {
    protected ImageView firstIcon;
    protected ImageView secondIcon;
    protected TextView textView;

    /**
     * Weights applied to each child's LinearLayout params when that child is created; 0 from XML
     * means no weight.
     */
    private float textLayoutWeight;
    private float leftIconLayoutWeight;
    private float rightIconLayoutWeight;
    protected boolean includeFontPadding = true;
    /**
     * Passed to AutoResizeImageView.setShowDeed when the icon is created; only 1 and 2 are
     * forwarded.
     */
    protected int leftIconShowDeed = 0;
    protected int rightIconShowDeed = 0;
    /**
     * Marks an icon dimension that XML did not give; the icon then keeps WRAP_CONTENT for it.
     */
    int unsetSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int rightIconWidth = unsetSize;
    private int rightIconHeight = unsetSize;
    private int leftIconWidth = unsetSize;
    private int leftIconHeight = unsetSize;
    /**
     * Pixel gap between each icon and the text, applied as a margin only when positive.
     */
    private int iconTextMargin = 0;
    private Drawable leftIcon = null;
    private Drawable rightIcon = null;
    private String text = "";
    /**
     * 0 means unset, so no color is applied to the text view.
     */
    protected int textColor = 0;
    /**
     * In pixels; applied only when positive.
     */
    protected float textSize = -1;
    protected boolean singleLine = false;
    /**
     * -1 means unset for these limits; maxLines and lines apply only when positive, maxLength and
     * maxEms when zero or more.
     */
    protected int maxLines = -1;
    protected int lines = -1;
    protected int maxLength = -1;
    /**
     * Coded as 1 start, 2 middle, 3 end, 4 marquee; other values leave the text view's ellipsize
     * untouched.
     */
    protected int ellipsize = -1;
    protected int maxEms = -1;

    /**
     * textView 的 gravity，取值经 toGravity 转换
     */
    protected int gravity = 0;

    /**
     * 自身布局的 gravity，不传默认为center_vertical（=16）
     */
    protected int metaGravity = Gravity.CENTER_VERTICAL;


    /**
     * The one- and two-argument constructors chain here, so initFromAttributes runs for every
     * instance. Because it runs inside the constructor, subclass overrides of applyAttributes and
     * applyGravity run before the subclass fields are initialised.
     */
    public CombinedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    public CombinedTextView(Context context) {
        this(context, null);
    }

    public CombinedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void initFromAttributes(Context context, AttributeSet attrs) {
        // Without an AttributeSet no attributes are read and the field defaults stand, for example
        // ellipsize stays -1.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CombinedTextView);
            try {
                applyAttributes(a);
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        }
        if (!TextUtils.isEmpty(text)) { // 开始就有文字的时候，直接构造textView
            getTextView();
        }
        if (leftIcon != null) { // 开始就有图标的时候，直接构造图标控件
            getFirstIcon();
        }
        if (rightIcon != null) { // 开始就有图标的时候，直接构造图标控件
            getSecondIcon();
        }
        // Done last so that a subclass override sees fields already filled from XML.
        applyGravity();
    }

    /**
     * Copies the attributes into fields only and touches no child view, because the children are
     * created afterwards from these fields. Subclasses can override it to read extra attributes.
     */
    protected void applyAttributes(TypedArray typedArray) {
        if (typedArray != null) {
            textColor = typedArray.getColor(R.styleable.CombinedTextView_text_color, 0);
            //传入的是像素
            textSize = typedArray.getDimensionPixelSize(R.styleable.CombinedTextView_text_size, -1);
            textLayoutWeight = typedArray.getFloat(R.styleable.CombinedTextView_text_layout_weight, 0);
            leftIconLayoutWeight = typedArray.getFloat(R.styleable.CombinedTextView_left_icon_layout_weight, 0);
            rightIconLayoutWeight = typedArray.getFloat(R.styleable.CombinedTextView_right_icon_layout_weight, 0);

            leftIconWidth = typedArray.getDimensionPixelSize(R.styleable.CombinedTextView_left_icon_width, unsetSize);
            leftIconHeight = typedArray.getDimensionPixelSize(R.styleable.CombinedTextView_left_icon_height, unsetSize);
            leftIcon = typedArray.getDrawable(R.styleable.CombinedTextView_left_icon);

            rightIconWidth = typedArray.getDimensionPixelSize(R.styleable.CombinedTextView_right_icon_width, unsetSize);
            rightIconHeight = typedArray.getDimensionPixelSize(R.styleable.CombinedTextView_right_icon_height, unsetSize);
            rightIcon = typedArray.getDrawable(R.styleable.CombinedTextView_right_icon);
            iconTextMargin = typedArray.getDimensionPixelSize(R.styleable.CombinedTextView_icon_text_margin, 0);
            // getString returns null when the attribute is absent; TextUtils.isEmpty treats null
            // as empty, so no text view is created up front.
            text = typedArray.getString(R.styleable.CombinedTextView_text);

            singleLine = typedArray.getBoolean(R.styleable.CombinedTextView_text_singleLine, false);
            includeFontPadding = typedArray.getBoolean(R.styleable.CombinedTextView_text_includeFontPadding, true);
            maxLines = typedArray.getInteger(R.styleable.CombinedTextView_text_maxLines, -1);
            lines = typedArray.getInteger(R.styleable.CombinedTextView_text_lines, -1);
            maxLength = typedArray.getInteger(R.styleable.CombinedTextView_text_maxLength, -1);
            maxEms = typedArray.getInteger(R.styleable.CombinedTextView_text_maxEms, -1);

            // Defaults to 0, not -1, so the automatic END ellipsis in applyTextAttributes applies
            // only when no AttributeSet was given or a negative value was set later.
            ellipsize = typedArray.getInteger(R.styleable.CombinedTextView_text_ellipsize, 0);
            // Stored raw and converted by toGravity only when the text view is configured.
            gravity = typedArray.getInteger(R.styleable.CombinedTextView_text_gravity, 0);
            // -1 marks the attribute as absent so the CENTER_VERTICAL default survives; any value
            // of 0 or more goes through toGravity, where 0 maps to NO_GRAVITY.
            int metaGravityFromXml = typedArray.getInteger(R.styleable.CombinedTextView_meta_gravity, -1);
            if (metaGravityFromXml >= 0) {
                metaGravity = toGravity(metaGravityFromXml);
            }

            leftIconShowDeed = typedArray.getInteger(R.styleable.CombinedTextView_left_icon_showDeed, 0);
            rightIconShowDeed = typedArray.getInteger(R.styleable.CombinedTextView_right_icon_showDeed, 0);
        }
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        if (textView != null) {
            textView.setSingleLine(singleLine);
        }
    }

    /**
     * A null or empty text stored before the text view exists is not applied on creation, since
     * applyTextAttributes skips empty text.
     */
    public void setText(String text) {
        this.text = text;
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Size in pixels; it takes effect only once the text view exists, and the textSize field is
     * left unchanged.
     */
    public void setTextSize(float size) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Returns early when the weight already matches per FloatUtils.floatsEqual. Otherwise it
     * stores the weight for a text view created later and rewrites the existing view's params.
     */
    public void setTextLayoutWeight(int weight) {
        if (FloatUtils.floatsEqual(textLayoutWeight, weight)) {
            return;
        }
        textLayoutWeight = weight;
        if (textView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            if (params == null) {
                // Falls back to LinearLayout's default params when the child has none yet.
                params = generateDefaultLayoutParams();
            }
            params.weight = weight;
            textView.setLayoutParams(params);
        }
    }

    /**
     * Same pattern as setTextLayoutWeight, applied to the leading icon.
     */
    public void setLeftIconLayoutWeight(int weight) {
        if (FloatUtils.floatsEqual(leftIconLayoutWeight, weight)) {
            return;
        }
        leftIconLayoutWeight = weight;
        if (firstIcon != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstIcon.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            params.weight = weight;
            firstIcon.setLayoutParams(params);
        }
    }

    /**
     * Same pattern as setTextLayoutWeight, applied to the trailing icon.
     */
    public void setRightIconLayoutWeight(int weight) {
        if (FloatUtils.floatsEqual(rightIconLayoutWeight, weight)) {
            return;
        }
        rightIconLayoutWeight = weight;
        if (secondIcon != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) secondIcon.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            params.weight = weight;
            secondIcon.setLayoutParams(params);
        }
    }

    protected String getAttrSetName() {
        return "CombinedTextView";
    }

    protected String getAttributePrefix() {
        return "CombinedTextView";
    }

    /**
     * Sets this layout's own gravity, which positions the children; subclasses override it.
     */
    protected void applyGravity() {
        this.setGravity(metaGravity);
    }

    /**
     * Creates the leading icon on the first call and returns the same instance afterwards. It is
     * always inserted at index 0, so it comes before any text or trailing icon already added.
     */
    public ImageView getFirstIcon() {
        if (firstIcon == null) {
            firstIcon = createIcon(getContext(), true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only explicit XML sizes replace WRAP_CONTENT.
            if (leftIconWidth != unsetSize) {
                params.width = leftIconWidth;
            }

            if (leftIconHeight != unsetSize) {
                params.height = leftIconHeight;
            }

//            属性传入单位是像素
            if (iconTextMargin > 0) {
                // The margin sits on the side facing the text: right in a horizontal layout,
                // bottom in a vertical one.
                if (getOrientation() == HORIZONTAL) {
                    params.rightMargin = iconTextMargin;
                } else {
                    params.bottomMargin = iconTextMargin;
                }
            }

            params.weight = leftIconLayoutWeight;
            this.addView(firstIcon, 0, params);
            // Without a drawable the icon is still added but set to GONE, so it takes no space
            // until a caller sets an image and shows it.
            if (leftIcon != null) {
                firstIcon.setImageDrawable(leftIcon);
                firstIcon.setVisibility(View.VISIBLE);
            } else {
                firstIcon.setVisibility(View.GONE);
            }
        }
        return firstIcon;
    }

    /**
     * Mirrors getFirstIcon for the trailing icon, which is appended after all existing children
     * and gets its margin on the left or top.
     */
    public ImageView getSecondIcon() {
        if (secondIcon == null) {
            secondIcon = createIcon(getContext(), false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (rightIconWidth != unsetSize) {
                params.width = rightIconWidth;
            }

            if (rightIconHeight != unsetSize) {
                params.height = rightIconHeight;
            }

            if (iconTextMargin > 0) {
                if (getOrientation() == HORIZONTAL) {
                    params.leftMargin = iconTextMargin;
                } else {
                    params.topMargin = iconTextMargin;
                }
            }
            params.weight = rightIconLayoutWeight;
            this.addView(secondIcon, params);
            if (rightIcon != null) {
                secondIcon.setImageDrawable(rightIcon);
                secondIcon.setVisibility(View.VISIBLE);
            } else {
                secondIcon.setVisibility(View.GONE);
            }
        }
        return secondIcon;
    }

    /**
     * The flag selects which showDeed field applies: true means the leading icon.
     */
    protected ImageView createIcon(Context context, boolean firstIcon) {
        AutoResizeImageView imageView = new AutoResizeImageView(context);
        int deed = firstIcon ? leftIconShowDeed : rightIconShowDeed;
        applyIconShowDeed(deed, imageView);
        return imageView;
    }

    /**
     * Values other than 1 and 2, including the default 0, leave the AutoResizeImageView untouched.
     */
    protected void applyIconShowDeed(int showDeed, AutoResizeImageView autoResizeImageView) {
        switch (showDeed) {
            case 1:
                autoResizeImageView.setShowDeed(1);
                break;
            case 2:
                autoResizeImageView.setShowDeed(2);
                break;
        }
    }

    /**
     * Creates the text view on first use as a SpanClickableTextView, so clickable spans respond to
     * taps.
     */
    public TextView getTextView() {
        if (textView == null) {
            textView = new SpanClickableTextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = textLayoutWeight;
            // Inserts before the trailing icon when that icon exists: index 0 with no leading
            // icon, index 1 after it; otherwise the text view is appended. For example, with both
            // icons present the children become [icon, text, icon].
            if (secondIcon != null) {
                if (firstIcon == null) {
                    addView(textView, 0, params);
                } else {
                    addView(textView, 1, params);
                }
            } else {
                addView(textView, params);
            }
            // Configured after addView, using the fields as they stand at this moment.
            applyTextAttributes(textView);
        }
        return textView;
    }

    /**
     * 设置textView的可变参数
     *
     * @param textView textView
     */
    protected void applyTextAttributes(@NonNull TextView textView) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        if (textColor != 0) {
            textView.setTextColor(textColor);
        }
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // The no-argument setSingleLine() turns single-line mode on; a false flag leaves the
        // view's own default in place.
        if (singleLine) {
            textView.setSingleLine();
        }
        textView.setIncludeFontPadding(includeFontPadding);
        if (lines > 0) {
            textView.setLines(lines);
        }
        if (maxLines > 0) {
            textView.setMaxLines(maxLines);
        }

        // Replaces any existing input filters with a single length filter; a value of 0 still
        // installs a filter.
        if (maxLength >= 0) {
            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        if (maxEms >= 0) {
            textView.setMaxEms(maxEms);
        }

        // Single-line, non-editable text with no ellipsize chosen (-1) gets END (3), and that
        // value is written back to the field.
        if (singleLine && textView.getKeyListener() == null && ellipsize < 0) {
            ellipsize = 3;
        }

        applyEllipsize(textView, ellipsize);

        // Raw 0 and 1 both map to NO_GRAVITY through toGravity.
        textView.setGravity(toGravity(gravity));
    }

    /**
     * Uses the textView field directly, so the text view must already exist; setEllipsize checks
     * this before calling.
     */
    void setTextEllipsize(int ellipsizeValue) {
        applyEllipsize(textView, ellipsizeValue);
    }

    // 1 start, 2 middle, 3 end, 4 marquee
    void applyEllipsize(@NonNull TextView targetTextView, int ellipsizeValue) {
        switch (ellipsizeValue) {
            case 1:
                targetTextView.setEllipsize(TextUtils.TruncateAt.START);
                break;
            case 4:
                targetTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                break;
            case 2:
                targetTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                break;
            case 3:
                targetTextView.setEllipsize(TextUtils.TruncateAt.END);
                break;
        }
    }

    public void setIncludeFontPadding(boolean includeFontPadding) {
        this.includeFontPadding = includeFontPadding;
        if (textView != null) {
            textView.setIncludeFontPadding(this.includeFontPadding);
        }
    }

    public ViewGroup getView() {
        return this;
    }


    /**
     * CombinedButtonView overrides this to report BUTTON_VIEW.
     */
    public ViewType getViewType() {
        return ViewType.META_VIEW;
    }

    /**
     * Maps the attribute's integer codes to Gravity constants: 2 center, 3 center horizontal, 4
     * center vertical, 5 left, 6 right; 1 and any other value give NO_GRAVITY.
     */
    private int toGravity(int gravity) {
        int layoutGravity = Gravity.NO_GRAVITY;
        switch (gravity) {
            case 1:
            default:
                layoutGravity = Gravity.NO_GRAVITY;
                break;
            case 2:
                layoutGravity = Gravity.CENTER;
                break;
            case 3:
                layoutGravity = Gravity.CENTER_HORIZONTAL;
                break;
            case 4:
                layoutGravity = Gravity.CENTER_VERTICAL;
                break;
            case 5:
                layoutGravity = Gravity.LEFT;
                break;
            case 6:
                layoutGravity = Gravity.RIGHT;
                break;
        }
        return layoutGravity;
    }

    /**
     * Stored even when the text view is absent, so applyTextAttributes uses it later. A negative
     * value stored before creation lets single-line text fall back to END.
     */
    public void setEllipsize(int ellipsize) {
        this.ellipsize = ellipsize;
        if (textView != null) {
            setTextEllipsize(ellipsize);
        }
    }

    /**
     * Negative values are stored but never applied to the text view.
     */
    public void setMaxEms(int maxEms) {
        this.maxEms = maxEms;
        if (textView != null && maxEms >= 0) {
            textView.setMaxEms(maxEms);
        }
    }

}
