/*
 * Activity with no layout that requests the runtime permissions named in its "permissions" intent
 * extra. It hands the result to PermissionManager and then finishes. If the extra is missing it
 * finishes at once. @TargetApi marks it for API 23, where requestPermissions exists.
 */
package com.talrolor.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import zalvonor.PermissionManager;

@TargetApi(Build.VERSION_CODES.M)
public class ShadowActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null only on first creation, so a recreated instance does not ask again.
        if (savedInstanceState == null)
            handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String[] permissions = intent.getStringArrayExtra("permissions");

        // Request code 42 is passed, but the result handler forwards every result regardless of
        // its code.
        if (permissions != null)
            requestPermissions(permissions, 42);
        else
            finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Called after the user answers the permission request. PermissionManager gets the arrays
        // as received, and then the activity closes.
        PermissionManager.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
