package com.we.settings.activities;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.we.base.main.BaseActivity;

/**
 * Closes itself as soon as this two-argument onCreate runs and shows nothing.
 */
public class MockHomeActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        finish();
    }

    @Override
    protected void initialize() {

    }
}
