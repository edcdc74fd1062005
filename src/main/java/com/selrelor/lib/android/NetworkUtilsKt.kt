/*
 * Reads the active network through ConnectivityManager, reports connectivity from it, and opens
 * the system wireless settings screen.
 */
package com.selrelor.lib.android

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.provider.Settings

@SuppressLint("MissingPermission")
fun Context.getActiveNetworkInfo():NetworkInfo?{
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Null when there is no active network, which isConnected treats as not connected.
    val activeNetworkInfo = connectivityManager.getActiveNetworkInfo()
    return activeNetworkInfo
}

fun Context.isConnected():Boolean{
    // Only the current active network is checked. Without one the device is not connected.
    val activeNetworkInfo = getActiveNetworkInfo()
    return activeNetworkInfo?.isConnected() == true
}

//打开无线网络设置
fun Context.openWirelessSettings() {
    startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
}
