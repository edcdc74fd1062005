package com.ralvotra.yzy.app.listence

import android.view.View

/**
 * 按钮点击回调：带数据和被点击的View
 */
interface OnViewBtnClickCallback<T> {
    fun onClick(data: T, v: View)
}
