/*
 * Runs an eight-digit entry dialog: blocks 0–3 take the current password and blocks 4–7 the new
 * one, one digit per block, filled strictly in order. A custom key listener on each block writes
 * every typed digit into the block at blockIndex, and ChangePwdWatcher then moves blockIndex
 * forward or back, toggles the underline views and refreshes the confirm button. After the fourth
 * digit the old code is checked against the int stored in shared preferences, and after the eighth
 * the new code is compared with the old. A rejection locks input and posts a delayed message to
 * clearHandler, which wipes the affected blocks and unlocks. Confirm stores the new code as an int
 * and closes the dialog.
 */
package org.velreren.android.plugin.custom_service;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

public class CustomServiceChangePwdDialog extends DialogFragment {
    /**
     * Indices 0–3 are the current-password blocks and 4–7 the new-password blocks; each is meant
     * to hold one character. Filled by bindViews from onCreateDialog, after onCreate has created
     * the list.
     */
    private ArrayList<EditText> inputBlocks;
    /**
     * Underline views that line up index for index with inputBlocks; a line is enabled while its
     * block is still empty.
     */
    private ArrayList<View> pwdLines;
    /**
     * Count of filled blocks, from 0 to 8, and also the index of the block that takes the next
     * digit; at 8 there is no such block, so callers use block 7 instead.
     */
    private int blockIndex = 0;

    private TextView confirmButton;
    private InputMethodManager inputMethodManager;
    /**
     * Counts wrong old-password entries for the life of this fragment and is never reset.
     */
    private int wrongCount = 0;
    /**
     * Set between a rejection and clearHandler's clear; while it is set, the delete key triggers a
     * full clear instead of removing one digit.
     */
    private boolean inputLocked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputBlocks = new ArrayList<>();
        pwdLines = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached here because onResume, the focus listeners, dismiss and onStop all need it.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.phone_my_setting_change_pwd, null);
        // Runs before the dialog is built so both lists are full by the time onResume indexes into
        // them.
        bindViews(rootView);
        Dialog dialog = new CustomDialog.Builder(getActivity())
                .setTitle(R.string.plugin_modify_pwd)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmChange();
                    }
                }).setCancelable(false)
                .setContentView(rootView)
                .create();
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Confirm is usable only once all eight blocks are filled; this is set on resume because
        // the button is looked up through the dialog.
        setConfirmEnabled(blockIndex >= 8);
        if (blockIndex == 8) {
            inputBlocks.get(blockIndex - 1).requestFocus();
        } else {
            inputBlocks.get(blockIndex).requestFocus();
        }
    }

    private void setConfirmEnabled(boolean enabled) {
        // The button is looked up once through the dialog and then cached.
        if (confirmButton == null) {
            confirmButton = (TextView) getDialog().findViewById(R.id.confirm_btn);
        }
        confirmButton.setEnabled(enabled);
        // The text colour follows the enabled state, with one ARGB value for each state.
        confirmButton.setTextColor(enabled ? 0xFF0BBE06 : 0xFFCCCCCC);
    }

    private void bindViews(View root) {
        inputBlocks.add((EditText) root.findViewById(R.id.enter_pwd_block1));
        inputBlocks.add((EditText) root.findViewById(R.id.enter_pwd_block2));
        inputBlocks.add((EditText) root.findViewById(R.id.enter_pwd_block3));
        inputBlocks.add((EditText) root.findViewById(R.id.enter_pwd_block4));
        inputBlocks.add((EditText) root.findViewById(R.id.confirm_pwd_block1));
        inputBlocks.add((EditText) root.findViewById(R.id.confirm_pwd_block2));
        inputBlocks.add((EditText) root.findViewById(R.id.confirm_pwd_block3));
        inputBlocks.add((EditText) root.findViewById(R.id.confirm_pwd_block4));

        pwdLines.add(root.findViewById(R.id.pwd_line1));
        pwdLines.add(root.findViewById(R.id.pwd_line2));
        pwdLines.add(root.findViewById(R.id.pwd_line3));
        pwdLines.add(root.findViewById(R.id.pwd_line4));
        pwdLines.add(root.findViewById(R.id.pwd_line5));
        pwdLines.add(root.findViewById(R.id.pwd_line6));
        pwdLines.add(root.findViewById(R.id.pwd_line7));
        pwdLines.add(root.findViewById(R.id.pwd_line8));

        for (EditText editText : inputBlocks) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            editText.addTextChangedListener(new ChangePwdWatcher());
            // Whichever block gains focus, focus is moved straight to the current block (block 7
            // once all eight are filled) and the keyboard is forced up, so the user cannot type
            // into another block by tapping it.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (blockIndex == 8) {
                            inputBlocks.get(blockIndex - 1).requestFocus();
                            inputMethodManager.showSoftInput(inputBlocks.get(blockIndex - 1), InputMethodManager.SHOW_FORCED);
                        } else {
                            inputBlocks.get(blockIndex).requestFocus();
                            inputMethodManager.showSoftInput(inputBlocks.get(blockIndex), InputMethodManager.SHOW_FORCED);
                        }
                    }
                }
            });
            // Because this listener replaces the default one, typed digits reach the blocks only
            // through onKeyUp. There they are always written to the current block, whichever block
            // has focus.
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
                    // Delete clears the last filled block, and the watcher then sees the text
                    // shrink and steps back. For example, with blockIndex 3, block 2 is cleared
                    // and blockIndex becomes 2. At 0 nothing is cleared. Returning true consumes
                    // the key.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (inputLocked) {
                            // This is an immediate clear with arg1 0, so all eight blocks are
                            // wiped and input is unlocked. The delayed clear posted at rejection
                            // stays queued.
                            clearHandler.sendEmptyMessage(1);
                        } else if (blockIndex != 0) {
                            inputBlocks.get(blockIndex - 1).setText(null);
                        }
                        return true;
                    } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                        if (blockIndex == 8) {
                            // The digit string is keyCode minus KEYCODE_0; for example, KEYCODE_7
                            // gives "7".
                            inputBlocks.get(blockIndex - 1).getText().append(
                                    (keyCode - KeyEvent.KEYCODE_0) + ""
                            );
                        } else {
                            inputBlocks.get(blockIndex).getText().append(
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

    /**
     * Works from the replaced-span lengths given to beforeTextChanged. Typing into an empty block
     * gives count 0 and after 1; clearing a block gives a count above after. Any other change, or
     * a digit typed once all eight blocks are filled, leaves blockIndex alone.
     */
    class ChangePwdWatcher implements TextWatcher {
        /**
         * Each block has its own watcher, and these hold the replaced and new span lengths from
         * that block's last beforeTextChanged.
         */
        int newLength;
        int oldLength;

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            newLength = after;
            oldLength = count;
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // One digit typed: move on to the next block
            if (newLength == oldLength + 1 && blockIndex < 8) {
                // The underline of the block just filled is disabled before the block count moves
                // on.
                pwdLines.get(blockIndex).setEnabled(false);
                blockIndex++;
                if (blockIndex == 8) {
                    inputBlocks.get(blockIndex - 1).requestFocus();
                } else {
                    inputBlocks.get(blockIndex).requestFocus();
                }
                // At 4 the old code is complete and is checked before the user goes on to the new
                // one.
                if (blockIndex == 4) {
                    if (!isOldPwdCorrect()) {
                        wrongCount++;
                        // The 5th, 10th, 15th and later multiples of five wrong entries show a
                        // different toast from the others.
                        if (wrongCount % 5 == 0) {
                            ToastUtils.show(getActivity(), R.string.plugin_verify_pwd_error_more);
                        } else {
                            ToastUtils.show(getActivity(), R.string.plugin_modify_pwd_wrong_old_pwd);
                        }
                        setLinesState(true, true, true);
                        inputLocked = true;
                        // After 500 ms all blocks from 0 are cleared. Each clear of a filled block
                        // re-enters this watcher as a deletion, so the four filled blocks bring
                        // blockIndex from 4 back to 0.
                        Message clearMsg = Message.obtain(clearHandler, 1);
                        clearMsg.arg1 = 0;
                        clearHandler.sendMessageDelayed(clearMsg, 500);
                    }
                } else if (blockIndex == 8) {
                    // At 8, a new code equal to the old one is rejected. Only blocks 4–7 are
                    // cleared, taking blockIndex from 8 back to 4 and keeping the old code.
                    if (isNewSameAsOld()) {
                        ToastUtils.show(getActivity(), R.string.plugin_modify_pwd_same_with_old);
                        setLinesState(true, true, false);
                        Message clearMsg = Message.obtain(clearHandler, 1);
                        clearMsg.arg1 = 4;
                        clearHandler.sendMessageDelayed(clearMsg, 500);
                        inputLocked = true;
                    }
                }
            // One digit deleted: step back to the previous block
            } else if (newLength < oldLength) {
                if (blockIndex == 8) {
                    pwdLines.get(blockIndex - 1).setEnabled(true);
                }
                // At 0 the index stays put, and block 0's line is re-enabled and focused.
                if (blockIndex != 0) {
                    blockIndex--;
                }
                pwdLines.get(blockIndex).setEnabled(true);
                inputBlocks.get(blockIndex).requestFocus();
            }
            setConfirmEnabled(blockIndex >= 8);
        }
    }

    /**
     * With forOldPwd only the first four lines change; otherwise all eight do. Rejections pass
     * selected true, and clearHandler passes false and true to restore the normal look.
     */
    private void setLinesState(boolean selected, boolean enabled, boolean forOldPwd) {
        int lineNum = pwdLines.size();
        if (forOldPwd) {
            lineNum = 4;
        }
        for (int i = 0; i < lineNum; i++) {
            pwdLines.get(i).setSelected(selected);
            pwdLines.get(i).setEnabled(enabled);
        }
    }

    /**
     * A negative start is treated as 0. Blocks are cleared in ascending order, and each filled one
     * fires its watcher once; for example, from blockIndex 8 with arg1 4 the index goes 8, 7, 6,
     * 5, 4.
     */
    private void clearBlocksFrom(Message msg) {
        int startIndex = msg.arg1;
        if (startIndex < 0) startIndex = 0;
        for (int i = startIndex; i < inputBlocks.size(); i++) {
            inputBlocks.get(i).setText(null);
        }
    }

    // Clears the blocks from msg.arg1 on and unlocks input after a rejected entry
    private Handler clearHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    clearBlocksFrom(msg);
                    // This resets all eight underlines, including those of blocks 0–3, which stay
                    // filled when arg1 is 4.
                    setLinesState(false, true, false);
                    inputLocked = false;
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (clearHandler != null) {
            // Pending clears are dropped so they cannot touch the blocks after the view is torn
            // down.
            clearHandler.removeMessages(1);
        }
    }

    @Override
    public void dismiss() {
        // Cancel and saveNewPwd both come here. The keyboard is hidden using the current block's
        // window token (block 7 at 8) before the dialog closes.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (blockIndex == 8) {
            inputMethodManager.hideSoftInputFromWindow(inputBlocks.get(blockIndex - 1).getWindowToken(), 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(inputBlocks.get(blockIndex).getWindowToken(), 0);
        }
        super.dismiss();
    }

    private int digitValue(char c) {
        // Maps a digit character to its value, for example '7' to 7, with no range check.
        return c - '0';
    }

    private void confirmChange() {
        // This repeats the same-as-old check the watcher made at 8. A match gets the same
        // rejection and delayed clear of blocks 4–7; otherwise the new code is saved.
        if (isNewSameAsOld()) {
            ToastUtils.show(getActivity(), R.string.plugin_modify_pwd_same_with_old);
            setLinesState(true, true, false);
            Message clearMsg = Message.obtain(clearHandler, 1);
            clearMsg.arg1 = 4;
            clearHandler.sendMessageDelayed(clearMsg, 500);
            inputLocked = true;
        } else {
            saveNewPwd();
        }
    }

    /**
     * Compares block i with block i+4 by first character, for i from 0 to 3. All eight blocks must
     * hold at least one character.
     */
    private boolean isNewSameAsOld() {
        for (int i = 0; i < 4; i++) {
            if (!Character.valueOf(inputBlocks.get(i).getText().charAt(0))
                    .equals(inputBlocks.get(i + 4).getText().charAt(0))) {
                return false;
            }
        }
        return true;
    }

    private boolean isOldPwdCorrect() {
        // Builds a decimal int from blocks 0–3; for example, digits 0, 4, 2, 7 give 427. It is
        // compared with the stored value, which defaults to -1 when absent, so no four-digit entry
        // matches an unset password.
        int pwd = 0;
        for (int i = 0; i < 4; i++) {
            pwd = pwd * 10 + digitValue(inputBlocks.get(i).getText().charAt(0));
        }
        return pwd == SharedPreferencesHelper.getInt(getActivity(), "KEY_CUSTOM_SERVICE_PWD", -1);
    }

    private void saveNewPwd() {
        // Builds the int from blocks 4–7 in the same way, so leading zeros are lost; "0031" is
        // stored as 31.
        int pwd = 0;
        for (int i = 0; i < 4; i++) {
            pwd = pwd * 10 + digitValue(inputBlocks.get(4 + i).getText().charAt(0));
        }
        SharedPreferencesHelper.putInt(getActivity(), "KEY_CUSTOM_SERVICE_PWD", pwd);
        ToastUtils.show(getActivity(), getString(R.string.plugin_modify_pwd_success));
        dismiss();
    }

    @Override
    public void onStop() {
        // The keyboard is hidden on stop as well, using the same current-block token as dismiss.
        if (blockIndex == 8) {
            inputMethodManager.hideSoftInputFromWindow(inputBlocks.get(blockIndex - 1).getWindowToken(), 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(inputBlocks.get(blockIndex).getWindowToken(), 0);
        }
        super.onStop();
    }
}
