/*
 * Declares the click callback for cards, which receives the clicked view, its holder, the event
 * args, an event id and an extra bundle, and returns a boolean.
 */
package org.velreren.basecore.card.event;

import android.os.Bundle;
import android.view.View;

import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 点击事件回调
 *
 */
public interface CardClickListener extends CardListener {
    boolean onClick(View v, AbstractCardModel.ViewHolder holder, CardEventArgs args, int eventId, Bundle bundle);
}
