/*
 * Receives a broadcast and ignores it, since onReceive has an empty body.
 */
package com.we.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserInitializeReceiver extends BroadcastReceiver {

  @Override public void onReceive(Context context, Intent intent) {
  }

}
