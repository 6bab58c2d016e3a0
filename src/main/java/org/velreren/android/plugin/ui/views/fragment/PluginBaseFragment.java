/*
 * Common base for the plugin center fragments. It forwards loading-dialog and title-bar requests
 * to the host when that host is a PluginActivity, and does nothing otherwise. It also shows or
 * hides a shared empty/error layout that it finds in the activity's view hierarchy rather than in
 * the fragment's own view.
 */
package org.velreren.android.plugin.ui.views.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.velreren.plugin.R;

import org.velreren.android.plugin.ui.views.activity.PluginActivity;
import org.velreren.basecore.utils.NetworkInfoUtils;
import org.velreren.basecore.widget.Titlebar;

public class PluginBaseFragment extends PluginAbstractFragment {
    /**
     * Null until onActivityCreated runs, so getTitleBar returns null before that point.
     */
    FragmentActivity activity;
    private View emptyView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showLoading(String loadingMsg) {
        if (getActivity() instanceof PluginActivity) {
            ((PluginActivity)getActivity()).showLoading(loadingMsg);
        }
    }

    /**
     * Only dismisses the host's loading dialog; it closes neither the fragment nor the activity.
     */
    public void finish() {
        if (getActivity() instanceof PluginActivity) {
            ((PluginActivity)getActivity()).dismissLoadingDialog();
        }
    }

    public Titlebar getTitleBar() {
        Titlebar titleBar = null;
        if (activity instanceof PluginActivity) {
            titleBar = ((PluginActivity)activity).getTitleBar();
        }

        return titleBar;
    }

    public void showLoadDataExceptionView(final View.OnClickListener listener) {
        showEmptyView(listener, -1);
    }

    /**
     * An emptyId of -1 selects the default layout. The view is cached and looked up again only
     * when the requested id differs. The text depends on whether network info is null. The
     * listener is set on the whole view, and nothing happens while the fragment is not added.
     */
    public void showEmptyView(final View.OnClickListener listener, int emptyId) {
        if (isAdded()) {
            if (emptyId == -1) {
                emptyId = R.id.phone_category_empty_layout;
            }
            if (emptyView == null || emptyView.getId() != emptyId) {
                emptyView = getActivity().findViewById(emptyId);
            }
            if (emptyView != null) {
                TextView emptyText = (TextView) emptyView.findViewById(R.id.phoneEmptyText);
                if (NetworkInfoUtils.getNetworkInfo(getActivity()) == null) {
                    emptyText.setText(getString(R.string.phone_loading_data_not_network));
                } else {
                    emptyText.setText(getString(R.string.phone_loading_data_fail));
                }
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setOnClickListener(listener);
            }
        }
    }

    public void hideEmptyView() {
        if(emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }
}
