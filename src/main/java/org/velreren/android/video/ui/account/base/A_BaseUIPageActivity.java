/*
 * Subclasses supply the id-to-class table and the container, and replaceUIPage does the rest, so
 * pages never build fragment transactions themselves. The data is held on the activity instead of
 * being set as fragment arguments, so a page reads it from getTransformData when it starts.
 */
package org.velreren.android.video.ui.account.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * An account activity that shows one page (an AccountBaseUIPage) at a time in its container.
 * replaceUIPage opens the page of an id (its subclass's page table), handing it data through
 * getTransformData.
 */
public abstract class A_BaseUIPageActivity extends AccountBaseActivity {

    /**
     * Held only in memory and replaced on every replaceUIPage call, including by a null bundle.
     */
    private Object transformData;

    /** The page class of the id; null ends the activity (there is no page to show). */
    protected abstract Class<? extends Fragment> getPageClass(int pageId);

    protected abstract int getContainerId();

    public void replaceUIPage(int pageId, boolean addToBackStack, Bundle data) {
        Class<? extends Fragment> page = getPageClass(pageId);
        if (page == null) {
            finish();
            return;
        }
        // Set before the commit, so the new page finds its data when it is created.
        transformData = data;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(getContainerId(), Fragment.instantiate(this, page.getName()), page.getSimpleName());
        // The first page is never put on the back stack, even when asked; otherwise pressing back
        // would pop to an empty container.
        if (addToBackStack && getSupportFragmentManager().findFragmentById(getContainerId()) != null) {
            transaction.addToBackStack(page.getSimpleName());
        }
        // commitAllowingStateLoss lets a page change happen after onSaveInstanceState without an
        // exception, though the change may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /** The data the current page was opened with. */
    public Object getTransformData() {
        return transformData;
    }
}
