/*
 * Delivers the permission names of a request as separate granted and denied lists.
 */
package com.selrelor.lib.util.permission

interface PermissionCallback {
    fun onPermissionsGranted(perms: List<String>)

    fun onPermissionsDenied(perms: List<String>)
}
