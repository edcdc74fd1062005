package com.ralvotra.yzy.app.utils.map

import android.content.Context
import android.location.LocationManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.ralvotra.yzy.app.application.BaseApp

/**
 * One-shot AMap location of the device, reported with its address and POI name.
 */
class MapHelper {
    private val context: Context = BaseApp.getInstance().applicationContext
    private val client = AMapLocationClient(context)
    private var listener: LocationListener? = null

    init {
        client.setLocationOption(AMapLocationClientOption().setOnceLocation(true).setNeedAddress(true))
        client.setLocationListener { location: AMapLocation? ->
            if (location != null && location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                listener?.onLocationSuccess(location, location.address ?: "", location.poiName ?: "")
            } else {
                listener?.onError(location?.errorInfo ?: "定位失败")
            }
        }
    }

    fun setLocationListener(listener: LocationListener) {
        this.listener = listener
    }

    /** Whether GPS or network location is switched on. */
    fun isLocationEnabled(): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    fun startLocation() = client.startLocation()

    fun destroy() {
        listener = null
        client.stopLocation()
        client.onDestroy()
    }

    interface LocationListener {
        fun onLocationSuccess(location: AMapLocation, address: String, poiName: String)
        fun onError(errorMsg: String)
    }
}
