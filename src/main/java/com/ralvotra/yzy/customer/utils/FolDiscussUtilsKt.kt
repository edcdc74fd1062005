/*
 * Deletes a follow-up comment by id with a GET request and shows a toast with the outcome. On
 * success it also posts the id on the event bus under NOTIFI_FOL_DIS for subscribers to that tag.
 */
package com.ralvotra.yzy.customer.utils

import android.content.Context
import com.ralvotra.yzy.app.utils.ToastUtils
import com.ralvotra.yzy.api3.deleteFollowComment
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor

const val NOTIFI_FOL_DIS = "notifi_fol_dis"

fun Context.deleteFolDisscus(id: String) {
    val callback = object : RequestCallback<String> {
        override fun onSuccess(response: String) {
            ToastUtils.showShortToast(this@deleteFolDisscus, "删除成功")
            // The deleted id is the event payload, so subscribers can tell which comment went
            // away.
            RxBus.getInstance().post(NOTIFI_FOL_DIS, id)
        }

        override fun onLoading(msg: String) {
        }

        override fun onError(msg: String) {
            // The request's error message is shown as it is.
            ToastUtils.showShortToast(this@deleteFolDisscus, msg)
        }

        override fun onComplete() {

        }
    }
    val requestExecutor = RequestExecutor()
    requestExecutor.get(deleteFollowComment(id), callback)
}
const val NOTIFI_FOL_DIS_ADD = "notifi_fol_dis_add"
