package com.velreren.papaqi;

import android.content.Intent;
import android.os.Bundle;

import com.velreren.papaqi.card.CardPageActivity;
import com.velreren.papaqi.ui.activity.FeedListActivity;

/**
 * The launcher: the app's home screen, the list of recommended video feeds, with a way to the
 * card page.
 */
public class PPQHomeActivity extends FeedListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.ppq_home_cards).setOnClickListener(
                v -> startActivity(new Intent(this, CardPageActivity.class)));
    }
}
