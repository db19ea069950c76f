package com.we.base.main;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the settings screens. Each finds its views off the UI thread and then calls initialize
 * on the UI thread to fill them.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract void initialize();
}
