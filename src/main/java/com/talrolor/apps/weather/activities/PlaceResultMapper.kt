/*
 * RxJava mapper that unwraps a place-search envelope, emitting only its result field as the WPlace
 * for later stages.
 */
package com.talrolor.apps.weather.activities

import com.talrolor.apps.weather.models.search.WPlace
import com.talrolor.apps.weather.models.search.WSearchPlace

import io.reactivex.functions.Function

object PlaceResultMapper : Function<WSearchPlace<WPlace>, WPlace> {
    override fun apply(response: WSearchPlace<WPlace>): WPlace {
        return response.result
    }
}
