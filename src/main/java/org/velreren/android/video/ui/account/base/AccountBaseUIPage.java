/*
 * Subclasses provide the layout, a log tag and an rpage name. onAttach binds the host, and
 * onCreateView inflates the layout. The subclass then calls afterViewCreated once its views are
 * wired, which logs the page as shown under its tag.
 */
package org.velreren.android.video.ui.account.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.utils.PassportLog;

/**
 * A page of an A_BaseUIPageActivity: its layout (getLayoutId) in mContentView, its host in
 * mActivity, its tag and statistics page name.
 */
public abstract class AccountBaseUIPage extends Fragment {

    protected A_BaseUIPageActivity mActivity;
    protected View mContentView;

    protected abstract int getLayoutId();

    protected abstract String getPageTag();

    protected abstract String getRpage();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the page is attached to an activity that is not an
        // A_BaseUIPageActivity.
        mActivity = (A_BaseUIPageActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(getLayoutId(), container, false);
        return mContentView;
    }

    /** Called by the page once its views are set up. */
    protected void afterViewCreated() {
        PassportLog.log(getPageTag(), "page shown");
    }
}
