/*
 * Submits one of three forms for a recruit entry: a first follow-up, a later follow-up, or a
 * dissent. All three read the entry that initBundle stores in detail, so initBundle must run
 * first. Each shows a loading dialog and sends a request built from detail's brandid and id plus
 * the user's input. On error it closes the dialog and toasts the message. On success it toasts,
 * posts msg_not_frist on EventBus and RxBus, and finishes the view.
 */
package com.ralvotra.yzy.recruit.present

import android.content.Intent
import com.ralvotra.yzy.api.request.RequestFactory
import com.ralvotra.yzy.app.model.entity.TabSelectEntity
import com.ralvotra.yzy.recruit.model.entity.VisitStatus
import com.ralvotra.yzy.recruit.model.entity.RecruitListEntity
import com.ralvotra.yzy.recruit.view.activity.RecruitFeedFristActivity
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import org.simple.eventbus.EventBus

class RecruitFristFeedPresenter : JmEasyPresenter<RecruitFeedFristActivity>() {

    var detail: RecruitListEntity? = null
    var title = ""
    /**
     * Sent unchanged by both follow-up requests; nothing in this class assigns it after its
     * initial "0".
     */
    var isfrist = "0"
    /**
     * Replaced in initBundle by the "dissent" extra.
     */
    var dissent = ArrayList<TabSelectEntity>()


    /**
     * 首次跟进
     * @param typebase String
     * @param content String
     * @param images String
     */
    fun postFolFrist( typebase: String, content: String,images: String) {
        view.showLoadingDialog()
        // The second and third arguments are always empty strings. If detail was never set, the id
        // argument becomes the text "null".
        requestSecondary(
            RequestFactory.subUserFollowRecordsRequest(
                detail?.brandid,
                "",
                "",
                typebase,
                content,
                detail?.id.toString(),
                isfrist,
                images
            ),
            object : RequestCallback<String> {
                override fun onError(msg: String) {
                    view.dismissLoadingDialog()
                    view.showShortToast(msg)
                }

                override fun onSuccess(response: String) {
                    view.dismissLoadingDialog()
                    view.showShortToast("提交成功")
                    EventBus.getDefault().post(0, "msg_not_frist")
                    RxBus.getInstance().post("rx_recruit_refresh", "msg_not_frist")
                    view.finish()
                }

                override fun onComplete() {}
                override fun onLoading(msg: String) {}
            }
        )
    }


    /**
     * 非首次跟进
     * @param content String
     * @param getTime String
     * @param repeatsource String
     * @param images String
     */
    fun postNotFrist( content: String, getTime: String,repeatsource: String,images: String) {
        view.showLoadingDialog()
        // Here isfrist is passed last, after images, while subUserFollowRecordsRequest takes it
        // before images.
        requestSecondary(
            RequestFactory.notFirstApplyRequest(
                detail?.brandid,
                content,
                detail?.id.toString(),
                getTime,
                repeatsource,
                images,
                isfrist
            ),
            object : RequestCallback<String> {
                override fun onError(msg: String) {
                    view.dismissLoadingDialog()
                    view.showShortToast(msg)
                }

                override fun onSuccess(response: String) {
                    view.dismissLoadingDialog()
                    // Only this path toasts a different text; the events it posts and the finish
                    // are the same as in the other two.
                    view.showShortToast("反馈成功")
                    EventBus.getDefault().post(0, "msg_not_frist")
                    RxBus.getInstance().post("rx_recruit_refresh", "msg_not_frist")
                    view.finish()
                }

                override fun onComplete() {}
                override fun onLoading(msg: String) {}
            }
        )
    }



    /**
     * 提交异议
     */
    fun postDissent(type: String, content: String,images: String?) {
        view.showLoadingDialog()
        // images may be null here and is passed on as given.
        requestSecondary(
            RequestFactory.uselessApplyRequest(
                detail?.brandid,
                detail?.id.toString(),
                type,
                content,
                images
            ),
            object : RequestCallback<String> {
                override fun onError(msg: String) {
                    view.dismissLoadingDialog()
                    view.showShortToast(msg)
                }

                override fun onSuccess(response: String) {
                    view.dismissLoadingDialog()
                    view.showShortToast("提交成功")
                    EventBus.getDefault().post(0, "msg_not_frist")
                    RxBus.getInstance().post("rx_recruit_refresh", "msg_not_frist")
                    view.finish()
                }
            }
        )
    }

    override fun initBundle(intent: Intent) {
        // With no "info" extra this returns null, and each request later sends "null" as the id.
        detail = intent.getParcelableExtra("info")
        // This is a non-null cast, so a missing "dissent" extra throws here before the view is
        // refreshed.
        dissent = intent.getSerializableExtra("dissent") as ArrayList<TabSelectEntity>
        // If detail is null, the safe-call assignment is skipped and the "status" extra is not
        // read at all.
        detail?.agentChooseVisitStatuss = intent.getSerializableExtra("status") as ArrayList<VisitStatus>?
        view.refreshDetails()
    }

}
