/*
 * Declares the long-click callback for cards, which takes the same arguments as the click callback
 * and returns a boolean.
 */
package org.velreren.basecore.card.event;

import android.os.Bundle;
import android.view.View;

import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * <p>
 * Long click listener
 * </p>
 * 
 */
public interface CardLongClickListener extends CardListener {
	boolean onLongClick(View v, AbstractCardModel.ViewHolder holder, CardEventArgs args, int eventId, Bundle bundle);
}
