/*
 * Asks the user to confirm a plugin package and, on confirm, starts its activity with the stored
 * intent. Packages listed in PluginSettings.hostPackages get a custom image layout showing the
 * plugin icon. All others get a CustomDialog whose message is looked up from the package name.
 * Both styles send a start event once shown and route button clicks, cancel and dismiss to small
 * static listeners that send delivery events. The dismiss listener also finishes the host activity
 * when it is a PluginInstallDialogActivity.
 */
package org.velreren.android.plugin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.plugin.R;

import java.lang.ref.WeakReference;

import org.velreren.android.plugin.activity.PluginInstallDialogActivity;
import org.velreren.android.plugin.config.PluginSettings;
import org.velreren.android.plugin.controller.PluginController;
import org.velreren.android.plugin.controller.PluginHelper;
import org.velreren.android.plugin.delivery.PluginDeliveryHelper;
import org.velreren.basecore.image.ImageLoader;
import org.velreren.basecore.utils.ResourceUtils;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * 插件安装对话框，询问是否安装<br>
 *
 * <pre>
 *     提供两种展示： 一般对话框， 精细化dialog
 *
 * </pre>
 */
public class PluginInstallDialog {

    /**
     * This intent is passed as is to PluginHelper.startPluginActivity when the user confirms.
     */
    private Intent intent;
    private String pkgName;
    private Activity activity;
    /**
     * Holds the last dialog built; show checks it so a second dialog is not stacked over a visible
     * one.
     */
    private Dialog dialog;

    public PluginInstallDialog(Activity activity, String pkgName, Intent intent) {
        this.activity = activity;
        this.pkgName = pkgName;
        this.intent = intent;
    }

    public void show() {
        // Only a dialog that is showing blocks a new one; a dismissed or never-built dialog lets
        // show build a fresh one.
        if (this.dialog != null &&
                this.dialog.isShowing()) {
            PluginLog.e("PluginInstallDialog", "createAndShowDialog, dialog is not null or dialog is showing");
        }else {
            PluginLog.e("PluginInstallDialog", "createAndShowDialog, pkgName: " + this.pkgName);
            // For example, a package listed in hostPackages gives type 1 and the image-layout
            // dialog; any other package gives type 0 and the text dialog.
            int type = PluginSettings.hostPackages.contains(pkgName) ? 1 : 0;
            showForType(type);
        }
    }

    private void showForType(int type) {
        switch (type) {
            case 0: {
                this.showInstallDialog();
                break;
            }
            case 1: {
                this.showDownloadDialog();
                break;
            }
        }
    }

    private void showInstallDialog() {
        String content = activity.getString(R.string.plugin_install_default);
        if (!TextUtils.isEmpty(this.pkgName)) {
            // The message resource is looked up by name, with dots replaced. For example,
            // "com.velreren.webview" looks for "plugin_install_com_velreren_webview". If no id above 0 is
            // found, the default text is kept.
            int id = ResourceUtils.getStringId("plugin_install_" + this.pkgName.replace('.', '_'));
            if (id > 0) {
                content = activity.getString(id);
            }
        }
        // Used as the dismiss listener, so its close event and activity finish run whenever the
        // dialog is dismissed, including after the button listeners dismiss it.
        PluginInstallDialog.InstallDismissListener dismissListener = new PluginInstallDialog.InstallDismissListener(activity, pkgName);
        dialog = new CustomDialog.Builder(activity).setTitle(R.string.plugin_install_prompt)
                .setMessage(content)
                .setOnCancelListener(new PluginInstallDialog.InstallCancelListener(pkgName))
                .setOnDismissListener(dismissListener)
                .setPositiveButton(
                        R.string.plugin_install,
                        new PluginInstallDialog.InstallClickListener(activity, this.intent, pkgName)
                )
                .setNegativeButton(
                        R.string.plugin_download_cancel,
                        new PluginInstallDialog.DownloadCancelListener(pkgName)
                )
                .showDialog();
        PluginDeliveryHelper.sendPluginFcStart(pkgName, "");
    }

    private void showDownloadDialog() {
        // The field is set before buildDialogView runs, so the button listeners created there
        // capture this dialog.
        dialog = new Dialog(activity);

        View view = buildDialogView();

        // If inflation gives no view, the field is cleared and no dialog or start event follows.
        if (view == null) {
            dialog = null;
            return;
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setOnCancelListener(new PluginInstallDialog.InstallCancelListener(pkgName));
        dialog.setOnDismissListener(new InstallDismissListener(activity, pkgName));
        Window window = dialog.getWindow();

        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // The layout flags need API 16 and the status bar color needs API 21, hence the two
            // version checks; together they let the content draw under a transparent status bar.
            if (Build.VERSION.SDK_INT >= 16) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
        dialog.show();
        PluginDeliveryHelper.sendPluginFcStart(pkgName, "");
    }

    private View buildDialogView() {
        View view = View.inflate(activity, R.layout.plugin_image_dialog_layout, null);

        if (view == null) {
            return null;
        }

        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
        TextView okBtn = (TextView) view.findViewById(R.id.qyplugin_install_dialog_ok_btn);
        okBtn.setOnClickListener(new PluginInstallDialog.InstallOkClickListener(this.intent, dialog, pkgName, activity));
        View cancleBtn = view.findViewById(R.id.qyplugin_install_dialog_cancel_btn);
        cancleBtn.setOnClickListener(new PluginInstallDialog.InstallCancelClickListener(pkgName, dialog));

        ImageView im = (ImageView) view.findViewById(R.id.qyplugin_install_dialog_im);
        // The icon is loaded only when the controller has a displayed instance with a non-empty
        // icon URL; the URL goes into the view's tag, and ImageLoader.loadImage is then called
        // with the view alone.
        OnLineInstance instance = PluginController.getInstance().getDisplayedInstance(pkgName);
        if (instance != null && !TextUtils.isEmpty(instance.icon_url)) {
            im.setTag(instance.icon_url);
            ImageLoader.loadImage(im);
        }
        return view;
    }

    /**
     * Positive button of the text dialog: it dismisses, sends the into event, then starts the
     * plugin activity with the weakly held context, which may be null by then.
     */
    private static class InstallClickListener implements DialogInterface.OnClickListener {
        private WeakReference<Context> contextRef;
        private Intent intent;
        private String pkgName;

        public InstallClickListener(Context context, Intent intent, String pkgName) {
            this.contextRef = new WeakReference<>(context);
            this.intent = intent;
            this.pkgName = pkgName;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            if (dialogInterface != null) {
                dialogInterface.dismiss();
            }
            PluginDeliveryHelper.sendPluginInto(pkgName, "");
            PluginHelper.startPluginActivity(contextRef.get(), intent, pkgName);
        }
    }

    /**
     * Same confirm flow as InstallClickListener but for the custom layout's view button, which
     * does not close the dialog itself, so the dialog is dismissed through the weak reference.
     */
    private static class InstallOkClickListener implements View.OnClickListener {

        private WeakReference<Dialog> dialogRef;
        private String pkgName;
        private WeakReference<Context> contextRef;
        private Intent intent;

        public InstallOkClickListener(Intent intent, Dialog dialog, String pkgName, Context context) {
            this.intent = intent;
            this.dialogRef = new WeakReference<>(dialog);
            this.pkgName = pkgName;
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void onClick(View view) {
            Dialog dialog = dialogRef.get();
            if (dialog != null) {
                dialog.dismiss();
            }
            PluginDeliveryHelper.sendPluginInto(pkgName, "");
            PluginHelper.startPluginActivity(contextRef.get(), intent, pkgName);
        }
    }

    /**
     * Negative button of the text dialog: it only dismisses and sends the close event, and it
     * never starts the plugin.
     */
    private static class DownloadCancelListener implements DialogInterface.OnClickListener {
        private String pkgName;

        public DownloadCancelListener(String pkgName) {
            this.pkgName = pkgName;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            if (dialogInterface != null) {
                dialogInterface.dismiss();
            }

            PluginDeliveryHelper.sendPluginCls(this.pkgName, "");
        }
    }

    /**
     * Cancel button of the custom layout; like the OK button, it must dismiss the dialog itself
     * through the weak reference.
     */
    private static class InstallCancelClickListener implements View.OnClickListener{
        private String pkgName;
        private WeakReference<Dialog> dialogRef;

        public InstallCancelClickListener(String pkgName, Dialog dialog) {
            this.pkgName = pkgName;
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onClick(View view) {
            Dialog dialog = dialogRef.get();
            if (dialog != null) {
                dialog.dismiss();
            }
            PluginDeliveryHelper.sendPluginCls(this.pkgName, "");
        }
    }

    /**
     * Finishes the activity only when it is a PluginInstallDialogActivity, and always sends
     * sendPluginFcCls for the package, whatever ended the dialog.
     */
    private static class InstallDismissListener implements DialogInterface.OnDismissListener {
        private String pkgName;
        private WeakReference<Activity> activityRef;

        public InstallDismissListener(Activity activity, String key) {
            this.pkgName = key;
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            Activity activity = this.activityRef.get();
            if(activity instanceof PluginInstallDialogActivity) {
                activity.finish();
            }
            PluginDeliveryHelper.sendPluginFcCls(this.pkgName, "");
        }
    }

    /**
     * Runs when the dialog is cancelled rather than closed by a button, for example with the back
     * key, and sends the out event; the dismiss listener still runs as well.
     */
    private static class InstallCancelListener implements DialogInterface.OnCancelListener {
        private String key;

        public InstallCancelListener(String key) {
            this.key = key;
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            PluginDeliveryHelper.sendPluginOut(key, "");
        }
    }
}
