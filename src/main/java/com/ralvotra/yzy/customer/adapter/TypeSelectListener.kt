/*
 * Adapts a (String) -> Unit lambda to StringCallback, passing each result through unchanged.
 */
package com.ralvotra.yzy.customer.adapter

import com.ralvotra.yzy.callback.StringCallback

class TypeSelectListener(val callback:(String)->Unit):StringCallback {
    override fun onResult(data: String) {
        callback.invoke(data)
    }
}
