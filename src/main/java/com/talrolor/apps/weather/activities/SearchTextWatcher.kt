/*
 * Copies each edit of the search box into SearchActivity.textSearch, switches the clear button's
 * icon between focused (empty) and normal (non-empty), and schedules a SearchDelayedRunnable on
 * the activity's handler.
 */
package com.talrolor.apps.weather.activities

import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView

import com.talrolor.apps.launcher.R

class SearchTextWatcher(internal val activity: SearchActivity) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        // Set before the post, since the delayed runnable reads textSearch rather than this
        // charSequence.
        activity.textSearch = charSequence.toString()
        if (activity.textSearch == "") {
            activity.findViewById<ImageView>(R.id.clearText).setImageResource(R.drawable.ic_clear_search_focused)
        } else {
            activity.findViewById<ImageView>(R.id.clearText).setImageResource(R.drawable.ic_clear_search_normal)
        }
        // Debounce: only search once typing has paused.
        this.activity.handler.removeCallbacksAndMessages(null)
        this.activity.handler.postDelayed(SearchDelayedRunnable(this), 550)
    }

    override fun afterTextChanged(editable: Editable) {

    }
}
