/*
 * Generic callback that delivers loaded data of type T.
 */
package com.ralvotra.yzy.datawatch.utils

interface DataCallback<T>{
    fun onDataLoaded(data:T)
}
