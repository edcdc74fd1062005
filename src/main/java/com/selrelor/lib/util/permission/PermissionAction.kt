package com.selrelor.lib.util.permission

/**
 * Result of one PermissionHelp check: the granted or the denied permission names.
 */
interface PermissionAction {
    fun onSuccess(permissions: List<String>)

    fun onFail(permissions: List<String>)
}
