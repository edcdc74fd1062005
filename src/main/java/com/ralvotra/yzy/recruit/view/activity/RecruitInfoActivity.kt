/*
 * Shows one agent's recruit detail screen, driven by a RecruitDetailPresenter that loads the
 * entity and carries out the button actions. initViews adds the requirement fragment, shows the
 * loading view, asks the presenter to load and wires the listeners. The DetailView callback
 * initDetail then fills the texts, posts the entity on the RxBus and builds either the V2 or the
 * V1 bottom bar, chosen by isRecruitNewVersion. Bottom-bar taps arrive as label strings in
 * ItemClickCallback, which sends each one to a presenter call, a feedback screen, a phone call or
 * a popup. An RxBus topic is registered when the activity is constructed and unregistered in
 * onDestroy, and it lets other screens close this one or move it on to the next recruit.
 */
package com.ralvotra.yzy.recruit.view.activity

import android.graphics.Color
import android.support.v4.app.Fragment
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.ralvotra.yzy.R
import com.ralvotra.yzy.listener.OnViewClickListener
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.customer.view.widget.MorePopup
import com.ralvotra.yzy.customer.view.widget.TipsPopup
import com.ralvotra.yzy.recruit.present.RecruitDetailPresenter
import com.ralvotra.yzy.callback2.isRecruitNewVersion
import com.ralvotra.yzy.callback2.startFeedSuccess
import com.ralvotra.yzy.callback2.startFeedFrist
import com.ralvotra.yzy.recruit.client.RecruitRequirementFragment
import com.ralvotra.yzy.recruit.view.widget.RecruitCollectDialog
import com.ralvotra.yzy.recruit.view.widget.RecruitInfoBottomView
import com.ralvotra.yzy.recruit.view.widget.TimmerTextView
import com.selrelor.lib.date2.DateUtils
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.preferences.PreferenceStore
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.util.system.SystemUtil
import io.reactivex.Observable
import kotlinx.android.synthetic.main.recruit_detail_activity.*

class RecruitInfoActivity : CustomBaseActivity<RecruitDetailPresenter>(), RecruitDetailPresenter.DetailView {
    // A new TipsPopup is built on every tap of the funnel icon, and this field keeps the latest
    // one.
    private var tipsMessagePop: TipsPopup? = null
    // Assigned in initViews, so the "立即采集" action depends on initViews having run first.
    private lateinit var confirmPopWindow: ConfirmPopup
    private var requirementFragment: RecruitRequirementFragment? = null
    // Created on first need in showCollectNotice and reused after that.
    private var collectNotice: RecruitCollectDialog? = null
    // Registered during construction so the stream exists before initListeners subscribes to it.
    // onDestroy unregisters this same instance under the same topic.
    private val refuseRefresh: Observable<String> = RxBus.getInstance().register("rx_recruit_refresh")
    private val fragmentList = mutableListOf<Fragment>()
    // Built once and handed to the bottom card view in initListeners; every bottom-bar and "更多"
    // menu tap goes through it.
    private val itemClickCallback=ItemClickCallback(this)
    override fun getContentLayoutId(): Int {
        return R.layout.recruit_detail_activity
    }

    // Only attaches this activity to the presenter as its DetailView.
    override fun applyImmersiveStatusBar() {
        presenter.attachView(this)
    }

    override fun shouldUseImmersiveStatusBar(): Boolean {
        return true
    }

    override fun createPresenter(): RecruitDetailPresenter {
        return RecruitDetailPresenter()
    }

    // Confirming passes true to submitCollect, unlike the plain 收藏 button, which passes false.
    fun showLimitDialog() {
        ConfirmPopup(
            context,
            "代理商被采集量达到上限",
            "预约后进入“预约库”，代理商可采集后系统会自动采集该代理商",
            object : ConfirmPopup.ConfirmListener {
                override fun onConfirm() {
                    presenter.submitCollect(true)
                }

                override fun onCancel() {

                }
            }).show()
    }

    // The title comes from the "title" intent extra. If that extra is missing, the string template
    // prints "null" before ".代理商详情". Under the new version a funnel icon is added, and tapping it
    // shows the presenter's tips text anchored to the icon, but only when that text isValid.
    // Returning false reports the bar as not hidden.
    override fun isTitleBarHidden(titleBar: TitleBar): Boolean {
        titleBar.setTitle("${intent.getStringExtra("title")}.代理商详情")
        if (isRecruitNewVersion()) {
            titleBar.rightImage.visibility = View.VISIBLE
            titleBar.rightImage.setImageResource(R.drawable.icon_loudou)
            titleBar.rightView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (presenter.getTipsMessage().isValid()) {
                        tipsMessagePop = TipsPopup(context)
                        tipsMessagePop?.setMessage(presenter.getTipsMessage())
                        tipsMessagePop?.showWithOffset(titleBar.rightImage, 0, 0)
                    }
                }
            })

        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        fragmentList.clear()
        RxBus.getInstance().unregister("rx_recruit_refresh", refuseRefresh)
    }

    // Dials only when the entity's mobile isValid; otherwise the tap does nothing.
    private fun callClient() {
        if (presenter.getEntity()?.mobile.isValid()) {
            SystemUtil.callPhone(this, presenter.getEntity()?.mobile)
        }
    }

    private fun initListeners() {
        llRecruitCardView.itemClickCallback = itemClickCallback
        // onCancel hides the countdown row. onFinish greys it out as expired and hides all bottom
        // actions unless the entity is already chosen (haschoose). onTick shows the remaining time
        // only under the old version.
        clientInfo.setTimmerCallback(object : TimmerTextView.TimerCallback {
            override fun onCancel() {
                tvRecruitDetailTime.visibility = View.GONE
                ivRecruitDetailTime.visibility = View.GONE
            }

            override fun onFinish() {
                tvRecruitDetailTime.setTextColor(Color.parseColor("#AEAEAE"))
                tvRecruitDetailTime.text = "已超时"
                ivRecruitDetailTime.setImageResource(R.drawable.ic_yzy_icon_clock_gray)
                presenter.getEntity()?.let {
                    if (!it.haschoose) {
                        llRecruitCardView.goneAll()
                    }
                }
            }

            override fun onTick(time: String?) {
                if (!isRecruitNewVersion()) {
                    tvRecruitDetailTime.visibility = View.VISIBLE
                    ivRecruitDetailTime.visibility = View.VISIBLE
                    tvRecruitDetailTime.text = time
                }
            }
        })
        // "msg_not_frist" always closes the screen. "rx_recruit_refuse" loads the next recruit in
        // place only under the new version and when the recommend type contains "精准推荐"; in every
        // other case it closes the screen. Any other string is ignored.
        refuseRefresh.subscribe {
            when (it) {
                "msg_not_frist" -> {
                    finish()
                }
                "rx_recruit_refuse" -> {
                    if (isRecruitNewVersion()) {
                        if (presenter.getRecommendType().contains("精准推荐")) {
                            presenter.nextRecruit()
                        } else finish()
                    } else finish()
                }
            }
        }
    }

    override fun initViews() {
        requirementFragment = RecruitRequirementFragment.newInstance(false)
        // The requirement fragment is created with false and placed in flOlderProxy.
        supportFragmentManager.beginTransaction().add(R.id.flOlderProxy, requirementFragment!!).commit()
        loadingView.visibility = View.VISIBLE
        presenter.loadDetail()

        // Built once and reused. Confirming goes on to showCollectNotice, which either asks first
        // or submits the choice directly.
        confirmPopWindow = ConfirmPopup(
            context,
            "是否确定采集"
        ) { showCollectNotice() }

        initListeners()
    }

    // The body is made visible when the open animation starts. When the animation ends, the scroll
    // view returns to the top, so the newly loaded recruit is read from its beginning.
    private fun startOpenInfoAnim() {
        val openAC = AnimationUtils.loadAnimation(context, R.anim.recruit_anim_open)
        openAC.repeatCount = 0
        openAC.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                content_view.smoothScrollTo(0, 0)
                llRecruitBody.clearAnimation()
            }

            override fun onAnimationStart(animation: Animation?) {
                llRecruitBody.visibility = View.VISIBLE
            }

        })
        llRecruitBody.startAnimation(openAC)
    }

    private fun startHideInfoAnim() {
        // Clearing first stops an open animation that may still be running, so the hide animation
        // starts from a clean state.
        llRecruitBody.clearAnimation()
        val hideAnim = AnimationUtils.loadAnimation(context, R.anim.recruit_anim_in)
        hideAnim.repeatCount = 0
        hideAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                llRecruitBody.visibility = View.GONE
                llRecruitBody.clearAnimation()
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        llRecruitBody.startAnimation(hideAnim)
    }

    /**
     * 初始化详情
     */
    override fun initDetail(nextAction: Boolean) {
        // Clears both loading indicators. nextAction true replays the open animation, which pairs
        // with the hide animation that "下一个" starts.
        dismissLoadingDialog()
        loadingView.visibility = View.GONE
        if (nextAction) {
            startOpenInfoAnim()
        }
        // All bottom buttons are hidden first, so only the set chosen below ends up shown.
        llRecruitCardView.goneAll()
        clientInfo.bindListEntity(presenter.getEntity(), true, -1)
        presenter.getEntity()?.let {
            tvRecruitDes.text = it.des
            tvAgenttype.text = it.agenttype
            tvAgentTypedes.text = it.agenttypedes

            // The protection block appears only when protectionfirst isValid; otherwise it is
            // hidden, so a previous recruit's values don't show through.
            if (it.protectionfirst.isValid()) {
                llDetailProtect.visibility = View.VISIBLE
                tvDetailTime.text = "保护到期时间:${it.protectionfirst}"
                tvDetailCount.text = "该代理商已保护次数：${it.protectioncount}"
            } else {
                llDetailProtect.visibility = View.GONE
            }

            if (presenter.getEntity()?.uptime.isValid()) {
                clientInfo.setTvTopTime("${DateUtils.formatSlashDateTime(it.uptime)}  上放")
            }
            // hasNext is true only when a next agent model exists and the recommend type contains
            // "精准推荐". For example, a non-null nextagentmodel with any other recommend type gives
            // false. The value is stored on the entity before the post below, so
            // "rx_recruit_resetinfo" subscribers receive it.
            val hasNext = it.nextagentmodel != null
                    && presenter.getRecommendType().contains("精准推荐")
            presenter.getEntity()?.hasNext = hasNext
            Log.e("fr", "post")
            RxBus.getInstance().post("rx_recruit_resetinfo", presenter.getEntity()!!)
            if (isRecruitNewVersion()) {
                RxBus.getInstance().post("rx_chat_msg", presenter.getChatData())
                llCollectTime.visibility = View.GONE
                // The V2 bar offers the next button only when hasNext and
                // presenter.isNextAgentAllowed() are both true. The old collect-time row is hidden
                // here.
                llRecruitCardView.showV2ChooseBottom(
                    presenter.getEntity()?.buttons,
                    presenter.getEntity()?.hasyuyue,
                    hasNext && presenter.isNextAgentAllowed(),
                    false,
                    presenter.getEntity()?.uselessbtn_disable
                )
            } else {
                Log.e("info", "1")
                // isProtect is passed as 1 when protectionfirst isValid, and as 0 otherwise.
                val isProtect = if (presenter.getEntity()?.protectionfirst.isValid()) 1 else 0
                llRecruitCardView.showV1ChooseBottom(
                    presenter.getEntity()?.haschoose,
                    presenter.getEntity()?.mobile,
                    presenter.getEntity()?.hasnotchoose,
                    presenter.getEntity()?.hasprotection,
                    isProtect
                )
                // 已经收藏
                if (presenter.getEntity()?.haschoose == true) {
                    setInfoCopy(true)
                    llCollectTime.visibility = View.GONE
                    clientInfo.hideTimer()
                } else {
                    // An expiredtime of exactly 0 hides the countdown row and leaves the actions
                    // visible. Otherwise, a countdown of 0 or less, for example -5 seconds, hides
                    // every bottom action, the same result as the timer's onFinish.
                    if (presenter.getEntity()?.expiredtime == 0L) {
                        ivRecruitDetailTime.visibility = View.GONE
                        tvRecruitDetailTime.visibility = View.GONE
                    } else if (presenter.getCountdownSeconds() <= 0L) {
                        llRecruitCardView.goneAll()
                    }
                }
            }
        }
    }

    // Lets the description text be selected and copied; initDetail turns this on once the entity
    // is already collected.
    fun setInfoCopy(canSelect: Boolean) {
        tvRecruitDes.setTextIsSelectable(canSelect)
    }

    private fun showCollectNotice() {
        val setting = PreferenceStore.getInstance()
        // The notice appears only while the stored isShowCollect flag is false and the presenter
        // asks for it. Confirming saves the dialog's dontShowAgain choice into that flag, so later
        // collects can skip straight to submitChoice. Cancelling never calls submitChoice.
        if (!setting.isShowCollect && presenter.needCollectNotice()) {
            // The single dialog is reused. If it is still open, it is dismissed and then shown
            // again below with fresh notice text.
            if (collectNotice == null) {
                collectNotice = RecruitCollectDialog(this)
                collectNotice?.setListener(object : RecruitCollectDialog.CollectNoticeListener {
                    override fun onConfirm(dontShowAgain: Boolean) {
                        PreferenceStore.getInstance().isShowCollect = dontShowAgain
                        presenter.submitChoice()
                    }

                    override fun onCancel() {

                    }

                })
            } else {
                if (collectNotice!!.isShowing) {
                    collectNotice!!.dismiss()
                }
            }
            collectNotice?.setNoticeText(presenter.getCollectNoticeText())
            collectNotice?.show()
        } else presenter.submitChoice()
    }

    override fun showMessage(msg: String) {
        dismissLoadingDialog()
        showShortToast(msg)
    }

    // Each label string maps to one action. A label that no branch matches does nothing.
    private inner class ItemClickCallback constructor(private val activity: RecruitInfoActivity) : OnViewClickListener<String> {
        override fun onViewClick(data: String, view: View) {
            when (data) {
                "重名单申报" -> {
                    // This declaration opens only while the bottom view reports canOpen.
                    if (!activity.findViewById<RecruitInfoBottomView>(R.id.llRecruitCardView).canOpen) return
                    activity.context.startFeedFrist(
                        activity.presenter.getEntity(),
                        activity.presenter.getEntity()?.agentChooseVisitStatuss,
                        "重名单申报"
                    )
                }
                "跟进反馈" -> activity.context.startFeedFrist(
                    activity.presenter.getEntity(),
                    activity.presenter.getEntity()?.agentChooseVisitStatuss,
                    "跟进反馈"
                )
                "异议名单申报" -> {
                    // Opens only when uselessbtn_disable is exactly false, so a null value blocks
                    // it too. The presenter's dissentTypes are passed on to the feedback screen.
                    if (activity.presenter.getEntity()?.uselessbtn_disable == false) {
                        activity.context.startFeedFrist(
                            activity.presenter.getEntity(),
                            activity.presenter.getEntity()?.agentChooseVisitStatuss,
                            "异议名单申报",
                            activity.presenter.dissentTypes
                        )
                    }
                }
                "首轮反馈" -> {
                    activity.context.startFeedFrist(
                        activity.presenter.getEntity(),
                        activity.presenter.getEntity()?.agentChooseVisitStatuss,
                        "首轮反馈"
                    )
                }
                "成功提报" -> {
                    activity.context.startFeedSuccess(activity.presenter.getEntity())
                }
                "拒采" -> {
                    activity.presenter.refuseRecruit()
                }
                "收藏" -> {
                    // The loading dialog is shown before the request; showMessage dismisses it.
                    activity.showLoadingDialog()
                    activity.presenter.submitCollect(false)
                }
                "取消收藏" -> {
                    activity.presenter.cancelCollect()
                }
                "下一个" -> {
                    // The body slides out while the presenter fetches the next recruit.
                    activity.startHideInfoAnim()
                    activity.presenter.nextRecruit()
                }
                "联系客户" -> {
                    activity.callClient()
                }
                "保护客户" -> {
                    // Protection runs only after the user confirms, and it shows the loading
                    // dialog first.
                    ConfirmPopup(activity.context, "是否确定保护该客户？") {
                        activity.showLoadingDialog()
                        activity.presenter.protectClient()
                    }.show()
                }
                "更多" -> {
                    // When uselessbtn_disable is true, hasUselessPosition becomes the index of the
                    // first "异议名单申报" in the menu; otherwise it stays -1. For example, the menu
                    // ["跟进反馈","异议名单申报"] gives 1.
                    var hasUselessPosition = -1
                    val more =
                        activity.findViewById<RecruitInfoBottomView>(R.id.llRecruitCardView).mMoreFun
                    if (activity.presenter.getEntity()?.uselessbtn_disable == true) {
                        more.forEachIndexed { index, fr ->
                            if (fr == "异议名单申报" && hasUselessPosition == -1) hasUselessPosition = index
                        }
                    }
                    val morePop = MorePopup(activity.context, more, hasUselessPosition)
                    morePop.setOffsetX(view.measuredWidth / 2)
                    // The popup is centred horizontally on the tapped view and lifted by (items ×
                    // 60 + 50) dp. For example, 3 items lift it 230 dp above the view.
                    morePop.setOffsetY(-DensityUtils.dipToPx(morePop.getItemCount() * 60 + 50))
                    morePop.showPopupWindow(view)
                    morePop.setOnItemClickListener(
                        MorePopItemListener(
                            this,
                            morePop,
                            view
                        )
                    )
                }
                "立即采集" -> {
                    activity.confirmPopWindow.show()
                }
            }
        }

        /**
         * The popup is dismissed first, and then the chosen label is sent back through onViewClick
         * with the original anchor view. This makes menu items behave exactly like the bottom-bar
         * buttons with the same labels.
         */
        private inner class MorePopItemListener(
            private val callback: ItemClickCallback,
            private val popup: MorePopup,
            private val view: View
        ) : MorePopup.MoreItemClickListener {
            override fun onItemClick(str: String, position: Int) {
                popup.dismiss()
                callback.onViewClick(str, view)
            }

        }
    }
}
