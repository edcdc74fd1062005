package com.selrelor.lib.util.system

import com.selrelor.lib.storage.preferences.JmSharePrefrence

/**
 * The setter and getCallMobile must use the same preference key.
 */
fun setCallMobile(mobile: String?) {
    JmSharePrefrence.getInstance().putString("JMCallMobile", mobile)
}

fun getCallMobile(): String? {
    return JmSharePrefrence.getInstance().getString("JMCallMobile")
}
