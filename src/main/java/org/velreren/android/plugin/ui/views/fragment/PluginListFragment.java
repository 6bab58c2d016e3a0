/*
 * Shows the plugin list. Each resume sets up the title bar, shows the loading dialog, registers
 * with PluginController and requests the list. onPluginListFetched then closes the dialog and
 * hands one displayed instance per plugin to the presenter, which renders through showPlugins. The
 * listener is removed in onPause. The debug toggle button and a five-tap title gesture reach the
 * debug tooling.
 */
package org.velreren.android.plugin.ui.views.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velreren.plugin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.android.plugin.controller.PluginController;
import org.velreren.android.plugin.controller.PluginHelper;
import org.velreren.android.plugin.debug.PluginDebug;
import org.velreren.android.plugin.debug.view.DebugPluginCenterFragment;
import org.velreren.android.plugin.delivery.PluginDeliveryHelper;
import org.velreren.android.plugin.ui.contract.ListContract;
import org.velreren.android.plugin.ui.adapter.PluginItem;
import org.velreren.android.plugin.ui.adapter.PluginListAdapter;
import org.velreren.android.plugin.ui.detail.PluginListPresenter;
import org.velreren.android.plugin.ui.views.activity.PluginActivity;
import org.velreren.basecore.widget.Titlebar;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.PluginObserver;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

public class PluginListFragment extends PluginBaseFragment implements ListContract.ListView2, PluginObserver {
    private ListView listView;
    private TextView debugButton;
    /**
     * Created in onActivityCreated; the debug button and the controller callbacks use it.
     */
    private ListContract.ListPresenter presenter;
    private PluginListAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.plugin_center_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before initViews because the debug button's click handler calls
        // presenter.refresh.
        presenter = new PluginListPresenter(this);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupTitleBar();
        // Runs on every resume, so returning from a detail page fetches the list again.
        loadPlugins();
        PluginDeliveryHelper.sendPluginFcEnd("plugin_center", "settings_plugin");
    }

    /**
     * Shows the feedback menu and hides the more icon. It also routes title clicks into the
     * five-tap detector.
     */
    private void setupTitleBar() {
        Titlebar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitle(R.string.plugin);
            titleBar.setOnClickListener(titleClickListener);
            titleBar.setMenuVisibility(R.id.plugin_feedback, true);
            titleBar.setMenuVisibility(R.id.title_bar_dot_more, false);
        }
    }

    private void initViews() {
        View view = getView();
        if (view != null) {
            listView = (ListView) view.findViewById(R.id.my_plugin_listview);
            debugButton = (TextView) view.findViewById(R.id.plugin_debug_btn);
            debugButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips a static flag, then updates the label and refreshes the list to match.
                    PluginDebug.debugEnabled = !PluginDebug.debugEnabled;
                    updateDebugButton();
                    presenter.refresh();
                }
            });
            updateDebugButton();

            adapter = new PluginListAdapter(activity, this);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showPlugins(ArrayList<PluginItem> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    private void updateDebugButton() {
        // Visible only when PluginLog reports debug; the text reflects the current toggle state.
        debugButton.setVisibility(PluginLog.isDebug()? View.VISIBLE : View.GONE);
        if (PluginDebug.debugEnabled) {
            debugButton.setText("调试中...");
        } else {
            debugButton.setText("点击调试");
        }
    }

    /**
     * The listener is added before the fetch so the result callback reaches this fragment. When
     * all plugins are disabled, the dialog is dismissed and the error view shown instead.
     */
    private void loadPlugins() {
        if (!PluginHelper.isAllPluginDisabled()) {
            hideEmptyView();
            showLoading(getActivity().getString(R.string.qyplugin_loading_net));
            PluginController.getInstance().addListener(this);
            PluginController.getInstance().fetchPluginList();
        } else {
            finish();
            showLoadError();
        }
    }

    /**
     * The retry click reloads only if plugins are no longer all disabled.
     */
    private void showLoadError() {
        showLoadDataExceptionView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PluginHelper.isAllPluginDisabled()) {
                    showLoading(getActivity().getString(R.string.qyplugin_loading_net));
                    loadPlugins();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with addListener in loadPlugins, so controller callbacks stop while the fragment
        // is paused.
        PluginController.getInstance().removeListener(this);
    }

    /**
     * Pushes the debug center into the same container on the back stack, so back returns to the
     * list; this needs a PluginActivity host.
     */
    public void openDebugCenter() {
        DebugPluginCenterFragment fragment = new DebugPluginCenterFragment();

        if (activity instanceof PluginActivity) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.mainContainer, fragment, fragment.getClass().toString())
                    .addToBackStack(fragment.getClass().toString())
                    .commit();
        }
    }

    // Five taps on the title bar within one second open the debug center
    public View.OnClickListener titleClickListener = new View.OnClickListener() {
        // Holds the last five tap times, with the oldest at index 0.
        private long[] clickTimes = new long[5];

        private boolean triggered = false;

        @Override
        public void onClick(View v) {
            // Shifts left to drop the oldest time before the newest is written at the end.
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
            // Taps at 0, 200, 400, 600 and 800 ms leave index 0 at 0, which is at least 800 -
            // 1000, so the detector fires. A gap over one second fails the check.
            if (clickTimes[0] >= (SystemClock.uptimeMillis()-1000)) {
                if (!triggered) {
                    openDebugCenter();
                    // Blocks a reopen on further fast taps until one tap falls outside the window.
                    triggered = true;
                }
            } else {
                triggered = false;
            }
        }
    };

    @Override
    public void showMessage(String id) {
        if (activity != null && activity instanceof PluginActivity) {
            PluginActivity pluginActivity = (PluginActivity) activity;
            pluginActivity.showPluginDetail(id);
        }
    }

    @Override
    public boolean careAbout(OnLineInstance onLinePlugin) {
        // Accepts every instance, so all state changes arrive here.
        return true;
    }

    @Override
    public void onPluginListChanged(Map<String, CertainPlugin> list) {
    }

    @Override
    public void onPluginStateChanged(OnLineInstance info) {
        // Only a transition into the installed state updates the presenter.
        if (info != null && info.mPluginState instanceof InstalledState) {
            presenter.updatePlugin(info);
        }
    }

    @Override
    public void onPluginListFetched(boolean success, Map<String, CertainPlugin> list) {
        // A null activity means the fragment is detached, and the result is dropped.
        if (getActivity() != null) {
            finish();
            // The outcome depends on the map size: an empty map shows the retry error view.
            if (list.size() > 0) {
                List<OnLineInstance> instances = new ArrayList<>();
                for (Map.Entry<String, CertainPlugin> entry : list.entrySet()) {
                    instances.add(entry.getValue().getDisplayedInstance());
                }
                presenter.setPlugins(instances);
            } else {
                showLoadError();
            }
        }
    }
}
