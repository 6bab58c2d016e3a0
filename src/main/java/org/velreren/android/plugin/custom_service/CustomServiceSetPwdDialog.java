/*
 * Collects a four-digit password in four one-digit blocks. On confirm it stores the password as an
 * int in shared preferences, sets the custom-service setting flag, and turns the service on for
 * the plugin named in the fragment arguments. As in CustomServiceChangePwdDialog, a replaced key
 * listener writes each digit into the block at blockIndex. SetPwdWatcher then advances or steps
 * back blockIndex, toggles the underlines and refreshes the confirm button. There is no checking,
 * locking or delayed clearing here.
 */
package org.velreren.android.plugin.custom_service;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.TextView;

import com.velreren.plugin.R;

import java.util.ArrayList;

import org.velreren.basecore.utils.SharedPreferencesHelper;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.basecore.widget.ToastUtils;

public class CustomServiceSetPwdDialog extends DialogFragment {
    /**
     * The four password blocks, one character each, filled by bindViews from onCreateDialog after
     * onCreate created the list.
     */
    private ArrayList<EditText> pwdBlocks;
    private ArrayList<View> pwdLines;
    /**
     * Number of filled blocks, from 0 to 4, and the index of the next block to fill; at 4 the last
     * block, index 3, is used instead.
     */
    private int blockIndex;
    private TextView confirmButton;

    private InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pwdBlocks = new ArrayList<>();
        pwdLines = new ArrayList<>();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.phone_custom_service_set_pwd, null);
        bindViews(rootView);
        Dialog dialog = new CustomDialog.Builder(getActivity())
                .setTitle(R.string.plugin_set_pwd)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitPwd();
                    }
                })
                .setContentView(rootView)
                .create();
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the keyboard visible while the dialog is shown; dismiss switches this to hidden.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Confirm is usable only once all four blocks hold a digit.
        setConfirmEnabled(blockIndex >= 4);
        if (blockIndex >= 4) {
            pwdBlocks.get(3).requestFocus();
        } else {
            pwdBlocks.get(blockIndex).requestFocus();
        }
    }

    private void setConfirmEnabled(boolean enabled) {
        if (confirmButton == null) {
            confirmButton = (TextView) getDialog().findViewById(R.id.confirm_btn);
        }
        confirmButton.setEnabled(enabled);
        confirmButton.setTextColor(enabled ? 0xFF0BBE06 : 0xFFCCCCCC);
    }

    private void bindViews(View root) {
        pwdBlocks.add((EditText) root.findViewById(R.id.enter_pwd_block1));
        pwdBlocks.add((EditText) root.findViewById(R.id.enter_pwd_block2));
        pwdBlocks.add((EditText) root.findViewById(R.id.enter_pwd_block3));
        pwdBlocks.add((EditText) root.findViewById(R.id.enter_pwd_block4));

        pwdLines.add(root.findViewById(R.id.vcode_line1));
        pwdLines.add(root.findViewById(R.id.vcode_line2));
        pwdLines.add(root.findViewById(R.id.vcode_line3));
        pwdLines.add(root.findViewById(R.id.vcode_line4));

        for (EditText editText : pwdBlocks) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            editText.addTextChangedListener(new SetPwdWatcher());
            // Focus on any block is moved to the current block and the keyboard is forced up. At 4
            // the keyboard is shown for block blockIndex - 1, which is 3.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (blockIndex >= 4) {
                            pwdBlocks.get(3).requestFocus();
                            inputMethodManager.showSoftInput(pwdBlocks.get(blockIndex - 1), InputMethodManager.SHOW_FORCED);
                        } else {
                            pwdBlocks.get(blockIndex).requestFocus();
                            inputMethodManager.showSoftInput(pwdBlocks.get(blockIndex), InputMethodManager.SHOW_FORCED);
                        }
                    }
                }
            });
            // Digits reach the blocks only through onKeyUp, which writes to the current block
            // rather than the focused one.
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
                    // Delete clears the last filled block and the watcher steps back; for example,
                    // with blockIndex 2, block 1 is cleared and blockIndex becomes 1. The key is
                    // consumed even at 0.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (blockIndex != 0) {
                            pwdBlocks.get(blockIndex - 1).setText(null);
                        }
                        return true;
                    } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                        // Once all four blocks are full, digits are appended to block 3, and the
                        // watcher does not advance past 4.
                        if (blockIndex >= 4) {
                            pwdBlocks.get(3).getText().append(
                                    (keyCode - KeyEvent.KEYCODE_0) + ""
                            );
                        } else {
                            pwdBlocks.get(blockIndex).getText().append(
                                    (keyCode - KeyEvent.KEYCODE_0) + ""
                            );
                        }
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
    }

    @Override
    public void dismiss() {
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // blockIndex never exceeds 4, because the watcher increments only below 4, so this
        // equality matches the full case.
        if (blockIndex == 4) {
            inputMethodManager.hideSoftInputFromWindow(pwdBlocks.get(blockIndex - 1).getWindowToken(), 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(pwdBlocks.get(blockIndex).getWindowToken(), 0);
        }
        super.dismiss();
    }

    private int digitValue(char c) {
        return c - '0';
    }

    private void submitPwd() {
        int pwd = 0;
        for (int i = 0; i < 4; i++) {
            // Builds a decimal int from the four digits; for example, 1, 2, 3, 4 give 1234 and 0,
            // 0, 0, 7 give 7.
            pwd = pwd * 10 + digitValue(pwdBlocks.get(i).getText().toString().charAt(0));
        }
        SharedPreferencesHelper.putInt(getActivity(), "KEY_CUSTOM_SERVICE_PWD", pwd);
        SharedPreferencesHelper.putString(getActivity(), "KEY_SETTING_CUSTOM_SERVICE", "1");

        Bundle args = getArguments();
        // Without arguments only the preferences are written, with no controller call and no
        // toast.
        if (args != null) {
            CustomServiceController.setEnabledForPackage(args.getString("plugin_id"), true);
            String pluginName = args.getString("plugin_name");
            // The tip text is formatted with the plugin name from the arguments.
            String tips = getString(R.string.plugin_hidden_service_tips, pluginName);
            ToastUtils.show(getActivity(), tips, 0);
        }
        dismiss();
    }

    private class SetPwdWatcher implements TextWatcher {
        /**
         * Replaced and new span lengths from this block's last beforeTextChanged, compared in
         * afterTextChanged.
         */
        int newLength;
        int oldLength;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            newLength = after;
            oldLength = count;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // One digit typed: move on to the next block
            if (newLength == oldLength + 1 && blockIndex < 4) {
                // The underline of the block just filled is disabled before the count moves on.
                pwdLines.get(blockIndex).setEnabled(false);
                blockIndex++;
                if (blockIndex >= 4) {
                    pwdBlocks.get(3).requestFocus();
                } else {
                    pwdBlocks.get(blockIndex).requestFocus();
                }
            // One digit deleted: step back to the previous block
            } else if (newLength == oldLength - 1) {
                if (blockIndex >= 4) {
                    pwdLines.get(3).setEnabled(true);
                }
                if (blockIndex != 0) {
                    blockIndex--;
                }
                pwdLines.get(blockIndex).setEnabled(true);
                pwdBlocks.get(blockIndex).requestFocus();
            }
            // The confirm state is refreshed after every change, including ones that move nothing.
            setConfirmEnabled(blockIndex >= 4);
        }
    }
}
