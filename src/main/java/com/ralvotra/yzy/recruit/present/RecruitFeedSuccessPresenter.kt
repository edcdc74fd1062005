/*
 * Sends a success report for one recruit entry. initBundle takes the entry passed to the screen
 * and asks the view to show it. postValue then sends the entry's brand id and id, together with
 * the user's input, to the server. On success it notifies subscribers on two event buses and
 * closes the screen. initBundle must run before postValue, because postValue reads detail.
 */
package com.ralvotra.yzy.recruit.present

import android.content.Intent
import android.os.Parcelable
import com.ralvotra.yzy.api.request.RequestFactory
import com.ralvotra.yzy.recruit.model.entity.RecruitListEntity
import com.ralvotra.yzy.recruit.view.activity.RecruitFeedSuccessActivity
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import org.simple.eventbus.EventBus

class RecruitFeedSuccessPresenter : JmEasyPresenter<RecruitFeedSuccessActivity>() {

    /**
     * Set only by initBundle; postValue reads its brandid and id.
     */
    var detail: RecruitListEntity? = null

    override fun initBundle(intent: Intent) {
        // The "info" extra must hold a RecruitListEntity. A missing extra fails this non-null cast
        // and throws before initDetail runs.
        detail = intent.getParcelableExtra<Parcelable>("info") as RecruitListEntity
        view.initDetail()
    }

    /**
     * 提交成功反馈
     * @param content String?
     * @param suctime String
     * @param success_remark String?
     */
    fun postValue(content: String?, suctime: String, success_remark: String?) {
        // The dialog opened here is closed in both onError and onSuccess, so either outcome clears
        // it.
        view.showLoadingDialog()
        // The fifth argument is always an empty string, and detail?.id.toString() becomes the text
        // "null" when detail is null, since Kotlin's toString on a null value returns that.
        requestSecondary(
            RequestFactory.successApplyRequest(
                detail?.brandid,
                content,
                detail?.id.toString(),
                suctime, "", success_remark
            ),
            object : RequestCallback<String> {
                override fun onError(msg: String) {
                    view.dismissLoadingDialog()
                    view.showShortToast(msg)
                }

                override fun onSuccess(response: String) {
                    view.dismissLoadingDialog()
                    view.showShortToast("提交成功")
                    // The same key, msg_not_frist, goes out on both buses, and finish runs only
                    // after both posts.
                    EventBus.getDefault().post(0, "msg_not_frist")
                    RxBus.getInstance().post("rx_recruit_refresh", "msg_not_frist")
                    view.finish()
                }

                // Nothing happens here; all dialog and toast handling sits in onError and
                // onSuccess.
                override fun onComplete() {}
                override fun onLoading(msg: String) {}
            }
        )
    }

}
