/*
 * Lets callers such as checkAuto turn a loading indicator on and off.
 */
package com.ralvotra.yzy.customer.utils

interface LoadingCallback {
    fun setLoading(loading: Boolean)
}
