package com.selrelor.lib.util.permission

import android.content.Context
import android.widget.Toast
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Permission

/**
 * Runtime permission requests through AndPermission. A denial shows the denied tip (when set)
 * and is reported to the action and to the callback set with setCallback.
 */
class PermissionHelp(private val context: Context) {
    private var callback: PermissionCallback? = null
    private var deniedTip: String? = null

    fun setCallback(callback: PermissionCallback?) {
        this.callback = callback
    }

    fun setDeniedTip(tip: String?) {
        deniedTip = tip
    }

    /** Requests the phone-state and storage permissions the app runs with. */
    fun request(callback: PermissionCallback) {
        this.callback = callback
        check(null, *Permission.Group.PHONE, *Permission.Group.STORAGE)
    }

    fun checkCameraPermission(action: PermissionAction) = check(action, *Permission.Group.CAMERA)

    fun checkContactsPermission(action: PermissionAction?) = check(action, *Permission.Group.CONTACTS)

    private fun check(action: PermissionAction?, vararg permissions: String) {
        AndPermission.with(context)
            .permission(*permissions)
            .onGranted(Action { granted ->
                action?.onSuccess(granted)
                callback?.onPermissionsGranted(granted)
            })
            .onDenied(Action { denied ->
                deniedTip?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
                action?.onFail(denied)
                callback?.onPermissionsDenied(denied)
            })
            .start()
    }
}
