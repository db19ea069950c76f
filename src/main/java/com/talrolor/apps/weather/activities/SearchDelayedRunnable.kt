/*
 * Runs after the debounce delay and reads the activity's current text, not the text at posting
 * time; a non-blank query shows the list and searches.
 */
package com.talrolor.apps.weather.activities

import android.view.View
import android.widget.TextView

import com.we.base.widget.MultiStateView

import com.talrolor.apps.launcher.R

class SearchDelayedRunnable(private val watcher: SearchTextWatcher) : Runnable {

    override fun run() {
        val activity = watcher.activity
        // Text of only spaces such as "   " trims to empty, which hides both list and error text
        // and sends no request.
        if (activity.textSearch.trim { it <= ' ' } != "") {
            activity.findViewById<MultiStateView>(R.id.content_msv).setVisibility(View.VISIBLE)
            activity.findViewById<TextView>(R.id.errorText).setVisibility(View.GONE)
            activity.search(activity.textSearch.trim { it <= ' ' })
        } else {
            activity.findViewById<MultiStateView>(R.id.content_msv).setVisibility(View.GONE)
            activity.findViewById<TextView>(R.id.errorText).setVisibility(View.GONE)
        }
    }
}
