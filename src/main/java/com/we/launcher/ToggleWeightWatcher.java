/*
 * Declares an activity that adds nothing to the platform Activity.
 */
package com.we.launcher;

import android.app.Activity;

public class ToggleWeightWatcher extends Activity {
}
