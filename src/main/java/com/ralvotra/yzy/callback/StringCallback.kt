/*
 * Declares a single-method callback that delivers one non-null String result.
 */
package com.ralvotra.yzy.callback

interface StringCallback {
    fun onResult(result: String)
}
