package com.velreren.papaqi.ui.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's screens.
 */
public class PPQBaseActivity extends AppCompatActivity {
}
