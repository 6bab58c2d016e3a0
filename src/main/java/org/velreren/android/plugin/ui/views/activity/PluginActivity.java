/*
 * Hosts the plugin center screens in one fragment container: it opens a detail page when the
 * launching intent carries a non-empty "plugin_id" extra, and the plugin list otherwise. It also
 * handles back navigation, a reusable loading dialog, the overflow popup on the title bar and the
 * feedback route. Fragments call back into it through getTitleBar, showLoading,
 * dismissLoadingDialog and showPluginDetail. The pluginId field is shared by the menu and popup
 * actions and can be replaced later by showPluginDetail or setPluginId. Skin views registered in
 * onCreate are unregistered in onDestroy under the same simple-class-name key.
 */
package org.velreren.android.plugin.ui.views.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.plugin.R;

import org.velreren.android.plugin.controller.PluginController;
import org.velreren.android.plugin.custom_service.CustomServiceChangePwdDialog;
import org.velreren.android.plugin.custom_service.CustomServiceController;
import org.velreren.android.plugin.delivery.PluginDeliveryHelper;
import org.velreren.android.plugin.ui.views.fragment.PluginBaseFragment;
import org.velreren.android.plugin.ui.views.fragment.PluginDetailPageFragment;
import org.velreren.android.plugin.ui.views.fragment.PluginListFragment;
import org.velreren.basecore.uiutils.StatusBarHelper;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.Titlebar;
import org.velreren.basecore.widget.dialog.LoadingDialog;
import org.velreren.video.qyskin.SkinManager;
import org.velreren.video.qyskin.view.SkinStatusBar;
import org.velreren.video.qyskin.view.SkinTitleBar;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class PluginActivity extends PluginBaseActivity implements MenuItem.OnMenuItemClickListener, View.OnClickListener {
    /**
     * Registered with the skin manager in onCreate; fragments reach it through getTitleBar.
     */
    private SkinTitleBar titleBar;

    /**
     * Target of the feedback and change-password actions; starts as the intent extra and may be
     * null when the list was opened.
     */
    private String pluginId;
    /**
     * Created lazily and set back to null after a dismiss, so the next show after a dismiss builds
     * a new dialog.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pluginId = getIntent().getStringExtra("plugin_id");
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragments, and adding one again would stack a duplicate.
        if (savedInstanceState == null) {
            showPluginFragment(pluginId);
        }

        titleBar = (SkinTitleBar) findViewById(R.id.phoneTitleLayout);
        applyStatusBarSkin(PluginActivity.class.getSimpleName());
        // Uses the same key that onDestroy passes to unregisterView.
        SkinManager.getInstance().registerView(PluginActivity.class.getSimpleName(), titleBar);
        titleBar.setOnMenuItemClickListener(this);

        titleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both calls remove registrations made under this key in onCreate and applyStatusBarSkin.
        unregisterSkin(PluginActivity.class.getSimpleName());
        SkinManager.getInstance().unregisterView(PluginActivity.class.getSimpleName());
    }

    /**
     * Initialises the status bar helper with the mask view, then registers that same view for
     * skinning under the given key.
     */
    protected void applyStatusBarSkin(String simpleName) {
        StatusBarHelper.with(this).statusBarView(R.id.status_bar_mask).init();
        //改变状态栏
        SkinStatusBar newStatusBar = (SkinStatusBar) findViewById(R.id.status_bar_mask);
        SkinManager.getInstance().registerView(simpleName, newStatusBar);
    }

    protected void unregisterSkin(String simpleName) {
        StatusBarHelper skinBuilder = StatusBarHelper.with(this);
        skinBuilder.destroy();
        SkinManager.getInstance().unregisterView(simpleName);
    }

    /**
     * A non-empty id opens the detail page with a copy of every intent extra plus plugin_id; a
     * null or empty id opens the list. Both go onto the back stack, so the first screen is back
     * stack entry 1, which goBackOrFinish relies on.
     */
    private void showPluginFragment(String pluginId) {
        if (!TextUtils.isEmpty(pluginId)) {
            PluginDetailPageFragment pdf = new PluginDetailPageFragment();
            Bundle args;
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                // The copy keeps changes to the arguments out of the intent's own extras.
                args = new Bundle(extra);
            } else {
                args = new Bundle();
            }
            args.putString("plugin_id", pluginId);
            pdf.setArguments(args);

            switchFragment(pdf, true);
        } else {
            switchFragment(new PluginListFragment(), true);
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    /**
     * Finishes when only the first fragment remains and pops otherwise. For example, list then
     * detail gives a count of 2: the first back press pops to the list, and the second sees a
     * count of 1 and finishes. If the fragment manager throws, the activity finishes instead.
     */
    public void goBackOrFinish() {
        dismissPopupWindow();
        setPluginResult();
        try {
            if (this.getSupportFragmentManager().getBackStackEntryCount() == 1) {
                super.finish();
            } else {
                this.getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            super.finish();
        }
    }

    /**
     * Reads the id from the launching intent, not the field, so the result describes the plugin
     * the caller asked for. It returns result code 10 with the current installed flag, and sets no
     * result when there was no id.
     */
    public void setPluginResult() {
        String pluginId = getIntent().getStringExtra("plugin_id");
        if (!TextUtils.isEmpty(pluginId)) {
            Intent intent = new Intent();
            intent.putExtra("plugin_id", pluginId);
            boolean isPluginInstalled = PluginController.getInstance().isPackageInstalled(pluginId);
            intent.putExtra("plugin_installed", isPluginInstalled);
            setResult(10, intent);
        }
    }

    public Titlebar getTitleBar() {
        return titleBar;
    }

    /**
     * Reuses the cached dialog and re-applies its settings each time. Back dismisses the dialog.
     * With exitActivity the back key is consumed; without it the key goes to onKeyDown. The menu
     * key is always swallowed. Display failures are printed, not thrown.
     */
    public void showLoadingDialog(String message, boolean cancelable, final boolean exitActivity) {
        if (StringUtils.isEmpty(message)) {
            message = "";
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissLoadingDialog();
                    // Short-circuits: when exitActivity is true, onKeyDown is never called.
                    result = exitActivity || onKeyDown(keyCode, event);
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    result = true;
                }

                return result;
            }
        });
        try {
            loadingDialog.display(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reference is cleared only when the dialog was showing; a hidden dialog stays cached.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Non-cancelable, and back does not force an exit.
     */
    public void showLoading(String loadingMsg) {
        showLoadingDialog(loadingMsg, false, false);
    }

    /**
     * Replaces whatever is in mainContainer and tags the fragment with its class string. With
     * show=true the same string names the back stack entry. A null fragment is ignored.
     */
    public void switchFragment(PluginBaseFragment fragment, boolean show) {
        if (fragment != null) {
            android.support.v4.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            // replace
            t.replace(R.id.mainContainer, fragment, fragment.getClass().toString());
            if (show) {
                // add to back list
                t.addToBackStack(fragment.getClass().toString());
            }
            t.commit();
        }
    }

    /**
     * Handles the popup rows. The popup is closed first so it never stays above the feedback
     * screen or the dialog.
     */
    @Override
    public void onClick(View view) {
        dismissPopupWindow();
        if (view.getId() == R.id.plugin_feedback) {
            openFeedback(pluginId);
        } else if (view.getId() == R.id.plugin_modify_service_pwd) {
            PluginDeliveryHelper.sendPluginInfo(pluginId, "plugin_code");
            android.support.v4.app.DialogFragment dialog = new CustomServiceChangePwdDialog();
            Bundle args = new Bundle();
            args.putString("plugin_id", pluginId);
            dialog.setArguments(args);
            dialog.show(this.getSupportFragmentManager(), "ChangePwdDialog");
        }
    }

    /**
     * Returns false for every item, including those it handles.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.plugin_feedback) {
            openFeedback(pluginId);
        } else if (item.getItemId() == R.id.title_bar_dot_more) {
            showPopupMenu();
        }
        return false;
    }

    private PopupWindow popupWindow;

    /**
     * Clears the reference even when the popup was already hidden, so showPopupMenu always starts
     * from a new window.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    /**
     * Builds a new popup on each call. The password row is disabled and gets no listener while no
     * password is set, so tapping it does nothing. A background drawable plus outside-touchable
     * lets taps outside dismiss it. The popup is anchored below the more icon.
     */
    private void showPopupMenu() {
        dismissPopupWindow();
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = getLayoutInflater().inflate(R.layout.plugin_menu_pop_layout, null);
        TextView modifyPwd = (TextView) contentView.findViewById(R.id.plugin_modify_service_pwd);
        if (CustomServiceController.isPasswordUnset()) {
            modifyPwd.setEnabled(false);
        } else {
            modifyPwd.setEnabled(true);
            modifyPwd.setOnClickListener(this);
        }
        contentView.findViewById(R.id.plugin_feedback).setOnClickListener(this);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setContentView(contentView);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Keeps the field null after any dismiss, including outside taps.
                popupWindow = null;
            }
        });
        View actionBarV = titleBar.findViewById(R.id.title_bar_dot_more);
        popupWindow.showAsDropDown(actionBarV);
    }

    /**
     * Updates the field so later menu actions target this plugin. The arguments carry only
     * plugin_id and serverid, not the intent extras, and the page is pushed onto the back stack.
     */
    public void showPluginDetail(String pluginId) {
        this.pluginId = pluginId;
        PluginDetailPageFragment pdf = new PluginDetailPageFragment();
        Bundle args = new Bundle();
        args.putSerializable("plugin_id", pluginId);
        args.putString("serverid", "plug_center");
        pdf.setArguments(args);
        switchFragment(pdf, true);
    }

    /**
     * Starts the feedback route through the router, passing help_type 24 and the plugin package.
     */
    private void openFeedback(String plgName) {
        QYIntent qyIntent = new QYIntent("iqiyi://router/feedback");
        qyIntent.withParams("help_type", 24).withParams("selected_plugin_pkg", plgName);
        ActivityRouter.getInstance().start(this, qyIntent);
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }
}
