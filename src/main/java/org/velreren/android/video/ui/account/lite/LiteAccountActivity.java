package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;

/**
 * The host of the lite account pages: a see-through activity showing the lite SMS login page
 * (action 16, the one its callers give) at its bottom. The page closes the host when it is done.
 */
public class LiteAccountActivity extends AccountBaseActivity {

    public static void show(Activity activity, int action) {
        activity.startActivity(new Intent(activity, LiteAccountActivity.class).putExtra("actionid", action));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            LiteSmsLoginUI.show(this);
        }
    }
}
