/*
 * Touch listener that never consumes events: returning false lets them pass on.
 */
package com.talrolor.apps.weather.activities

import android.view.MotionEvent
import android.view.View

object NoOpTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return false
    }
}
