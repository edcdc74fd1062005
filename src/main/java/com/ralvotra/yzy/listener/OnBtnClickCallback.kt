/*
 * Button click callback; both overloads default to no-ops.
 */
package com.ralvotra.yzy.listener

interface OnBtnClickCallback<T> {
    fun onClick(data: T){}

    fun onClick(data: T, postion: Int) {}
}
