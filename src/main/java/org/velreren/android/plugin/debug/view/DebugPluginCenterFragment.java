/*
 * Debug center screen, made of an expandable list of report sections plus a feedback button. It
 * plays the view role for DebugPresenter, which it creates in onCreateView. The base class then
 * calls initViews and loadData, and loadData asks the presenter to refresh. The button forwards
 * taps as feedback requests.
 */
package org.velreren.android.plugin.debug.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.plugin.R;

import org.velreren.android.plugin.debug.contract.DebugCenterContract;
import org.velreren.android.plugin.debug.presenter.DebugPresenter;

public class DebugPluginCenterFragment extends PluginCenterBaseDebugFragment implements DebugCenterContract.DebugView{

    private DebugCenterContract.DebugViewListener listener;
    private ExpandableListView listView;
    private TextView feedbackView;

    @Override
    public void setListener(DebugCenterContract.DebugViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(PluginDebugAdapter adapter) {
        listView.setAdapter(adapter);
    }

    @Override
    public Context provideContext() {
        return getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Overrides the base inflation; the root is cast to RelativeLayout, so the layout's top
        // element must be one.
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(getLayoutId(), null);
        // The presenter's constructor calls setListener, so listener is set before loadData or
        // onClick can use it.
        new DebugPresenter(this);
        // initViews runs here and again from the base onViewCreated on the same root, finding the
        // same widgets both times.
        initViews(relativeLayout);
        return relativeLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_debug_plugin_center;
    }

    @Override
    protected void initViews(View view) {
        listView = (ExpandableListView) view.findViewById(R.id.debug_plugin_center_lv);
        feedbackView = (TextView) view.findViewById(R.id.debug_plugin_center_feedback_tv);
        feedbackView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.debug_plugin_center_feedback_tv) {
            listener.onFeedback();
        }
    }

    @Override
    protected void loadData() {
        listener.onRefresh();
    }

    @Override
    public void setFeedbackEnabled(boolean enabled) {
        // The click listener is removed while disabled, so the background change comes with taps
        // being ignored.
        if (enabled) {
            feedbackView.setBackgroundResource(R.drawable.qyplugin_push_debug_feedback);
            feedbackView.setOnClickListener(this);
        } else {
            feedbackView.setBackgroundResource(R.drawable.qyplugin_push_debug_feedback_disable);
            feedbackView.setOnClickListener(null);
        }
    }
}
