/*
 * Declares the callbacks a union list screen implements. They cover paged image data and page
 * info, filter options paired with a RecogResult, collection and declaration results, and the
 * toast, loading, empty and refresh states a caller drives.
 */
package com.ralvotra.yzy.sdk.baiduVoice.callback

import com.ralvotra.yzy.sdk.baiduVoice.RecogResult

interface UnionWaterCallback {

    fun showImageData(data :ByteArray, nowPage:Int, totalPages: Int)

    fun showPageInfo(nowPage:Int, totalPages: Int)

    fun showCascadeScreen(options:Array<String>, result: RecogResult)

    fun showScreenOptions(options:Array<String>, result: RecogResult)

    fun showCaijiResult(code :Int, type:Int, msg: String, result:RecogResult)

    fun showDeclareResult(result: RecogResult)

    fun showToast(message: String)

    fun showLoading()

    fun hideLoading()

    fun showEmpty()

    fun finishDeclare()

    fun finishRefresh()

    fun showEmptyData()

    fun stopRefresh()
}
