/*
 * Base for debug-center fragments. Subclasses supply a layout id, bind widgets in initViews and
 * start loading in loadData, which the base calls in that order once the view exists.
 */
package org.velreren.android.plugin.debug.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.android.plugin.ui.views.fragment.PluginAbstractFragment;

public abstract class PluginCenterBaseDebugFragment extends PluginAbstractFragment implements View.OnClickListener {

    /**
     * Holds the attached context, which is set in onAttach and cleared to null in onDetach.
     */
    protected Context context;
    protected abstract void initViews(View view);
    protected abstract int getLayoutId();
    protected abstract void loadData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates from the attached context with no parent view.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        return layoutInflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before loadData, since DebugPluginCenterFragment's refresh reaches
        // setAdapter on the list that initViews finds.
        initViews(view);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public void onClick(View v) {

    }
}
