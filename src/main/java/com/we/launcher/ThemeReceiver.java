/*
 * Filters broadcasts whose action is "android.intent.action.APPLY" in any letter case. It reads a
 * theme directory and an apply type from the extras, then compares the directory with the one held
 * in the app preferences under the same key.
 */
package com.we.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talrolor.App;

public class ThemeReceiver extends BroadcastReceiver {
  private static boolean _isApplying = false;

  @Override public void onReceive(Context context, Intent intent) {
    if (!_isApplying && intent != null) {
      String action = intent.getAction();
      // TextUtils.isEmpty also guards against a null action before the case-insensitive
      // comparison.
      if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("android.intent.action.APPLY")) {
        String applyDir = intent.getStringExtra("THEM_APPLY_DIR");
        int applyType = intent.getIntExtra("THEM_APPLY_TYPE", 0);
        // A missing type extra reads as 0, so it passes this check; only type 1 is excluded.
        if (!TextUtils.isEmpty(applyDir) && applyType != 1) {
          String currentDir = App.getPreferences().getString("THEM_APPLY_DIR").get();
          if (currentDir.equalsIgnoreCase(applyDir)) {
          }
        }
      }
    }
  }

}
