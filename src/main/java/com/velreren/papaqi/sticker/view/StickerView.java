/*
 * Hosts one editable text sticker over a video canvas, plus a stack of finished stickers drawn as
 * flat images. startNewSticker or selectTotal inflates a style layout into rootLayout, and
 * bindViews wires its edit fields, delete button and resize handle, so onTouch can drag, rotate
 * and scale that one live frame. A tap on the root either commits the live sticker or, when no
 * live frame is shown, reopens the committed sticker under the last touch-up point. Committing
 * renders textLayout to a PNG in saveBitmap and records its geometry in saveStickerData2. The
 * totals list and the totalViews map hold the committed stickers, currentTotal is the one being
 * edited, and setCanvasSize should run first because placement and clamping read videoWidth and
 * videoHeight.
 */
package com.velreren.papaqi.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.papaqi.R;
import com.velreren.papaqi.sticker.data.Sticker;
import com.velreren.papaqi.sticker.data.StickerSettings;
import com.velreren.papaqi.sticker.data.Subtitle;
import com.velreren.papaqi.sticker.data.Total;
import com.velreren.papaqi.utils.ActivityHelper;
import com.velreren.papaqi.utils.LogUtils;
import com.velreren.papaqi.utils.data.DataLoader;
import com.velreren.papaqi.utils.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StickerView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = StickerView.class.getSimpleName();
    private Context context;
    private RelativeLayout stickerLayout;
    private RelativeLayout textLayout;
    private RelativeLayout.LayoutParams textLayoutParams;
    private FrameLayout.LayoutParams stickerLayoutParams;
    private EditText editText;
    private StrokeEditText strokeEditText;
    private TextPaint textPaint;
    private ImageView deleteButton;
    private ImageView resizeButton;
    private FrameLayout rootLayout;
    /**
     * Raw screen coordinates of the previous drag event; each ACTION_MOVE moves the frame by the
     * difference and then overwrites them.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Committed scale of the live text container. A resize gesture multiplies it by resizeScale
     * only on ACTION_UP, so during a drag the shown size is scale * resizeScale.
     */
    private float scale;
    /**
     * Ratio of the current to the starting handle distance within one resize gesture, reset to 1
     * on each ACTION_DOWN and never below 0.5.
     */
    private float resizeScale;
    /**
     * Rotation in degrees of the live frame, copied into the Sticker on commit.
     */
    private float rotation;
    boolean isNewSticker;
    /**
     * Horizontal bound for the frame center in clampLayout.
     */
    private int screenWidth;
    /**
     * Set by setCanvasSize; videoWidth and videoHeight center new frames, and videoHeight also
     * bounds the frame center vertically while dragging.
     */
    private int videoWidth;
    private int videoHeight;
    private Point position;
    /**
     * Raw point of the most recent ACTION_UP seen by dispatchTouchEvent, not of the touch-down;
     * root clicks hit-test committed stickers against it.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Offset from the finger to the resize handle's center at ACTION_DOWN; subtracting it from
     * later touch points tracks where the handle center would be rather than the finger.
     */
    private int deltaX, deltaY;
    /**
     * Output of clampLayout, read right afterwards by moveBy.
     */
    private int layoutLeft, layoutTop, layoutRight, layoutBottom;
    /**
     * Sizes measured once in the first layout pass after binding; textLayoutWidth and
     * textLayoutHeight are the unscaled base for resizing bubbles, and the edit sizes are stored
     * into the Sticker.
     */
    private int textLayoutWidth, textLayoutHeight, editTextWidth, editTextHeight;
    private String fontDir;
    /**
     * Committed stickers, newest first; the one being edited is kept out. Being copy-on-write,
     * loops over it iterate a snapshot even if entries are removed meanwhile.
     */
    private CopyOnWriteArrayList<Total> totals;
    /**
     * The ImageView showing each committed sticker, keyed by its Total, so lookups depend on
     * Total's equals and hashCode.
     */
    private HashMap<Total, ImageView> totalViews;
    /**
     * Total being edited, set by startNewSticker or selectTotal and cleared to null after a commit
     * or delete.
     */
    private Total currentTotal;
    /**
     * Path and pixel size of the PNG written by the last successful saveBitmap; saveStickerData2
     * copies them, so saveBitmap has to run first.
     */
    private String bitmapPath;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Line count recorded by adjustTextSize; -1 until it first runs.
     */
    int lineCount;
    private InputMethodManager imm;
    /**
     * Latest text reported by the watcher, clipped to 57 or 40 characters. The first layout pass
     * after binding writes it back into the fresh fields, which is how loadTotal restores text.
     */
    private String currentText;
    private IStickerViewListener stickerListener;
    /**
     * Distance from the frame center to the resize handle center at gesture start; resizeScale is
     * the later distance divided by it.
     */
    private float startDistance;
    /**
     * Text length seen by the previous adjustTextSize call, which tells deleting from typing.
     */
    int lastTextLength;
    /**
     * 原始矩形位置
     */
    private int startTopMargin;
    /**
     * These margins are the corner the frame is recentered around while resizing; moveBy, the end
     * of each resize and applyStyle update them.
     */
    private int startLeftMargin;
    /**
     * 原来的宽
     **/
    private int startWidth;
    /**
     * Frame height at the start of a resize, also refreshed by updateTextLayout when the text
     * reflows.
     */
    private int startHeight;

    /**
     * Centered starting corner computed by applyStyle for a new frame.
     */
    private int initialTopMargin;
    private int initialLeftMargin;
    /**
     * Difference between the frame's rotation and the finger's angle at ACTION_DOWN, so the frame
     * keeps its angle instead of snapping to the finger's.
     */
    private float rotationOffset;
    /**
     * 原始旋转角度
     **/
    private final float initialRotation = 0.0f;
    /**
     * 原始缩放系数
     **/
    private final float initialScale = 1.0f;

    /**
     * True for bubble styles; it picks adjustTextSize over updateTextLayout while typing, and the
     * bubble branch of the resize code.
     */
    private boolean stickItem;
    /**
     * Drawable resource of the bubble background, saved into the Sticker.
     */
    private int stickerBg;
    /**
     * Bubble layout type, 2 to 6, saved into the Sticker so applySticker can rebuild the same
     * layout.
     */
    private int stickType;
    private float textSizeValue;

    /**
     * Each constructor seeds the same defaults, unit scale, no rotation, empty totals and view map
     * and lineCount -1, then inflates only the root container.
     */
    public StickerView(Context context) {
        super(context);
        textSizeValue = 50;
        scale = 1;
        resizeScale = 1;
        rotation = 0;
        totals = new CopyOnWriteArrayList<>();
        totalViews = new HashMap<>();
        isNewSticker = true;
        lastTextLength = 0;
        lineCount = -1;
        initView(context);
    }

    /**
     * Same defaults as the one-argument constructor, for inflation from XML.
     */
    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSizeValue = 50;
        scale = 1;
        resizeScale = 1;
        rotation = 0;
        totals = new CopyOnWriteArrayList<>();
        totalViews = new HashMap<>();
        isNewSticker = true;
        lastTextLength = 0;
        lineCount = -1;
        initView(context);
    }

    /**
     * Same defaults as the other constructors, with a default style attribute.
     */
    public StickerView(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);
        textSizeValue = 50;
        scale = 1;
        resizeScale = 1;
        rotation = 0;
        totals = new CopyOnWriteArrayList<>();
        totalViews = new HashMap<>();
        isNewSticker = true;
        lastTextLength = 0;
        lineCount = -1;
        initView(context);
    }

    /**
     * The editable frame is not created here; it arrives later, when applyStyle or applySticker
     * inflates a style layout into rootLayout. Clicks on rootLayout go to onClick for commit and
     * hit-testing.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.vw_effect_subtitle_stickerview, this, true);
        rootLayout = (FrameLayout) findViewById(R.id.sticker_root);
        rootLayout.setOnClickListener(this);
        fontDir = "/data/data/" + this.context.getPackageName() + "/app_pluginapp/com.iqiyi.share.sdk.videoedit" + File.separator + "files/fonts/";
        // Screen width, used as the right bound for the frame center.
        screenWidth = ActivityHelper.getScreenWidth(this.context);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Wires a freshly inflated style layout: finds the frame, text container, edit fields and
     * handles, and routes their touches and clicks to this view. When a StrokeEditText is present
     * it becomes the input field and mirrors clipped text into editText; otherwise editText takes
     * input directly. Must run before any code reads editText, textLayout or stickerLayout.
     */
    private void bindViews(View layout) {
        stickerLayout = (RelativeLayout) layout.findViewById(R.id.sticker_layout);
        stickerLayout.setVisibility(View.VISIBLE);
        stickerLayout.setOnTouchListener(this);
        textLayout = (RelativeLayout) layout.findViewById(R.id.text_layout);
        editText = (EditText) layout.findViewById(R.id.sticker_text);
        strokeEditText = (StrokeEditText) layout.findViewById(R.id.sticker_text1);
        if (strokeEditText != null) {
            strokeEditText.setOnTouchListener(this);
        }
        // Focus and caret at the end, so typing appends to any restored text.
        editText.requestFocus();
        editText.setOnTouchListener(this);
        editText.setSelection(editText.getText().length());
        if ("A11".equals(Build.MODEL)) {
            textSizeValue = 48;
        }

        if (strokeEditText != null) {
            // Enter is swallowed: instead of a newline the text gets a trailing space with the
            // caret put before it, so "ab" becomes "ab " with the caret at 2. IME actions without
            // a key event return false and keep default handling.
            strokeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        String text = strokeEditText.getText().toString();
                        strokeEditText.setText(text + " ");
                        strokeEditText.setSelection(text.length());
                        return true;
                    }
                    return false;
                }
            });

            strokeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only currentText and editText are clipped to 57 characters; strokeEditText
                    // keeps whatever was typed. editText has no watcher in this branch, so setting
                    // its text does not loop back here.
                    currentText = s.toString();
                    if (currentText.length() > 57) {
                        currentText = currentText.substring(0, 57);
                    }
                    LogUtils.e(TAG, "scale is " + scale + " mStickerLayout.getMeasuredWidth() = " + stickerLayout.getMeasuredWidth());
                    updateTextLayout(currentText);
                    editText.setText(currentText);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            // Without a StrokeEditText, editText takes input and carries the same Enter handling.
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        String text = editText.getText().toString();
                        editText.setText(text + " ");
                        editText.setSelection(text.length());
                        return true;
                    }
                    return false;
                }
            });

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    currentText = s.toString();
                    // The 40-character clip only affects what is measured; editText itself keeps
                    // its full text.
                    if (currentText.length() > 40) {
                        currentText = currentText.substring(0, 40);
                    }
                    int mh = (int) (stickerLayout.getMeasuredWidth() * scale);
                    LogUtils.e(TAG, "scale is " + scale + " mStickerLayout.getMeasuredWidth() = " + stickerLayout.getMeasuredWidth());
                    // Bubbles keep a fixed frame and refit the font size; other styles keep the
                    // font and grow the frame height.
                    if (stickItem) {
                        adjustTextSize(currentText, mh);
                    } else {
                        updateTextLayout(currentText);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // A callback whose onCreateActionMode returns false cancels the action mode, so selecting
        // text shows no cut, copy or paste toolbar.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });

        if (strokeEditText != null) {
            strokeEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });
        }
        textPaint = editText.getPaint();
        // editText's layout params, reapplied by applyStyle after binding.
        textLayoutParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        deleteButton = (ImageView) layout.findViewById(R.id.sticker_delete);
        deleteButton.setOnClickListener(this);
        resizeButton = (ImageView) layout.findViewById(R.id.sticker_resize);
        resizeButton.setOnTouchListener(this);
        ViewTreeObserver vto = stickerLayout.getViewTreeObserver();
        stickerLayoutParams = (FrameLayout.LayoutParams) stickerLayout.getLayoutParams();
        // Runs after the first layout pass, when measured sizes exist, and removes itself first so
        // later layouts neither reset the base sizes nor overwrite the text.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                stickerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                stickerLayoutParams = (FrameLayout.LayoutParams) stickerLayout.getLayoutParams();
                textLayoutWidth = textLayout.getMeasuredWidth();
                textLayoutHeight = textLayout.getMeasuredHeight();
                editTextWidth = editText.getMeasuredWidth();
                editTextHeight = editText.getMeasuredHeight();

                Rect r = new Rect();
                stickerLayout.getGlobalVisibleRect(r);
                startWidth = stickerLayout.getLayoutParams().width;
                startHeight = stickerLayout.getLayoutParams().height;

                // Puts text kept in currentText back into the new fields; otherwise shows the
                // placeholder that the first touch-down clears.
                if (currentText != null) {
                    if (strokeEditText != null) {
                        strokeEditText.setText(currentText);
                    } else {
                        editText.setText(currentText);
                    }
                } else {
                    if (strokeEditText != null) {
                        strokeEditText.setText("点击输入");
                        editText.setText("点击输入");
                    } else {
                        editText.setText("点击输入");
                    }
                }
                // Seeds startDistance from the frame center to a point half the text container's
                // size right of and below it; each resize ACTION_DOWN replaces it with the real
                // handle distance.
                startDistance = calculateDistance(r.centerX() + textLayoutWidth / 2, r.centerY() + textLayoutHeight / 2);
                LogUtils.debug(TAG, "onGlobalLayout r = " + r.toString() + ", startDistance = " + startDistance);
                LogUtils.e("1111111111111", "onGlobalLayout r = " + r.toString() + ", startDistance = " + startDistance + " width = " + textLayoutWidth + " height = " + textLayoutHeight);
            }
        });
    }

    /**
     * 添加到页面上
     *
     * @param totals
     */
    public void addStickers(CopyOnWriteArrayList<Total> totals) {
        // Null or empty input is ignored, and then the listener is not called.
        if (totals != null && totals.size() > 0) {
            // Walking backwards while inserting at index 0 keeps the input order at the front of
            // totals. A, B, C ends up as A, B, C ahead of older entries. The listener then hears
            // the whole input list once.
            for (int i = totals.size() - 1; i >= 0; i--) {
                Total total = totals.get(i);
                // Each restored sticker is shown as an ImageView of its saved PNG, placed 20dp
                // right of and below the saved frame corner, half of the 40dp the frame adds
                // around the text.
                ImageView iv = new ImageView(getContext());
                iv.setImageBitmap(BitmapFactory.decodeFile(total.totalSticker.getStickerBitmapPath()));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = total.totalSticker.getStickerLeft() + ActivityHelper.dipToPx(getContext(), 20);
                layoutParams.topMargin = total.totalSticker.getStickerTop() + ActivityHelper.dipToPx(getContext(), 20);
                // Size is the unscaled container size times the saved scale.
                layoutParams.width = (int) (total.totalSticker.originWidth * total.totalSticker.getStickerScale());
                layoutParams.height = (int) (total.totalSticker.originHeight * total.totalSticker.getStickerScale());
                iv.setRotation(total.totalSticker.getStickerRotate());
                rootLayout.addView(iv, layoutParams);
                // Each added Total gets a view in totalViews and a place at the head of totals.
                totalViews.put(total, iv);
                this.totals.add(0, total);
            }
            if (stickerListener != null) {
                stickerListener.onStickersAdded(totals);
            }
        }
    }

    /**
     * Records the raw point of every touch-up before normal dispatch; Android fires clicks after
     * the up event, so onClick can hit-test stickers against this point.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            downRawX = ev.getRawX();
            downRawY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Two gestures share this handler. Dragging the resize handle rotates the frame about its
     * center and scales its text container, committing the scale on release; dragging the frame or
     * a text field moves the frame by the raw finger delta. Handle touches and frame touch-downs
     * return true, while other touches return super.onTouchEvent's result.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();
        boolean handleTouch = false;
        if (v == resizeButton) {
            /** 原始数据 **/
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    /** 系统默认旋转角度跟偏移量 **/
                    this.rotation = stickerLayout.getRotation();
                    this.resizeScale = 1;
                    this.rotationOffset = this.rotation - calculateDegree(event.getRawX(), event.getRawY());

                    Rect r = new Rect();
                    resizeButton.getGlobalVisibleRect(r);
                    deltaX = x - r.centerX();
                    deltaY = y - r.centerY();
                    // Distance and sizes at gesture start, against which each move is scaled and
                    // recentered.
                    startDistance = calculateDistance(r.centerX(), r.centerY());
                    startWidth = stickerLayout.getMeasuredWidth();
                    startHeight = stickerLayout.getMeasuredHeight();

                    LogUtils.e("11111111111", "deltaX = " + deltaX + " deltaY = " + deltaY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Rotation follows the finger's angle about the frame center, keeping the
                    // offset captured at touch-down.
                    rotation = calculateDegree(event.getRawX(), event.getRawY()) + rotationOffset;
                    stickerLayout.setRotation(rotation);

                    /** 根据x，y计算新的点 **/
                    float mDetlaX = x - deltaX;
                    float mDetlaY = y - deltaY;
                    // The handle-center point is measured from the frame center, which
                    // calculateDistance re-reads on each call; a handle moved from 100px to 150px
                    // away gives resizeScale 1.5.
                    float newDistance = calculateDistance(mDetlaX, mDetlaY);

                    this.resizeScale = newDistance / startDistance;

                    LogUtils.e("1111111111111", "newDistance is " + newDistance + " x = " + x + " y = " + y + " startDistance = " + startDistance);
                    // Shrinking stops at half of the committed size; there is no upper bound.
                    if (resizeScale <= 0.5) {
                        resizeScale = 0.5f;
                    }

                    LogUtils.e("1111111111111", "scale1 = " + resizeScale + " scale = " + scale);

                    // Bubble frames are sized from the base text size captured after first layout,
                    // times both the committed and the in-gesture factor, plus 40dp of padding.
                    if (stickItem) {
                        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
                        int w = (int) (textLayoutWidth * scale * resizeScale);
                        int h = (int) (textLayoutHeight * scale * resizeScale);

                        stickerLayoutParams.width = w + ActivityHelper.dipToPx(getContext(), 40);
                        stickerLayoutParams.height = h + ActivityHelper.dipToPx(getContext(), 40);
                        // Margins shift by half the size change so the frame grows or shrinks
                        // about its center: a 200px frame at left 100 that grows to 260px moves to
                        // left 70.
                        if (scale > 1) {
                            stickerLayoutParams.leftMargin = startLeftMargin - (stickerLayoutParams.width - startWidth) / 2;
                            stickerLayoutParams.topMargin = startTopMargin - (stickerLayoutParams.height - startHeight) / 2;
                        } else {
                            stickerLayoutParams.leftMargin = startLeftMargin + (startWidth - stickerLayoutParams.width) / 2;
                            stickerLayoutParams.topMargin = startTopMargin + (startHeight - stickerLayoutParams.height) / 2;
                        }
                        LogUtils.e("1111111111111", "leftMargin = " + (stickerLayoutParams.width - startWidth) / 2 + " topMargin = " + (stickerLayoutParams.height - startHeight) / 2);
                        LogUtils.e("1111111111111", "orileftMargin = " + startLeftMargin + " oritopMargin = " + startTopMargin);

                        stickerLayout.setLayoutParams(stickerLayoutParams);

                        // View scale only changes drawing, not textLayout's layout size, which is
                        // why the frame's layout params are resized separately.
                        textLayout.setScaleX(scale * resizeScale);
                        textLayout.setScaleY(scale * resizeScale);
                    } else {
                        // Basic frames take textLayout's layout-param size as the base and skip
                        // the update while the ratio is exactly 1.
                        if (resizeScale != 1.0f) {
                            RelativeLayout.LayoutParams textParams;
                            textParams = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
                            int w = (int) (textParams.width * scale * resizeScale);
                            int h = (int) (textParams.height * scale * resizeScale);
                            stickerLayoutParams.width = w + ActivityHelper.dipToPx(getContext(), 40);
                            stickerLayoutParams.height = h + ActivityHelper.dipToPx(getContext(), 40);
                            if (resizeScale * scale > 1) {
                                stickerLayoutParams.leftMargin = startLeftMargin - (stickerLayoutParams.width - startWidth) / 2;
                                stickerLayoutParams.topMargin = startTopMargin - (stickerLayoutParams.height - startHeight) / 2;
                            } else {
                                stickerLayoutParams.leftMargin = startLeftMargin + (startWidth - stickerLayoutParams.width) / 2;
                                stickerLayoutParams.topMargin = startTopMargin + (startHeight - stickerLayoutParams.height) / 2;
                            }
                            stickerLayout.setLayoutParams(stickerLayoutParams);
                            textLayout.setScaleX(scale * resizeScale);
                            textLayout.setScaleY(scale * resizeScale);
                        }
                    }
                    LogUtils.e("1111111111111", " scale is " + scale);
                    break;
                case MotionEvent.ACTION_UP:
                    LogUtils.e("111111111111111", " x = " + x + " y = " + y);
                    float aa = x - deltaX;
                    float bb = y - deltaY;
                    float newDistance1 = calculateDistance(aa, bb);
                    LogUtils.e("111111111111111", " x = " + x + " y = " + y + " newDistance1 = " + newDistance1);
                    // The gesture factor is folded into the committed scale only here; a scale of
                    // 1.2 released at a resizeScale of 1.5 becomes 1.8.
                    this.scale = this.scale * resizeScale;
                    //原始位置
                    // Both styles re-base their start margins here, so the next resize centers
                    // from where the frame now sits.
                    startLeftMargin = stickerLayoutParams.leftMargin;
                    startTopMargin = stickerLayoutParams.topMargin;
                    break;
            }
            handleTouch = true;
        } else if (v == editText || v == stickerLayout || v == strokeEditText) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The first touch-down clears the placeholder from both fields.
                    if (editText.getText().toString().equals("点击输入")) {
                        editText.setText("");
                        if (strokeEditText != null) {
                            strokeEditText.setText("");
                        }
                    }
                    lastTouchX = x;
                    lastTouchY = y;
                    // Only a touch-down on the frame itself is consumed, while moves over the
                    // fields still drag the frame.
                    if (v == stickerLayout) {
                        handleTouch = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // These locals shadow the resize offsets; they hold the finger movement since
                    // the previous event.
                    int deltaX = x - lastTouchX;
                    int deltaY = y - lastTouchY;
                    moveBy(deltaX, deltaY);
                    lastTouchX = x;
                    lastTouchY = y;
                    break;
            }
        }
        return handleTouch ? true : super.onTouchEvent(event);
    }

    /**
     * Places the frame at once with layout(), then writes the same corner into its layout params
     * and the resize start margins, so a later layout pass keeps the position and the next resize
     * centers from it.
     */
    private void moveBy(int deltaX, int deltaY) {
        clampLayout(stickerLayout, deltaX, deltaY);
        stickerLayout.layout(layoutLeft, layoutTop, layoutRight, layoutBottom);
        stickerLayoutParams.leftMargin = layoutLeft;
        stickerLayoutParams.topMargin = layoutTop;
        startLeftMargin = layoutLeft;
        startTopMargin = layoutTop;
        stickerLayout.setLayoutParams(stickerLayoutParams);
    }

    /**
     * Computes the moved edges into the layout fields, then snaps so the frame center stays within
     * 0 to screenWidth horizontally and 0 to videoHeight vertically. A 200px frame dragged until
     * its center is at -10 is reset to left -100 and right 100, centered on 0.
     */
    private void clampLayout(View v, int deltaX, int deltaY) {
        layoutLeft = v.getLeft() + deltaX;
        layoutTop = v.getTop() + deltaY;
        layoutRight = v.getRight() + deltaX;
        layoutBottom = v.getBottom() + deltaY;

        if ((layoutRight + layoutLeft) / 2 < 0) {
            layoutLeft = -v.getWidth() / 2;
            layoutRight = v.getWidth() / 2;
        }
        if ((layoutRight + layoutLeft) / 2 > screenWidth) {
            layoutLeft = screenWidth - v.getWidth() / 2;
            layoutRight = screenWidth + v.getWidth() / 2;
        }
        if ((layoutTop + layoutBottom) / 2 < 0) {
            layoutTop = -v.getHeight() / 2;
            layoutBottom = v.getHeight() / 2;
        }
        if ((layoutTop + layoutBottom) / 2 > videoHeight) {
            layoutTop = videoHeight - v.getHeight() / 2;
            layoutBottom = videoHeight + v.getHeight() / 2;
        }
    }

    /**
     * 角度
     *
     * @param tx1
     * @param ty1
     * @return the rotation degree
     */
    private float calculateDegree(float tx1, float ty1) {
        // Returns the angle in degrees, -180 to 180, of the raw point around the frame's on-screen
        // center. With screen y pointing down, a point right of center gives 0, one below gives
        // 90, and growing values turn clockwise.
        Rect r = new Rect();
        //stickerLayout是整个图层
        stickerLayout.getGlobalVisibleRect(r);
        int tx2 = r.centerX();
        int ty2 = r.centerY();
        double x = tx1 - tx2;
        double y = ty1 - ty2;

        double radians = Math.atan2(y, x);

        LogUtils.debug(TAG, "calculateDegree degree = " + Math.toDegrees(radians) + ", rect = " + r.toString() + ", cx = " + r.centerX() + ", cy = " + r.centerY());
        return (float) Math.toDegrees(radians);
    }

    //距离
    private float calculateDistance(float x2, float y2) {
        // Straight-line distance in pixels from the frame's current on-screen center to the given
        // raw point; the center is re-read on each call, so it follows the frame as it moves or
        // resizes.
        Rect r = new Rect();
        stickerLayout.getGlobalVisibleRect(r);

        LogUtils.e("1111111111111", "rect is " + r);
        Pair<Float, Float> startRawData = new Pair<Float, Float>(Float.valueOf(r.centerX()), Float.valueOf(r.centerY()));//将两个值经过封装组成一个pair对象
        float x1 = startRawData.first;
        float y1 = startRawData.second;
        float x = x2 - x1;
        float y = y2 - y1;
        return (float) Math.sqrt(x * x + y * y);
    }

    private void updateTextLayout(String text) {
        // Sizes the text container for the text's wrapped line count and grows the frame to match.
        // The count is estimated from the text's one-line width, not read from the real text
        // layout.
        int width = editText.getMeasuredWidth();// editText的显示宽度，不是内容宽度
        int lines = (int) (editText.getPaint().measureText(text) / width);// 一共显示了多少”行”
        // Integer division counts only full lines, so one more is added: text measuring 450px in a
        // 200px field gives 2 plus 1, so 3 lines.
        lines += 1;
        RelativeLayout.LayoutParams editTextParams = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
        float lineSpacingMultiplier = 1.0f;
        int lineSpacingExtra = ActivityHelper.dipToPx(getContext(), 6);
        // The first line takes one line height and each further line a line height plus 6dp: three
        // 40px lines at density 2 give 2 * (40 + 12) + 40 = 144px.
        editTextParams.height = (int) ((lines - 1) * (lineSpacingMultiplier * editText.getLineHeight() + lineSpacingExtra) + (lineSpacingMultiplier * editText
                .getLineHeight()));
        textLayout.setLayoutParams(editTextParams);


        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stickerLayout.getLayoutParams();
        // The frame height is the scaled text height plus 40dp; startHeight follows so the next
        // resize centers from this height. The width is left unchanged.
        layoutParams.height = (int) (editTextParams.height * scale) + ActivityHelper.dipToPx(getContext(), 40);
        stickerLayout.setLayoutParams(layoutParams);

        startHeight = layoutParams.height;
    }

    /**
     * to keep all text inbounds
     */
    private void adjustTextSize(String text, int xScale) {
        // Fits bubble text by area: characters times size squared is compared with the field's
        // height times 30% of its width, stepping the pixel size by one. With 10 characters,
        // height 100 and width 90 the area is 9000, so typing at size 40 steps down until size 30,
        // where 9000 no longer exceeds it.
        int layoutH = editText.getMeasuredHeight();
        LogUtils.e(TAG, "layoutH = " + layoutH);
        int layoutW = (int) (editText.getMeasuredWidth() * (0.3));
        LogUtils.e(TAG, "mEditTextView.getMeasuredWidth() = " + editText.getMeasuredWidth());
        LogUtils.e(TAG, "layoutW = " + layoutW);

        int lines = editText.getLineCount();
        LogUtils.e(TAG, "lines = " + lines);

        float textSize = editText.getTextSize();
        LogUtils.debug(TAG, "textSize = " + textSize);
        lineCount = lines;

        // deleting chars
        boolean textShrink = (text.length() < lastTextLength);
        lastTextLength = text.length();

        if (textShrink) {
            // After deleting, the size grows until the product reaches the area, capped at 60px;
            // an empty text with a positive area goes straight to 60.
            while (text.length() * (textSize) * textSize < layoutH * layoutW) {
                textSize++;
                if (textSize > 60) {
                    textSize = 60;
                    break;
                }
                LogUtils.debug(TAG, "+++++textSize = " + textSize + ", l = " + text.length() * (textSize) * textSize + ", l2 = " + layoutH * layoutW);
            }

        } else {
            // adding chars
            while (text.length() * (textSize) * textSize > layoutW * layoutH) {
                textSize--;
                LogUtils.debug(TAG, "-----textSize = " + textSize + ", l = " + text.length() * (textSize) * textSize + ", l2 = " + layoutH * layoutW);
            }

        }
        // Pixel units match getTextSize, which the loops started from.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * save all stickers,in mTotals
     *
     * @param path
     */
    public void saveStickers(String path) {
        // Only committed stickers are written; the sticker being edited joins totals only when a
        // root click commits it.
        DataLoader.saveTotals(getContext(), path, totals);
    }

    public boolean hasStickers() {
        return totals != null && totals.size() > 0;
    }

    /**
     * Acts only on visible views and always hides the keyboard first. Delete drops the live frame
     * and its Total. A root tap with no visible frame hit-tests committed stickers newest first
     * and reopens the first match. With a visible frame, empty or placeholder text discards it,
     * while real text commits it: the container is rendered to a PNG and replaced by an ImageView,
     * and the Total is put at the head of totals.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (view.getVisibility() == View.VISIBLE) {
            if (editText != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
            if (id == R.id.sticker_delete) {
                // The frame stays referenced but GONE, which sends the next root tap to
                // hit-testing.
                stickerLayout.setVisibility(View.GONE);
                rootLayout.removeView(stickerLayout);
                if (stickerListener != null) {
                    stickerListener.onStickerRemoved(currentTotal);
                }
                if (totals.contains(currentTotal)) {
                    totals.remove(currentTotal);
                }
                currentTotal = null;
                currentText = null;
            } else if (id == R.id.sticker_root) {
                if (stickerLayout != null && stickerLayout.getVisibility() != View.VISIBLE || stickerLayout == null) {
                    for (Total total : totals) {
                        // The stored rect is the frame's on-screen bounds at commit time, in the
                        // same raw coordinates as the touch-up point.
                        if (total.totalSticker.getStickerVisibleRect().contains((int) downRawX, (int) downRawY)) {
                            if (stickerListener != null) {
                                stickerListener.onStickerSelected(total);
                            }
                            selectTotal(total);
                            return;
                        } else {
                            LogUtils.debug(TAG, "click not in sticker layout area");
                        }
                    }
                    return;
                }
                //创建sticker
                if (editText.getText().toString().length() < 1 || "点击输入".equals(editText.getText().toString())) {  //无内容直接删掉
                    if (stickerListener != null) {
                        stickerListener.onStickerRemoved(currentTotal);
                    }
                    rootLayout.removeView(stickerLayout);
                    totals.remove(currentTotal);
                    // Nulling the frame and stroke field sends the next root tap to hit-testing
                    // and forgets this style's stroke field.
                    stickerLayout = null;
                    currentText = null;
                    strokeEditText = null;
                    currentTotal = null;
                } else {
                    // saveBitmap must run before saveStickerData2, which copies the PNG path and
                    // size that saveBitmap leaves in fields.
                    Sticker sticker = new Sticker();
                    Subtitle subtitle = new Subtitle();
                    saveBitmap();
                    saveStickerData2(sticker, subtitle);
                    // currentTotal here is the Total set by startNewSticker or selectTotal.
                    currentTotal.totalSticker = sticker;
                    currentTotal.totalSubtitle = subtitle;
                    Total total = currentTotal;
                    ImageView iv = new ImageView(getContext());
                    iv.setImageBitmap(BitmapFactory.decodeFile(total.totalSticker.getStickerBitmapPath()));
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = total.totalSticker.getStickerLeft() + ActivityHelper.dipToPx(getContext(), 20);
                    layoutParams.topMargin = total.totalSticker.getStickerTop() + ActivityHelper.dipToPx(getContext(), 20);
                    // The image takes the container's measured size times the committed scale,
                    // offset 20dp into the frame's padding.
                    layoutParams.width = (int) (textLayout.getMeasuredWidth() * scale);
                    layoutParams.height = (int) (textLayout.getMeasuredHeight() * scale);
                    iv.setRotation(total.totalSticker.getStickerRotate());
                    rootLayout.addView(iv, layoutParams);
                    // The frame leaves only after its image is in place, so the sticker stays
                    // visible.
                    rootLayout.removeView(stickerLayout);
                    stickerLayout = null;
                    currentText = null;
                    strokeEditText = null;
                    totalViews.put(total, iv);
                    // Prepending keeps totals newest first, the order root-tap hit-testing checks.
                    totals.add(0, currentTotal);
                    if (stickerListener != null) {
                        stickerListener.onStickerCreated(total);
                    }
                    currentTotal = null;
                }
            }
        }
    }

    /**
     * Copies the live frame into the new Sticker: rotation, committed scale, style, frame corner,
     * text, colors, pixel text size, unscaled container size, canvas size, on-screen rect and
     * center, scaled width, and the PNG fields from saveBitmap. The stroke flag is set only for a
     * stroke field with editText visible, which the style code allows only when stroke is on.
     * Subtitle times stay unset when the listener or its range is null.
     */
    private void saveStickerData2(Sticker sticker, Subtitle subtitle) {
        sticker.setStickerRotate(rotation);
        sticker.setStickerScale(scale);
        sticker.setStickType(stickType);
        sticker.setStickItem(stickItem);
        sticker.setStickerLeft(stickerLayout.getLeft());
        sticker.setStickerTop(stickerLayout.getTop());
        sticker.setStickerText(editText.getText().toString());
        sticker.setStickerTextColor(editText.getCurrentTextColor());
        if (strokeEditText != null && editText.getVisibility() != View.INVISIBLE) {
            sticker.setStickerStokeColor(strokeEditText.getStrokeColor());

            sticker.setmStroke(true);
        }
        sticker.setTextSize(editText.getTextSize());

        sticker.setStickerBg(stickerBg);
        sticker.originHeight = textLayout.getMeasuredHeight();
        sticker.originWidth = textLayout.getMeasuredWidth();
        sticker.originEditHeight = editTextHeight;
        sticker.originEditWidth = editTextWidth;
        // The video origin is always stored as 0, so sticker coordinates are relative to this
        // view.
        sticker.mVideoStartX = 0;
        sticker.mVideoStartY = 0;
        sticker.mVideoWidth = videoWidth;
        sticker.mVideoHeight = videoHeight;
        Rect r = new Rect();
        // The frame's on-screen bounds, later used to hit-test root taps.
        stickerLayout.getGlobalVisibleRect(r);
        sticker.setStickerVisibleRect(r);
        sticker.setStickerCx(r.centerX());
        sticker.setStickerCy(r.centerY());
        LogUtils.debug(TAG, "saveStickerData() ---------cx = " + r.centerX() + ", cy = " + r.centerY() + ", rect = " + r.toString());
        sticker.setStickerW((int) (textLayout.getMeasuredWidth() * scale));
        sticker.setStickerBitmapPath(bitmapPath);
        sticker.setStickerBitmapW(bitmapWidth);
        sticker.setStickerBitmapH(bitmapHeight);
        if (stickerListener != null) {
            long[] timeRange = stickerListener.getTimeRange();
            if (timeRange != null) {
                // Millisecond times are narrowed from long to int.
                subtitle.setSubtitleLeftTime((int) timeRange[0]);
                subtitle.setSubtitleRightTime((int) timeRange[1]);
            }
        }
    }

    /**
     * Renders textLayout through its drawing cache into a PNG named by the current milliseconds
     * under the app's files/bitmap directory, and on success records its path and size for
     * saveStickerData2. Cursors are hidden first so they are not drawn, and basic stickers drop
     * the container background so only text is captured. On failure the trace is printed and the
     * previous path and size stay.
     */
    private void saveBitmap() {
        editText.setCursorVisible(false);
        if (strokeEditText != null) {
            strokeEditText.setCursorVisible(false);
        }
        if (!stickItem) {
            textLayout.setBackground(null);
        }
        textLayout.setDrawingCacheEnabled(true);
        textLayout.buildDrawingCache(true);
        Bitmap bitmap = textLayout.getDrawingCache();
        editText.setCursorVisible(true);
        try {
            String filename = System.currentTimeMillis() + ".png";
            String sdStatus = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/bitmap/" + filename;
            FileUtils.prepareFile(sdStatus);
            File file = new File(sdStatus);
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // The path is recorded only after compression returned, so a failed write does not
            // replace the previous path.
            bitmapPath = sdStatus;
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
            }
        }
    }

    /**
     * Clears rotation and committed scale for a new sticker and resets the frame view's own
     * rotation and scale.
     */
    private void resetState() {
        rotation = 0f;
        scale = 1;

        isNewSticker = false;
        stickerLayout.setRotation(0f);
        stickerLayout.setScaleX(1);
        stickerLayout.setScaleY(1);
    }

    /**
     * start new sticker,include styles
     *
     * @param stickerSettings styles
     */
    public void startNewSticker(StickerSettings stickerSettings) {
        // A fresh Total replaces any uncommitted one: the listener hears the swap, and the old
        // live frame is removed without being committed.
        Total newTotal = new Total();
        if (currentTotal != null && stickerListener != null) {
            stickerListener.onTotalReplaced(currentTotal, newTotal);
        }
        currentTotal = newTotal;
        rootLayout.removeView(stickerLayout);
        stickerLayout = null;
        applyStyle(stickerSettings);
        // resetState touches stickerLayout, so it has to follow applyStyle, which inflates the new
        // frame.
        resetState();
    }

    /**
     * For bubble styles, getBubbleType() picks the layout and getBubbleBackground() the background;
     * only 2 to 6 are accepted, and anything else throws. For the basic style, getTextColor() is the
     * text color resource, isStrokeEnabled() turns on the stroke, and getStrokeColor() is the stroke color
     * resource.
     */
    private void applyStyle(StickerSettings stickerSettings) {
        // Style sizes in dp, subtracted from the canvas size to center the new frame; each style
        // below overrides them.
        int topxdp = 184;
        int topydp = 125;
        if (stickerSettings.isBubble()) {
            stickItem = true;
            View layout = null;
            stickerBg = stickerSettings.getBubbleBackground();
            stickType = stickerSettings.getBubbleType();
            switch (stickerSettings.getBubbleType()) {
                //对话框
                case 2:
                    // Inflating with a parent attaches the layout and returns rootLayout itself,
                    // so bindViews searches all of rootLayout; the previous frame has to be gone
                    // first or its views with the same ids may be found instead.
                    layout = LayoutInflater.from(getContext()).inflate(R.layout.stickertext_dialog, rootLayout);
                    topxdp = 148;
                    topydp = 133;
                    break;
                case 3:
                    layout = LayoutInflater.from(getContext()).inflate(R.layout.stickertext_think, rootLayout);
                    break;
                case 4:
                    layout = LayoutInflater.from(getContext()).inflate(R.layout.stickertext_think_right, rootLayout);
                    break;
                //震撼
                case 5:
                    layout = LayoutInflater.from(getContext()).inflate(R.layout.stickertext_shock, rootLayout);
                    topxdp = 180;
                    topydp = 137;
                    break;
                //彩色对话框
                case 6:
                    layout = LayoutInflater.from(getContext()).inflate(R.layout.stickertext_color_dialog, rootLayout);
                    topxdp = 166;
                    topydp = 105;
                    break;
                default:
                    throw new IllegalArgumentException("model number error");
            }
            if (layout != null) {
                bindViews(layout);
                textLayout.setBackgroundResource(stickerSettings.getBubbleBackground());
            }
            // A null typeface restores the default font for bubbles.
            editText.setTypeface(null);

        } else {
            stickItem = false;
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.stickertext_basic, rootLayout);
            bindViews(layout);
            int color = stickerSettings.getTextColor();
            // Colors in the settings are resource ids, resolved here.
            if (strokeEditText != null) {
                strokeEditText.setTextColor(getContext().getResources().getColor(color));
            }
            if (stickerSettings.isStrokeEnabled()) {
                int strokeCorlor = stickerSettings.getStrokeColor();
                // With stroke on, both fields use the bundled font asset; editText is drawn in the
                // stroke color and strokeEditText gets the stroke color too.
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/HYZhengYuan-95W.ttf");
                editText.setTypeface(typeface);
                if (strokeEditText != null) {
                    strokeEditText.setTypeface(typeface);
                    strokeEditText.setStrokeColor(strokeCorlor);
                }
                editText.setTextColor(getContext().getResources().getColor(strokeCorlor));
                topxdp = 240;
                topydp = 71;
            } else {
                // Without stroke, editText is hidden so only strokeEditText shows, which also
                // leaves the stroke flag off at commit.
                editText.setVisibility(INVISIBLE);
                topxdp = 240;
                topydp = 71;
            }
        }
        stickerLayoutParams = (LayoutParams) stickerLayout.getLayoutParams();
        // Centers the frame on the canvas: a 360px canvas and a 240dp style at density 1 give a
        // left margin of 60. The resize start margins begin from the same corner.
        startLeftMargin = initialLeftMargin = (videoWidth - ActivityHelper.dipToPx(getContext(), topxdp)) / 2;
        startTopMargin = initialTopMargin = (videoHeight - ActivityHelper.dipToPx(getContext(), topydp)) / 2;
        stickerLayoutParams.leftMargin = initialLeftMargin;
        stickerLayoutParams.topMargin = initialTopMargin;
        stickerLayout.setLayoutParams(stickerLayoutParams);
        editText.setLayoutParams(textLayoutParams);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }

    /**
     * 设置界面尺寸
     *
     * @param position
     * @param width
     * @param height
     */
    public void setCanvasSize(Point position, int width, int height) {
        // Positions and sizes this view over the video area and keeps its size for centering and
        // vertical clamping. The cast requires FrameLayout layout params from the parent.
        LayoutParams layoutParams = (LayoutParams) StickerView.this.getLayoutParams();
        layoutParams.leftMargin = position.x;
        layoutParams.topMargin = position.y;
        layoutParams.width = width;
        layoutParams.height = height;
        StickerView.this.setLayoutParams(layoutParams);
        invalidate();
        this.position = position;
        this.videoWidth = width;
        this.videoHeight = height;
    }

    /**
     * Rebuilds the frame for a saved sticker with the same layouts and styling as applyStyle,
     * driven by the stored type, background and stroke settings; types outside 2 to 6 throw. It
     * sets no position or size, which loadTotal does.
     */
    private void applySticker(Sticker sticker) {
        if (sticker.getStickItem()) {
            stickItem = true;
            View layout;
            this.stickType = sticker.getStickType();
            switch (stickType) {
                case 2:
                    layout = LayoutInflater.from(getContext()).inflate(R.layout.stickertext_dialog, rootLayout);
                    break;
                case 3:
                    layout = LayoutInflater.from(getContext()).inflate(R.layout.stickertext_think, rootLayout);
                    break;
                case 4:
                    layout = LayoutInflater.from(getContext()).inflate(R.layout.stickertext_think_right, rootLayout);
                    break;
                case 5:
                    layout = LayoutInflater.from(getContext()).inflate(R.layout.stickertext_shock, rootLayout);
                    break;
                case 6:
                    layout = LayoutInflater.from(getContext()).inflate(R.layout.stickertext_color_dialog, rootLayout);
                    break;
                default:
                    throw new IllegalArgumentException("model number error");
            }
            if (layout != null) {
                bindViews(layout);
                textLayout.setBackgroundResource(sticker.getStickerBg());
                stickerBg = sticker.getStickerBg();
            }
            editText.setTypeface(null);

        } else {
            stickItem = false;
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.stickertext_basic, rootLayout);
            bindViews(layout);
            if (sticker.getmStroke()) {
                int strokeCorlor = sticker.getStickerStokeColor();
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/HYZhengYuan-95W.ttf");
                editText.setTypeface(typeface);
                if (strokeEditText != null) {
                    strokeEditText.setTypeface(typeface);
                    strokeEditText.setStrokeColor(strokeCorlor);
                }
                editText.setTextColor(getContext().getResources().getColor(strokeCorlor));
            } else {
                editText.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 选中 更新
     */
    public void selectTotal(Total total) {
        // Null is ignored. While being edited, the sticker's ImageView leaves rootLayout and its
        // Total leaves totals, so a later commit can prepend it again and its map entry is
        // replaced.
        if (total != null) {
            if (totalViews.get(total) != null) {
                final ImageView iv = totalViews.get(total);
                rootLayout.removeView(iv);
                stickerLayout = null;
            }

            currentTotal = total;
            totals.remove(currentTotal);
            loadTotal(total);

        }
    }

    /**
     * Restores a committed sticker as a live frame: rebuilds its style, then applies the stored
     * scale, rotation, text color and pixel size, corner, and a frame of the stored container size
     * times scale plus 40dp. The text goes into currentText and reaches the fields in the
     * first-layout callback. The listener hears the selection here, so a root-tap selection,
     * already reported in onClick, reaches it twice.
     */
    private void loadTotal(Total total) {
        applySticker(total.totalSticker);
        scale = total.totalSticker.getStickerScale();
        rotation = total.totalSticker.getStickerRotate();

        isNewSticker = false;
        currentText = total.totalSticker.getStickerText();
        editText.setTextColor(total.totalSticker.getStickerTextColor());
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, total.totalSticker.getTextSize());
        editText.requestFocus();
        stickerLayout.setRotation(total.totalSticker.getStickerRotate());
        RelativeLayout.LayoutParams editTextParams = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
        int w = (int) (total.totalSticker.originWidth * scale);
        int h = (int) (total.totalSticker.originHeight * scale);
        // Basic stickers also get their unscaled container size back; bubbles keep the size their
        // layout gives.
        if (!total.totalSticker.getStickItem()) {
            editTextParams.width = total.totalSticker.originWidth;
            editTextParams.height = total.totalSticker.originHeight;
            textLayout.setLayoutParams(editTextParams);
        }
        stickerLayoutParams.leftMargin = total.totalSticker.getStickerLeft();
        stickerLayoutParams.topMargin = total.totalSticker.getStickerTop();
        stickerLayoutParams.width = w + ActivityHelper.dipToPx(getContext(), 40);
        stickerLayoutParams.height = ActivityHelper.dipToPx(getContext(), 40) + h;

        stickerLayout.setLayoutParams(stickerLayoutParams);

        if (total.totalSticker.getStickItem()) {
            textLayout.setBackgroundResource(total.totalSticker.getStickerBg());
        }
        // The container is scaled visually, the same way a resize gesture leaves it.
        textLayout.setScaleX(scale);
        textLayout.setScaleY(scale);

        if (stickerListener != null) {
            stickerListener.onStickerSelected(currentTotal);
        }
    }

    /**
     * refresh visibility
     *
     * @param msec millisecond
     */
    public void updateVisibility(double msec) {
        // Shows each committed sticker whose subtitle range contains msec, both ends included, and
        // hides it otherwise: with 1000 to 3000, msec 3000 shows it and 3000.5 hides it. Stickers
        // without a view in totalViews are skipped, and the sticker being edited is not in totals.
        for (Total total : totals) {
            if (total.totalSubtitle.getSubtitleLeftTime() <= msec && msec <= total.totalSubtitle.getSubtitleRightTime()) {
                if (totalViews.get(total) != null) {
                    final ImageView iv = totalViews.get(total);
                    if (iv != null) {
                        if (iv.getVisibility() != VISIBLE) {
                            iv.setVisibility(VISIBLE);
                        }
                    } else {
                        ImageView newIv = new ImageView(getContext());
                        newIv.setImageBitmap(BitmapFactory.decodeFile(total.totalSticker.getStickerBitmapPath()));
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.leftMargin = total.totalSticker.getStickerLeft() + ActivityHelper.dipToPx(getContext(), 20);
                        layoutParams.topMargin = total.totalSticker.getStickerTop() + ActivityHelper.dipToPx(getContext(), 20);
                        layoutParams.width = (int) (textLayout.getMeasuredWidth() * scale);
                        layoutParams.height = (int) (textLayout.getMeasuredHeight() * scale);
                        iv.setRotation(total.totalSticker.getStickerRotate());
                        rootLayout.addView(newIv, layoutParams);

                        totalViews.put(total, newIv);
                    }
                }
            } else if (total.totalSubtitle.getSubtitleRightTime() < msec) {
                if (totalViews.get(total) != null) {
                    final ImageView iv = totalViews.get(total);
                    if (iv != null) {
                        iv.setVisibility(GONE);
                    }
                }
            } else if (total.totalSubtitle.getSubtitleRightTime() > msec) {
                if (totalViews.get(total) != null) {
                    final ImageView iv = totalViews.get(total);
                    if (iv != null) {
                        iv.setVisibility(GONE);
                    }
                }
            }

        }
    }

    /**
     * Lets callers act as a user tap on the root would: commit or discard the live sticker, or
     * hit-test at the last touch-up point.
     */
    public void performRootClick() {
        onClick(rootLayout);
    }

    public void setIStickerViewListener(IStickerViewListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    /**
     * IStickerViewListener,for communication
     */
    public interface IStickerViewListener {
        /**
         * Start and end in milliseconds for a sticker being committed, or null to leave its
         * subtitle times unset.
         */
        long[] getTimeRange();

        /**
         * Called after a commit, once the Total is already at the head of totals.
         */
        void onStickerCreated(Total total);

        /**
         * Called when the live sticker is deleted or discarded as empty, before the local state is
         * cleared.
         */
        void onStickerRemoved(Total total);

        /**
         * Called by startNewSticker when an uncommitted Total is dropped for a new one.
         */
        void onTotalReplaced(Total currentTotal, Total newTotal);

        /**
         * Called when a committed sticker is reopened for editing.
         */
        void onStickerSelected(Total total);

        /**
         * Receives the same list passed to addStickers, once per call with a non-empty list.
         */
        void onStickersAdded(List<Total> totals);
    }
}
