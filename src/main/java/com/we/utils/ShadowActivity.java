/*
 * Acts as a short-lived host for a runtime permission dialog. It reads the "permissions" string
 * array from the launching or newly delivered intent and requests it with request code 42. It then
 * passes the result, code included, to PermissionManager and finishes.
 */
package com.we.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import zalvonor.PermissionManager;

/**
 * Activity that requests the permissions passed in the intent and
 * forwards the result to the permission manager.
 */
@TargetApi(Build.VERSION_CODES.M)
public class ShadowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated, so a restored instance does not ask a second
        // time; an intent without the extra requests nothing.
        if(savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String[] permissions = intent.getStringArrayExtra("permissions");
        if(permissions != null) {
            requestPermissions(permissions, 42);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        PermissionManager.getInstance(this).onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        finish();
    }
}
