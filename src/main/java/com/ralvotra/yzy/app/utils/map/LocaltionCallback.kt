/*
 * Callback contract for reporting location start-up, results and permission refusal.
 */
package com.ralvotra.yzy.app.utils.map

import com.amap.api.location.AMapLocation

interface LocaltionCallback {
    fun onLocationReady()
    fun onLocationSuccess(location: AMapLocation, address: String, poiName: String)
    fun onPermissionDenied()
}
