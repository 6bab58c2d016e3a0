package com.velreren.papaqi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velreren.papaqi.card.CardPageActivity;
import com.velreren.papaqi.im.ui.MessagesActivity;
import com.velreren.papaqi.ui.activity.FeedListActivity;

/**
 * The launcher: the app's home screen, the list of recommended video feeds, with ways to the
 * card page and the messages.
 */
public class PPQHomeActivity extends FeedListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.ppq_home_cards).setOnClickListener(
                v -> startActivity(new Intent(this, CardPageActivity.class)));
        findViewById(R.id.ppq_home_messages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PPQHomeActivity.this, MessagesActivity.class));
            }
        });
    }
}
