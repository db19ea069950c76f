/*
 * RxJava mapper that strips the AResponse envelope and emits only its Area data field.
 */
package com.talrolor.apps.weather.activities

import com.talrolor.apps.weather.models.Area
import com.talrolor.models.AResponse

import io.reactivex.functions.Function

object ResponseDataMapper : Function<AResponse<Area>, Area> {
    override fun apply(areaAResponse: AResponse<Area>): Area {
        return areaAResponse.data
    }
}
