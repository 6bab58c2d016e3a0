package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.iqiyi.passportsdk.multiaccount.AccountCheckManager;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResult;

import org.velreren.android.video.ui.account.R;

/**
 * Lists the number's accounts found by the check; choosing one hands it to the checker. Cancel
 * goes on to the normal login.
 */
public class MultiAccountDialog extends DialogFragment {

    private View.OnClickListener cancelListener;
    private AccountCheckManager.Checker checker;
    private MultiAccountResult params;

    public void setOnCanclClickListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setData(AccountCheckManager.Checker checker, MultiAccountResult params, Activity activity) {
        this.checker = checker;
        this.params = params;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (params == null) {
            // Re-created by the system (rotation, a restored process) without the check's result:
            // there is nothing to choose from, so it closes.
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        String[] names = new String[params.accounts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = params.accounts.get(i).name;
        }
        return new AlertDialog.Builder(getActivity()).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checker.choose(params.accounts.get(which));
                    }
                })
                .setNegativeButton(R.string.psdk_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelListener.onClick(null);
                    }
                }).create();
    }
}
