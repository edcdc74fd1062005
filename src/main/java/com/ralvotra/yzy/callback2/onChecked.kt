/*
 * Callback for checkIsOverdue, which ends in either success or one error message.
 */
package com.ralvotra.yzy.callback2

interface onChecked {

    fun onSuccess()

    fun onError(message: String)
}
