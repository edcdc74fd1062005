/*
 * Request callback; onStart defaults to a no-op, and failures carry a message.
 */
package com.ralvotra.yzy.listener

interface OnRequestCallback<D> {

    fun onStart(){}

    fun onSuccess(data: D)

    fun onError(msg: String)
}
