/*
 * Declares one hook that every implementer must write itself.
 */
package com.ralvotra.yzy.base.listener

/**
 * 页面的请求结束回调（加载完成后收起加载提示等）
 */
interface IBaseView {
    fun onComplete()
}
