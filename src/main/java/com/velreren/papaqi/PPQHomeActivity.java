/*
 * Home screen that reuses its parent's feed list and adds four buttons, each opening another
 * screen.
 */
package com.velreren.papaqi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velreren.papaqi.card.CardPageActivity;
import com.velreren.papaqi.im.ui.MessagesActivity;
import com.velreren.papaqi.ui.activity.FeedListActivity;

import org.velreren.android.plugin.ui.views.activity.PluginActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * The launcher: the app's home screen, the list of recommended video feeds, with ways to the
 * card page, the messages, the plugin center's list and the lite login.
 */
public class PPQHomeActivity extends FeedListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons are looked up after super.onCreate. The layout in place by then must contain
        // all four ids, or findViewById returns null and setOnClickListener throws.
        findViewById(R.id.ppq_home_cards).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new activity instance, with no flags, so repeated taps can
                // stack copies of the screen.
                startActivity(new Intent(PPQHomeActivity.this, CardPageActivity.class));
            }
        });
        findViewById(R.id.ppq_home_plugins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PPQHomeActivity.this, PluginActivity.class));
            }
        });
        findViewById(R.id.ppq_home_messages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PPQHomeActivity.this, MessagesActivity.class));
            }
        });
        findViewById(R.id.ppq_home_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiteAccountActivity.show(PPQHomeActivity.this, 16);
            }
        });
    }
}
