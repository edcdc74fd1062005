/*
 * Requests location and phone-state permissions through AndPermission. On grant, it builds a
 * MapHelper whose success results are passed to the caller's LocaltionCallback and whose errors
 * are shown as toasts. It then either starts locating or shows the location-settings dialog,
 * depending on whether location is enabled. On denial, it notifies the callback and shows a toast.
 * A single instance is reached through the companion's get().
 */
package com.ralvotra.yzy.app.utils.map

import android.Manifest
import android.app.Activity

import com.amap.api.location.AMapLocation
import com.ralvotra.yzy.app.utils.ToastUtils
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

class LocationUtil private constructor() {

    /**
     * A new MapHelper replaces this on every granted request.
     */
    private var helper: MapHelper? = null
    private var isLocationPromiss = false

    /**
     * As a member extension on Activity, this can only be called where a LocationUtil is in scope,
     * for example with(LocationUtil.get()) { activity.startLoaction(cb) }.
     */
    fun Activity.startLoaction(loactionCallback: LocaltionCallback) {
        AndPermission.with(this@startLoaction)
            .permission(
                Manifest.permission.ACCESS_COARSE_LOCATION,  //模糊定位
                Manifest.permission.ACCESS_FINE_LOCATION,   //精准定位
                Manifest.permission.READ_PHONE_STATE
            ).onGranted(object : Action {
                override fun onAction(list: List<String>) {
                    helper = MapHelper()
                    isLocationPromiss = true
                    helper?.setLocationListener(object : MapHelper.LocationListener {
                        override fun onLocationSuccess(
                            location: AMapLocation,
                            address: String,
                            poiName: String
                        ) {
                            loactionCallback.onLocationSuccess(location, address, poiName)
                        }

                        override fun onError(errorMsg: String) {
                            // Errors are only toasted, and the LocaltionCallback is never told
                            // about them.
                            ToastUtils.showShortToast(this@startLoaction, errorMsg)
                        }
                    })
                    // onLocationReady is sent before startLocation. When location is off, only the
                    // dialog appears and the callback receives nothing.
                    if (helper?.isLocationEnabled() == true) {
                        loactionCallback.onLocationReady()
                        helper?.startLocation()
                    } else {
                        showLocationInfoDialog(this@startLoaction)
                    }
                }
            }).onDenied(object : Action {
                override fun onAction(list: List<String>) {
                    loactionCallback.onPermissionDenied()
                    ToastUtils.showLongToast(this@startLoaction, "定位权限被禁用,定位失败,请手动授权")
                    isLocationPromiss = false
                }
            }).start()
    }

    companion object {
        private var instance: LocationUtil? = null
        /**
         * Creates the instance on first use. Only get() calls this, and get() is synchronized on
         * the companion, so concurrent first calls still produce a single instance.
         */
        private fun getOrCreateInstance(): LocationUtil {
            if (instance == null) {
                instance = LocationUtil()
            }
            return instance!!
        }

        @Synchronized
        fun get(): LocationUtil = getOrCreateInstance()

    }
}
