/*
 * Shows a bottom-anchored, focusable popup where the user types a short comment of up to 25
 * characters and sends it through a DanmakuInputListener. The constructor inflates the layout
 * through the context's ResourceTool and builds the PopupWindow. show opens the popup and, 200 ms
 * later, raises the soft keyboard and scrolls the content to the bottom. Typing updates a
 * remaining-character counter. The send button checks the trimmed text, passes it to the listener,
 * clears the field and hides the popup. When the PopupWindow is dismissed, including through hide
 * after the IME back key, its dismiss callback notifies the listener.
 */
package org.velreren.basecard.common.video.danmaku;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.widget.KeyBackEditText;
import org.velreren.basecore.utils.ViewUtils;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class DanmakuInputPopup implements
        View.OnClickListener {
    private Context context;
    private View rootView;
    private PopupWindow popupWindow;
    private TextView sendButton;
    private KeyBackEditText inputEditText;
    private ScrollView contentScroll;
    private TextView countdownText;
    /**
     * 控制流程监听器
     */
    private DanmakuInputListener listener;
    /**
     * 键入的最大长度
     */
    private final int maxLength = 25;

    /**
     * 外部调用接口
     */
    public interface DanmakuInputListener {
        /**
         * 弹框已经消失了
         */
        void onDismissed();

        /**
         * 发送弹幕
         *
         * @param content 发送内容
         */
        void onSend(String content);

        /**
         * 输入框已经触摸
         */
        void onInputTouched();
    }

    /**
     * @param context 一般情况下传Activity
     */
    public DanmakuInputPopup(Context context) {
        this.context = context;
        // Builds the views right away, so show and hide can be used as soon as the constructor
        // returns.
        initViews();
    }

    /**
     * 设置流程监听器
     *
     * @param listener
     */
    public void setListener(DanmakuInputListener listener) {
        this.listener = listener;
    }

    /**
     * 弹框消失事件
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (listener != null) {
                listener.onDismissed();
            }
        }
    };

    private ResourceTool resources;

    /**
     * 初始化所有视图
     */
    private void initViews() {
        resources = ContextUtils.getResourceTool(context);
        // With no ResourceTool, setup stops here and rootView and popupWindow stay null, so
        // isShowing reports false.
        if (resources == null) {
            return;
        }
        int popupLayoutId = resources.getLayoutId("card_video_send_danmaku");
        // A zero layout id is treated as missing, and setup stops the same way as above.
        if (popupLayoutId == 0) {
            return;
        }
        // Inflated with no parent because the view becomes the PopupWindow's content rather than
        // part of an existing hierarchy.
        rootView = LayoutInflater.from(context).inflate(popupLayoutId, null);
        inputEditText = (KeyBackEditText) rootView.findViewById(R.id.danmaku_input);
        sendButton = (TextView) rootView.findViewById(R.id.danmaku_send);
        countdownText = (TextView) rootView.findViewById(R.id.danmaku_character_countdown);
        contentScroll = (ScrollView) rootView.findViewById(R.id.ContentLayout);

        sendButton.setOnClickListener(this);
        inputEditText.addTextChangedListener(textWatcher);
        inputEditText.setOnEditTextImeBackListener(imeBackListener);
        // Reports the finger lifting off the input field to the listener. Returning false lets the
        // EditText still handle the touch, so focus and cursor placement keep working.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 输入框的触摸事件
                    if (listener != null) {
                        listener.onInputTouched();
                    }
                }
                return false;
            }
        });

        // Runs last because the PopupWindow wraps rootView, which must already be inflated.
        initPopup();
    }

    /**
     * 初始化弹框控件
     */
    private void initPopup() {
        // Full width and content height. The true flag makes the window focusable so the EditText
        // can receive key input.
        popupWindow = new PopupWindow(rootView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true
        );
        // A background plus outside-touchable lets a tap outside the popup dismiss it, which then
        // reaches dismissListener.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(resources.getStyleId("popupBottom"));
        // Stops the window from raising the keyboard by itself. show raises it explicitly after a
        // delay instead.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        popupWindow.setOnDismissListener(dismissListener);
    }


    /**
     * 显示弹框
     */
    public void show(String preInput) {
        // Pre-fills only non-empty text. An empty preInput leaves whatever the field already
        // holds, such as text left after the popup was hidden without sending.
        if (inputEditText != null && !TextUtils.isEmpty(preInput)) {
            inputEditText.setText(preInput);
        }

        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // The keyboard request and the scroll are posted to rootView with a 200 ms delay, so they
        // run after showAtLocation has returned.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtils.showSoftKeyboard(context);
                if (contentScroll != null) {
                    contentScroll.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        }, 200);
    }

    /**
     * 键盘返回事件
     */
    private KeyBackEditText.OnEditTextImeBackListener imeBackListener = new KeyBackEditText.OnEditTextImeBackListener() {
        @Override
        public boolean onImeBack() {
            // Pressing back while typing closes the whole popup through hide, and the dismissal
            // then reaches onDismissed.
            hide();
            return true;
        }
    };

    /**
     * 隐藏UI
     */
    public void hide() {
        // The keyboard is hidden even when the popup is not showing. dismiss is only called while
        // it is showing.
        ViewUtils.hideSoftKeyboard(context, inputEditText);
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 获取弹框是否显示
     */
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == sendButton.getId()) {
            sendDanmaku();
        }
    }

    private void sendDanmaku() {
        // Trimmed first, so text made only of spaces counts as empty, and spaces at either end do
        // not count toward the limit.
        String content = inputEditText.getText().toString().trim();

        // 输入内容为空
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(context, context.getString(resources.getStringId("danmaku_input_empty")));
            return;
        }

        // 输入内容过长
        if (content.length() > maxLength) {
            ToastUtils.show(context, context.getString(resources.getStringId("danmaku_content_length_max")));
            return;
        }

        // 达到发送条件
        if (listener != null) {
            listener.onSend(content);
        }
        // The field is cleared only after a successful send, so rejected input is kept for the
        // user.
        inputEditText.setText("");
        hide();
    }

    /**
     * 输入监听器
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts untrimmed text, so the counter can differ from the send check. For example,
            // 24 letters plus 2 trailing spaces shows -1 in the error colour, yet it sends because
            // the trimmed length is 24.
            int inputLength = s.toString().length();
            countdownText.setText(String.format(Locale.getDefault(), "%d", maxLength - inputLength));
            if (inputLength > maxLength) {
                countdownText.setTextColor(
                        ActivityCompat.getColor(context, resources.getColorId("danmaku_input_countdown_hint_error")));
            } else {
                countdownText.setTextColor(
                        ActivityCompat.getColor(context, resources.getColorId("default_gary")));
            }
        }
    };
}
