/*
 * Both onCreate overloads call finish right after the base setup, so the activity ends whichever
 * creation path the system takes, and initialize has nothing to prepare.
 */
package com.we.settings.activities;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.we.base.main.BaseActivity;

/**
 * Closes itself as soon as it is created and shows nothing.
 */
public class MockHomeActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        finish();
    }

    @Override
    protected void initialize() {

    }
}
