/*
 * Shows a confirm dialog about a plugin package and reports the user's choice to a
 * DownloadCallback as code 100 or 101. An int type picks the texts: type 0 uses the uninstall
 * strings and type 1 uses the download prompt strings. show only goes ahead with an Activity
 * context. The texts are built into a map keyed TITLE, MESSAGE, OK_TEXT and CANCEL_TEXT and passed
 * to CustomDialog.Builder. Both button listeners dismiss the clicked dialog and then notify the
 * callback.
 */
package org.velreren.android.plugin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velreren.plugin.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.velreren.basecore.widget.CustomDialog;
import org.velreren.pluginlibrary.utils.PluginLog;

/**
 * 插件未安装，发起下载，或者卸载确认框
 */
public class PluginDownloadAndUninstallDialog {
    private Context context;
    /**
     * Held strongly here; the confirm listener keeps it only weakly, while the cancel listener
     * keeps it strongly.
     */
    private DownloadCallback callback;
    private Dialog dialog;

    public PluginDownloadAndUninstallDialog(Context context, DownloadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void show(int type, String pkgName) {
        // With a null or non-Activity context nothing is shown and the callback is never called,
        // so the caller gets no answer at all.
        if (this.context == null || !(this.context instanceof Activity)) {
            PluginLog.formatLog("PluginDownloadAndUninstallDialog",
                    "createDialogAndShow, context is null or not an activity context : ", this.context);
        }else {
            showDialog(type, pkgName);
        }
    }

    private void showDialog(int type, String pkgName) {
        // A type other than 0 or 1 leaves all four texts as empty strings, and the dialog is still
        // shown.
        HashMap<String, String> texts = buildDialogTexts(type, pkgName);
        dialog = new CustomDialog.Builder((Activity) context)
                .setTitle(texts.get("TITLE"))
                .setMessage(texts.get("MESSAGE"))
                .setPositiveButton(
                        texts.get("OK_TEXT"),
                        new ConfirmClickListener(type, dialog, this.callback)
                )
                .setNegativeButton(
                        texts.get("CANCEL_TEXT"),
                        new CancelClickListener(type, dialog, callback)
                )
                .showDialog();
    }

    /**
     * The returned map always holds all four keys. For example, type 1 with pkgName "x" gives the
     * plugin_down_prompt_cancle_voice string formatted with "x" as the message.
     */
    private HashMap<String, String> buildDialogTexts(int type, String pkgName) {
        HashMap<String, String> map = new HashMap<>();
        String title = "";
        String message = "";
        String okText = "";
        String cancelText = "";
        switch (type) {
            case 0: {
                // For type 0 the package name itself becomes the title and is also formatted into
                // the message.
                title = pkgName;
                message = context.getString(R.string.plugin_uninstall_prompt_voice, pkgName);
                okText = context.getResources().getString(R.string.plugin_uninstall);
                cancelText = context.getResources().getString(R.string.plugin_download_cancel);
                break;
            }
            case 1: {
                title = context.getResources().getString(R.string.plugin_down_prompt);
                message = context.getString(R.string.plugin_down_prompt_cancle_voice, pkgName);
                okText = context.getResources().getString(R.string.plugin_down_prompt_contue);
                cancelText = context.getResources().getString(R.string.plugin_down_prompt_cancle);
                break;
            }
        }
        map.put("TITLE", title);
        map.put("MESSAGE", message);
        map.put("OK_TEXT", okText);
        map.put("CANCEL_TEXT", cancelText);
        return map;
    }

    /**
     * Keeps the dialog and the callback through weak references, so a callback nothing else refers
     * to can be collected, and the click then notifies nobody.
     */
    private static class ConfirmClickListener implements DialogInterface.OnClickListener {

        private int type;
        private WeakReference<Dialog> dialogRef;
        private WeakReference<DownloadCallback> callbackRef;

        public ConfirmClickListener(int type, Dialog dialog, DownloadCallback callback) {
            this.type = type;
            this.dialogRef = new WeakReference<>(dialog);
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // The clicked dialog is dismissed first; type 1 also dismisses the dialog passed at
            // construction, if it is still reachable.
            if (dialogInterface != null) {
                dialogInterface.dismiss();
            }
            Dialog dialog = dialogRef.get();
            DownloadCallback dialogCallback = callbackRef.get();
            // Types 0 and 1 both end by sending 100 to the callback; any other type sends nothing.
            switch (type) {
                case 0: {
                    notifyConfirm(dialogCallback);
                    break;
                }
                case 1: {
                    dismissAndConfirm(dialog, dialogCallback);
                    break;
                }
            }
        }


        private void notifyConfirm(DownloadCallback dialogCallback) {
            if (dialogCallback != null) {
                // 100：确认
                dialogCallback.onAction(100);
            }
        }

        private void dismissAndConfirm(Dialog dialog, DownloadCallback callback) {
            if ( dialog != null ) {
                dialog.dismiss();
            }
            if (callback != null) {
                callback.onAction(
                        100
                );
            }

        }
    }

    /**
     * Unlike the confirm listener, this one holds the callback strongly and sends 101 whatever its
     * type.
     */
    private static class CancelClickListener implements DialogInterface.OnClickListener {

        private int type;
        private DownloadCallback callback;
        private WeakReference<Dialog> dialogRef;

        public CancelClickListener(int type, Dialog dialog, DownloadCallback callback) {
            this.type = type;
            this.dialogRef = new WeakReference<>(dialog);
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            if (dialogInterface != null) {
                dialogInterface.dismiss();
            }
            Dialog dialog = dialogRef.get();
            dismissAndCallback(dialog);
        }

        private void dismissAndCallback(Dialog dialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (this.callback != null) {
                // 101：取消
                this.callback.onAction(
                        101
                );
            }
        }
    }
}
