/*
 * Routes an action label from the select-info screen to the matching work on
 * RecruitV2SelectInfoActivity and its presenter. That work covers collecting, protecting and
 * refusing, opening feedback screens, calling the client and the feedback dialog. Destructive or
 * protective actions run only after a ConfirmPopup is accepted. The "更多" label opens a MorePopup
 * listing the bottom card view's extra labels, and a picked item is fed back into onViewClick, so
 * popup items reuse these same branches. Labels not listed fall through and do nothing.
 */
package com.ralvotra.yzy.recruit.view.activity

import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.listener.OnViewClickListener
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.customer.view.widget.MorePopup
import com.ralvotra.yzy.callback2.startFeedSuccess
import com.ralvotra.yzy.callback2.startFeedFrist
import com.ralvotra.yzy.recruit.view.widget.RecruitInfoBottomView
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.util.rxjava.RxBus

class RecruitV2SelectInfoActivityItemClickCallback(private val activity: RecruitV2SelectInfoActivity) :
    OnViewClickListener<String> {
    override fun onViewClick(data: String, v: View) {
        when (data) {
            "拒采" -> {
                // Only emits an RxBus event with the two strings shown; no presenter call happens
                // here.
                RxBus.getInstance().post("rx_recruit_refresh", "rx_recruit_refuse")
            }
            "收藏" -> {
                activity.showLoadingDialog()
                // The loading dialog is shown before the request; the false flag is passed through
                // unchanged.
                activity.presenter.submitCollect(false)
            }
            "取消收藏" -> {
                ConfirmPopup(activity.context, "您确定取消该代理商的收藏吗？取消之后该名单自动判定为拒采") {
                    activity.presenter.cancelCollect()
                }.show()
            }
            "下一个" -> {
                activity.presenter.nextRecruit()
                activity.startHideInfoAnim()
            }
            "更多" -> {
                // Stays -1 unless uselessbtn_disable is true, then becomes the index of "异议名单申报"
                // in mMoreFun, which indexOfFirst also returns as -1 if that label is absent.
                var position = -1
                var mMoreFun = activity.findViewById<RecruitInfoBottomView>(R.id.llRecruitCardView).mMoreFun
                if (activity.presenter.recruitEntity?.uselessbtn_disable == true) {
                    position = mMoreFun.indexOfFirst { it == "异议名单申报" }
                }
                var mPop = MorePopup(activity.context, mMoreFun, position)
                mPop.setOffsetX(v.measuredWidth / 2)
                // Lifts the popup above the anchor by itemCount * 60 + 50 dp, e.g. 3 items give
                // 230 dp.
                mPop.setOffsetY(-DensityUtils.dp2px(mPop.itemCount * 60 + 50))
                mPop.showPopupWindow(v)
                // The listener is attached after showing; a pick dismisses the popup and re-enters
                // onViewClick with the same anchor view.
                mPop.setOnItemClickListener(object : MorePopup.MoreItemClickListener {
                    override fun onItemClick(item: String, position: Int) {
                        mPop.dismiss()
                        onViewClick(item, v)
                    }
                })
            }
            "保护客户" -> {
                ConfirmPopup(activity.context, "是否确定保护该客户？") {
                    activity.showLoadingDialog()
                    activity.presenter.protectClient()
                }.show()
            }
            "立即采集" -> activity.confirmPopWindow.show()

            "异议名单申报" -> {
                // Runs only when the flag is exactly false; a null entity or null flag does
                // nothing, matching the 更多 branch that marks this item when the flag is true.
                if (activity.presenter.recruitEntity?.uselessbtn_disable == false) {
                    activity.context.startFeedFrist(
                        activity.presenter.recruitEntity,
                        activity.presenter.recruitEntity?.agentChooseVisitStatuss,
                        "异议名单申报",
                        activity.presenter.dissentTypes
                    )
                }
            }
            "重名单申报" -> {
                // Unlike the "异议名单申报" branch, this call passes no dissent types.
                activity.context.startFeedFrist(
                    activity.presenter.recruitEntity,
                    activity.presenter.recruitEntity?.agentChooseVisitStatuss, "重名单申报")
            }
            "成功提报" -> {
                activity.context.startFeedSuccess(activity.presenter.recruitEntity)
            }
            "首轮反馈" -> {
                activity.context.startFeedFrist(
                    activity.presenter.recruitEntity,
                    activity.presenter.recruitEntity?.agentChooseVisitStatuss, "首轮反馈")
            }
            "跟进反馈" -> {
                activity.context.startFeedFrist(
                    activity.presenter.recruitEntity,
                    activity.presenter.recruitEntity?.agentChooseVisitStatuss,
                    "跟进反馈"
                )
            }
            "联系客户" -> {
                activity.callClient()
                return
            }
            "易招赢反馈" -> {
                // The id is turned into a string, giving null if the entity or its id is null,
                // before the dialog is shown.
                activity.feedBackDialog.bindBtnRigth(
                        activity.presenter.brandId,
                        activity.presenter.recruitEntity?.id?.toString(),
                        activity.presenter.recruitEntity?.hangye
                    )
                activity.feedBackDialog.show()
            }
        }
    }

}
