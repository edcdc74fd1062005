/*
 * Stores and reads one phone number string in UserSettings under a fixed key.
 */
package com.selrelor.lib.util.system

import com.selrelor.lib.preferences.UserSettings

fun setCallMobile(mobile: String?) {
    UserSettings.getInstance().putString("JMCallMobile", mobile)
}

fun getCallMobile(): String? {
    return UserSettings.getInstance().getString("JMCallMobile")
}
