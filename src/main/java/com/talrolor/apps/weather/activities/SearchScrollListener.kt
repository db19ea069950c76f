/*
 * Receives scroll-state changes of the result list and takes no action on them.
 */
package com.talrolor.apps.weather.activities

import android.support.v7.widget.RecyclerView

class SearchScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

    }
}
