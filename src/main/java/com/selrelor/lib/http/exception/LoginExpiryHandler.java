/*
 * Detects a lost session from an error code or message, broadcasts a logout intent through the
 * application context and clears the stored logged-in flag; the return value tells the caller
 * whether that happened.
 */
package com.selrelor.lib.http.exception;

import android.content.Intent;
import android.text.TextUtils;

import com.selrelor.lib.preferences.PreferenceStore;
import com.selrelor.lib.application.JmApplication;

public class LoginExpiryHandler {

    public static boolean handleLoginExpiry(int code, String message) {

        Intent intent = new Intent();
        boolean isAccountInvalid = false;

        // Both branches do the same logout steps, so either trigger alone is enough.
        if (code == ErrorCodes.LOGIN_EXPIRED) {

            intent.putExtra("msg", message);
            intent.setAction("loginout_broadcast");
            JmApplication.Companion.getContext().sendBroadcast(intent);
            PreferenceStore.getInstance().setLoggedIn(false);
            isAccountInvalid = true;
        } else if (!TextUtils.isEmpty(message) && message.contains("很抱歉，您的帐户不存在")) {

            intent.putExtra("msg", message);
            intent.setAction("loginout_broadcast");
            JmApplication.Companion.getContext().sendBroadcast(intent);
            PreferenceStore.getInstance().setLoggedIn(false);
            isAccountInvalid = true;
        }

        return isAccountInvalid;
    }
}
