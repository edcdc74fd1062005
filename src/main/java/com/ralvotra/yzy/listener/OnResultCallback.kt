/*
 * Callback reporting a boolean outcome together with a result value.
 */
package com.ralvotra.yzy.listener

interface OnResultCallback<T> {

    fun onResult(b: Boolean, result: T)
}
