/*
 * A dialog fragment that collects a four-digit password in four one-character EditText blocks,
 * each with a line view under it. Digits come from a custom KeyListener that appends to the next
 * unfilled block. PinTextWatcher then raises or lowers filledCount and moves focus, while the
 * focus listener pulls focus back to that block, so filling always runs left to right. At four
 * digits the number is compared with the stored password: on a match openService runs and the
 * dialog closes. On a mismatch a toast appears, the lines light up, and clearHandler empties the
 * blocks after 500 ms; clearPending lets a delete key trigger that clear at once. filledCount
 * stays between 0 and 4 and is the index shared by all these handlers.
 */
package org.velreren.android.plugin.custom_service;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.velreren.plugin.R;

import java.util.ArrayList;

import org.velreren.basecore.utils.SharedPreferencesHelper;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.basecore.widget.ToastUtils;

/**
 * 自定义服务开启密码输入对话框
 * 注：支持EditText多次输入，多次退格问题
 */
public class CustomServiceVerifyPwdDialog extends DialogFragment {

    private InputMethodManager inputMethodManager;
    private ArrayList<EditText> pinBlocks;
    private ArrayList<View> lineViews;

    //当前输入好的 BLOCK 数量
    private int filledCount = 0;
    /**
     * Counts wrong attempts for as long as this fragment lives; every fifth one shows the longer
     * message.
     */
    private int errorCount = 0;
    /**
     * True from a mismatch until clearHandler has emptied the blocks.
     */
    private boolean clearPending = false;//延迟清除Pin项的标志

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateDialog fills them through setupInputViews.
        pinBlocks = new ArrayList<>();
        lineViews = new ArrayList<>();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the keyboard calls in the focus listener and in dismiss.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // filledCount can be 4, so the index is capped at the last block, 3.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        //回到前台或屏幕旋转后，弹回第一个未填文本框
        if (filledCount >= 4)
            pinBlocks.get(3).requestFocus();
        else
            pinBlocks.get(filledCount).requestFocus();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.phone_custom_service_enter_pwd, null);

        setupInputViews(view);

        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity())
                .setTitle(R.string.plugin_verify_pwd)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .setContentView(view);

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearHandler.removeMessages(0);
    }

    private void setupInputViews(View root) {
        // The order added here is the digit order; block1 is the most significant digit in
        // isPasswordCorrect.
        pinBlocks.add((EditText) root.findViewById(R.id.enter_pwd_block1));
        pinBlocks.add((EditText) root.findViewById(R.id.enter_pwd_block2));
        pinBlocks.add((EditText) root.findViewById(R.id.enter_pwd_block3));
        pinBlocks.add((EditText) root.findViewById(R.id.enter_pwd_block4));

        for (EditText editText : pinBlocks) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);

            editText.addTextChangedListener(new PinTextWatcher());

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Whichever block gains focus, focus moves to the block at filledCount, or to
                    // the last one when all four are filled, so taps can't start filling out of
                    // order.
                    if (hasFocus) {
                        if (filledCount >= 4) {
                            pinBlocks.get(filledCount - 1).requestFocus();
                            inputMethodManager.showSoftInput(pinBlocks.get(filledCount - 1), InputMethodManager.SHOW_FORCED);
                        } else {
                            pinBlocks.get(filledCount).requestFocus();
                            inputMethodManager.showSoftInput(pinBlocks.get(filledCount), InputMethodManager.SHOW_FORCED);
                        }
                    }
                }
            });

            editText.setKeyListener(new KeyListener() {

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_PHONE;
                }

                @Override
                public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
                    return false;
                }

                @Override
                public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
                    // Delete empties the last filled block rather than the focused one; the
                    // watcher then lowers filledCount. While a clear is pending, delete runs it
                    // immediately instead.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (clearPending) {
                            clearHandler.sendEmptyMessage(0);
                        } else if (filledCount != 0) {
                            pinBlocks.get(filledCount - 1).setText(null);
                        }
                        return true;
                    } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                        if (filledCount >= 4) {
                            // The key code minus KEYCODE_0 is the digit, for example KEYCODE_7
                            // appends "7".
                            pinBlocks.get(filledCount - 1).getText().append((keyCode - KeyEvent.KEYCODE_0) + "");
                        } else
                            pinBlocks.get(filledCount).getText().append((keyCode - KeyEvent.KEYCODE_0) + "");
                    }

                    return false;
                }

                @Override
                public boolean onKeyOther(View view, Editable text, KeyEvent event) {
                    return false;
                }

                @Override
                public void clearMetaKeyState(View view, Editable content, int states) {
                }

            });

        }


        lineViews.add(root.findViewById(R.id.pwd_line1));
        lineViews.add(root.findViewById(R.id.pwd_line2));
        lineViews.add(root.findViewById(R.id.pwd_line3));
        lineViews.add(root.findViewById(R.id.pwd_line4));

    }


    /**
     * Selected marks the error highlight; enabled marks a block still waiting for input.
     */
    private void setLineState(boolean lighted, boolean enabled) {
        for (int i = 0; i < lineViews.size(); i++) {
            lineViews.get(i).setSelected(lighted);
            lineViews.get(i).setEnabled(enabled);
        }
    }

    private void clearPinBlocks() {
        for (int i = 0; i < pinBlocks.size(); i++) {
            pinBlocks.get(i).setText(null);
        }
    }



    @Override
    public void dismiss() {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The same cap as in onResume keeps the index in range when all four blocks are filled.
        if (filledCount == 4) {
            inputMethodManager.hideSoftInputFromWindow(pinBlocks.get(filledCount - 1).getWindowToken(), 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(pinBlocks.get(filledCount).getWindowToken(), 0);
        }
        super.dismiss();
    }


    class PinTextWatcher implements TextWatcher {

        /**
         * Treats each change as one character added or a block emptied, from the count and after
         * values given before the change. Typing into an empty block gives 0 then 1; setText(null)
         * on a one-digit block gives 1 then 0.
         */
        int previousLength;
        int currentLength;


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            this.currentLength = after;
            this.previousLength = count;
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }


        @Override
        public void afterTextChanged(Editable s) {

            // One character added: that block's line is disabled and the count advances; with four
            // filled, focus stays on the last block.
            if (currentLength == previousLength + 1 && filledCount < 4) {
                lineViews.get(filledCount).setEnabled(false);
                filledCount++;
                if (filledCount == 4)
                    pinBlocks.get(filledCount - 1).requestFocus();
                else
                    pinBlocks.get(filledCount).requestFocus();
            } else if (currentLength < previousLength) {
                if (filledCount == 4) {
                    lineViews.get(filledCount - 1).setEnabled(true);
                }
                // The floor at 0 keeps the count from going negative. Example: at count 2, delete
                // empties the block at index 1, the count becomes 1, and line and focus return to
                // index 1.
                if (filledCount != 0) {
                    filledCount--;
                }
                lineViews.get(filledCount).setEnabled(true);
                pinBlocks.get(filledCount).requestFocus();
            }

            // Checked after every change while the count is 4.
            if (filledCount == 4) {
                if (isPasswordCorrect()) {
                    openService();
                } else {
                    ++errorCount;
                    // The 5th, 10th and later multiples get the long toast.
                    if (errorCount % 5 == 0) {
                        ToastUtils.show(getActivity(),
                                R.string.plugin_verify_pwd_error_more,
                                Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.show(getActivity(),
                                R.string.plugin_verify_pwd_error,
                                Toast.LENGTH_SHORT);
                    }

                    setLineState(true, true);
                    clearPending = true;
                    // The 500 ms delay keeps the digits and the highlighted lines on screen before
                    // they are wiped.
                    clearHandler.sendEmptyMessageDelayed(0, 500L);
                }
            }
        }
    }

    /**
     * Bound to the main looper, so the clear runs on the UI thread; what 0 is the only message.
     */
    private Handler clearHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Each setText(null) fires the watcher's shrink branch, so after four blocks
                    // filledCount is back to 0 and focus is on the first block.
                    clearPinBlocks();
                    setLineState(false, true);
                    clearPending = false;
                    break;
            }
        }
    };


    private int digitValue(char c) {
        // Example: '7' - '0' = 7.
        return c - '0';
    }

    private boolean isPasswordCorrect() {
        int password = 0;
        for (int i = 0; i < 4; i++) {
            // Builds the number digit by digit, for example 1,2,3,4 gives ((1*10+2)*10+3)*10+4 =
            // 1234, and 0,0,4,2 gives 42. Each block must hold at least one character.
            password = password * 10
                    + digitValue(pinBlocks.get(i).getText().toString().charAt(0));
        }
        // A missing password reads as the -1 default, which no four-digit entry (0 to 9999) can
        // equal.
        return SharedPreferencesHelper.get(getActivity(),
                "KEY_CUSTOM_SERVICE_PWD", -1) == password;
    }

    private void openService() {
        // Without arguments nothing is changed and the dialog just closes; "plugin_id" is used as
        // the package name and "plugin_name" fills the toast.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String pluginId = bundle.getString("plugin_id");
            String pluginName = bundle.getString("plugin_name");
            CustomServiceController.setEnabledForPackage(pluginId, false);
            String toastMsg = getString(R.string.plugin_open_service_tips, pluginName);
            ToastUtils.show(getActivity(),
                    toastMsg,
                    Toast.LENGTH_SHORT);
        }
        dismiss();
    }
}
