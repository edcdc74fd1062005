/*
 * Generic single-method callback that hands one result value of type T to its receiver.
 */
package com.ralvotra.yzy.unionwater.view.adapter

interface ScreenItemCallback<T> {

    fun onResult(t: T)
}
