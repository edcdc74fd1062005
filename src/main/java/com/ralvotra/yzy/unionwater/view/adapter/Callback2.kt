package com.ralvotra.yzy.unionwater.view.adapter

/**
 * Single-method callback that hands back one result of type T.
 */
interface Callback2<T> {

    fun onResult(t: T)
}
