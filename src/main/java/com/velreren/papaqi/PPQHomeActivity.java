package com.velreren.papaqi;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.velreren.papaqi.card.CardPageActivity;

/**
 * The launcher: the app's home screen.
 */
public class PPQHomeActivity extends AppCompatActivity {

    private static final int REQUEST_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppq_home);
        findViewById(R.id.ppq_home_cards).setOnClickListener(
                v -> startActivity(new Intent(this, CardPageActivity.class)));
    }

    public void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }
}
