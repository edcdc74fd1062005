/*
 * Declares callbacks to show or hide progress and to show error, success or plain messages as
 * text.
 */
package com.ralvotra.yzy.sdk.baiduVoice.callback

interface DeclarationCallback {
    fun showProgress()

    fun hideProgress()

    fun showError(message :String)

    fun showSuccess(message :String)

    fun showMessage(message: String)
}
