/*
 * Takes the install source from the "referrer" extra and reports it to the analytics tracker. It
 * also stores it in preferences under utm_source, using "organic" when no utm_source pair is
 * present. Any exception is caught and printed, including the one raised when the extra is missing
 * and split runs on null.
 */
package com.we.launcher;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrolor.App;

import zalvonor.AnalyticsTracker;
import zalvonor.Preferences;

import java.util.HashMap;
import java.util.Map;

public class TrackingReceiver extends BroadcastReceiver {
  public static final String K_UTM_SOURCE = "utm_source";
  private Preferences _preferences;

  @TargetApi(9)
  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      Map<String, Object> map = getQueryMap(intent.getStringExtra("referrer"));
      if (!map.containsKey(K_UTM_SOURCE)) {
        map.put(K_UTM_SOURCE, "organic");
      }
      AnalyticsTracker.analytics("tracking", K_UTM_SOURCE,
          String.valueOf(map.get(K_UTM_SOURCE)));
      _preferences = App.getPreferences();
      _preferences.getString(K_UTM_SOURCE).set(map.get(K_UTM_SOURCE).toString());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @TargetApi(9)
  public static Map<String, Object> getQueryMap(String query) {
    String[] params = query.split("&");
    Map<String, Object> map = new HashMap<String, Object>();
    for (String param : params) {
      // Pairs without "=" or with an empty value are dropped, and "a=b=c" keeps key a with value
      // b. For example, "utm_source=ads&x" yields {utm_source=ads}.
      if ((param != null) && !param.isEmpty() && (param.split("=").length >= 2)) {
        map.put(param.split("=")[0], param.split("=")[1]);
      }
    }
    return map;
  }
}
