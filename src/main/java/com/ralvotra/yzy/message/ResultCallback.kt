/*
 * Single-method callback interface that hands back a result, which may be null.
 */
package com.ralvotra.yzy.message

/**
 * 结果回调
 */
interface ResultCallback<T> {
    fun onResult(t: T?)
}
