package com.talrolor.apps.weather.activities

import com.talrolor.apps.weather.models.Area
import com.talrolor.models.AResponse

import zalvonor.asg

/**
 * Unwraps the weather response to its Area without checking any error code.
 */
object ResponseDataMapper : asg<AResponse<Area>, Area> {
    override fun apply(areaAResponse: AResponse<Area>): Area {
        return areaAResponse.data
    }
}
