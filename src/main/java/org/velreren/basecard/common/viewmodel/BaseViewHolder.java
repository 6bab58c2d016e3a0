/*
 * Holds a card list row's root view so subclasses can reach it directly.
 */
package org.velreren.basecard.common.viewmodel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The card lists' view holder; A is the adapter host its subclasses work with. */
public class BaseViewHolder<A> extends RecyclerView.ViewHolder {
    /**
     * The same view that is passed to the RecyclerView holder, kept here as a public final
     * reference.
     */
    public final View rootView;

    public BaseViewHolder(View view) {
        super(view);
        rootView = view;
    }
}
