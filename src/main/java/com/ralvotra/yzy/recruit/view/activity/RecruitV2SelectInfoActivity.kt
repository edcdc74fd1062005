/*
 * Shows one recruit agent record that RecruitDetailPresenter loads and then reports back through
 * initDetail or showMessage. initViews chooses between a two-tab pager and a single requirement
 * fragment based on the presenter's status, starts the load and wires up the confirm popup, the
 * feedback dialog and the click callbacks. initDetail fills the views from presenter.getEntity(),
 * posts the entity on RxBus, and builds the v2 or v1 bottom buttons depending on
 * isRecruitNewVersion(). The RxBus "rx_recruit_refresh" observable, the EventBus registration and
 * a one-shot clipboard listener are all released in onDestroy.
 */
package com.ralvotra.yzy.recruit.view.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.support.v4.app.Fragment
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.listener.OnRequestCallback
import com.ralvotra.yzy.customer.view.widget.TipsPopup
import com.ralvotra.yzy.recruit.present.RecruitDetailPresenter
import com.ralvotra.yzy.callback2.isRecruitNewVersion
import com.ralvotra.yzy.recruit.client.RecruitFeedbackFragment
import com.ralvotra.yzy.recruit.client.RecruitRequirementFragment
import com.ralvotra.yzy.recruit.view.widget.RecruitCollectDialog
import com.ralvotra.yzy.recruit.view.widget.RecruitFeedBackDialog
import com.selrelor.lib.base.JmFragmentPagerAdapter
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.preferences.PreferenceStore
import com.selrelor.lib.date2.DateUtils
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.util.system.SystemUtil
import io.reactivex.Observable
import kotlinx.android.synthetic.main.recruit_info_v2_activity.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class RecruitV2SelectInfoActivity : CustomBaseActivity<RecruitDetailPresenter>(), RecruitDetailPresenter.DetailView {
    private lateinit var pagerAdapter: JmFragmentPagerAdapter
    private var collectNotice: RecruitCollectDialog? = null
    lateinit var feedBackDialog: RecruitFeedBackDialog
    lateinit var confirmPopWindow: ConfirmPopup
    private lateinit var requirementFragment: RecruitRequirementFragment
    private var feedbackFragment: RecruitFeedbackFragment? = null
    private var tipsMessagePop: TipsPopup? = null
    /**
     * Registered when the activity object is constructed, so the subscription exists before any
     * view is built; onDestroy unregisters it under the same tag.
     */
    private var refuseRefresh: Observable<String> = RxBus.getInstance().register<String>("rx_recruit_refresh")
    private var fragmentList: MutableList<Fragment> = ArrayList()
    private var titleList: MutableList<String> = ArrayList()

    override fun getContentLayoutId(): Int {
        return R.layout.recruit_info_v2_activity
    }

    override fun applyImmersiveStatusBar() {
        // Binds this activity as the presenter's DetailView, which later receives initDetail and
        // showMessage.
        presenter.attachView(this)
    }

    override fun createPresenter(): RecruitDetailPresenter {
        return RecruitDetailPresenter()
    }

    /**
     * Builds the two-tab layout: requirement details first, follow-up feedback second. An
     * offscreen limit of 2 keeps both pages alive while the user switches tabs, and the titles
     * line up by index with fragmentList.
     */
    private fun initPager() {
        requirementFragment = RecruitRequirementFragment.newInstance(true)
        feedbackFragment = RecruitFeedbackFragment()
        fragmentList.add(requirementFragment)
        // feedbackFragment is assigned two lines above, so the non-null assertion holds here.
        fragmentList.add(feedbackFragment!!)
        titleList.add("详情信息")
        titleList.add("跟进反馈")
        pagerAdapter = JmFragmentPagerAdapter(supportFragmentManager, fragmentList, titleList)
        viewpager.adapter = pagerAdapter
        viewpager.setOffscreenPageLimit(2)
        tabs.setupWithViewPager(viewpager)
        viewpager.currentItem = 0
    }

    override fun initViews() {
        EventBus.getDefault().register(this)
        // Only status "1" gets the tabbed pager; any other value gets a lone requirement fragment
        // in flOlderProxy, created with the no-arg constructor instead of newInstance(true).
        if (presenter.getStatus() == "1") {
            initPager()
        } else {
            requirementFragment = RecruitRequirementFragment()
            val trans = supportFragmentManager.beginTransaction()
            trans.add(R.id.flOlderProxy, requirementFragment).commit()
        }
        // The loading overlay stays up until initDetail hides it after the presenter delivers
        // data.
        loadingView.visibility = View.VISIBLE
        presenter.loadDetail()
        // Confirming this popup goes to showCollectNotice, which either shows the collect dialog
        // first or submits the choice straight away.
        confirmPopWindow = ConfirmPopup(context, "是否确定采集") { showCollectNotice() }
        feedBackDialog = RecruitFeedBackDialog(context)
        feedBackDialog.viewClickCallback = itemClickCallback
        // The loading dialog wraps each feedback request; success only dismisses it, while an
        // error toasts the message before dismissing.
        feedBackDialog.requestCallback = object : OnRequestCallback<String> {
            override fun onStart() {
                showLoadingDialog()
            }

            override fun onSuccess(t: String) {
                dismissLoadingDialog()
            }

            override fun onError(error: String) {
                showCustomToast(error)
                dismissLoadingDialog()
            }
        }
        // Making the description selectable lets a long press start a copy, which the long-click
        // listener in setOnClinck pairs with the clipboard hook.
        tvRecruitDes.setTextIsSelectable(true)
        setOnClinck()
    }

    @Subscriber(tag = "msg_not_frist")
    fun refreshDetail(code: Int) {
        // Any event with this tag resets the presenter's first-load flag to false; the code
        // argument is not used.
        presenter.setNotFirst(false)
    }

    private fun setOnClinck() {
        llRecruitCardView.itemClickCallback = itemClickCallback
        tvRecruitDes.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                // Registers only when both fields are null, so repeated long presses do not stack
                // listeners. Returning false leaves the default long-press text selection running.
                if (clipboardManager == null && clipChangedListener == null)
                    registerClipEvents()
                return false
            }
        })
        // For "rx_recruit_refuse", the new version with a recommend type containing "精准推荐"
        // advances to the next record instead of closing; every other case finishes the activity.
        // "msg_not_frist" is received but does nothing.
        refuseRefresh.subscribe { s ->
            when (s) {
                "rx_recruit_refuse" -> {
                    if (isRecruitNewVersion()) {
                        if (presenter.getRecommendType().contains("精准推荐"))
                            presenter.nextRecruit()
                        else
                            finish()
                    } else
                        finish()
                }

                "msg_not_frist" -> {

                }
            }
        }
    }

    private var clipboardManager: ClipboardManager? = null
    private var clipChangedListener: ClipboardManager.OnPrimaryClipChangedListener? = null
    /**
     * Hooks the next clipboard change: once a clip with at least one item appears, its first
     * item's text is rewritten with a fixed prefix line. The listener then removes itself and
     * clears both fields, so it handles a single copy and a later long press can register again.
     */
    private fun registerClipEvents() {
        clipboardManager = getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipChangedListener = object : ClipboardManager.OnPrimaryClipChangedListener {
            override fun onPrimaryClipChanged() {
                // A clip change can arrive after the fields were cleared, or with no primary clip;
                // both cases return early.
                if (clipboardManager == null || !clipboardManager!!.hasPrimaryClip())
                    return
                val primaryClip = clipboardManager!!.primaryClip
                if (primaryClip.itemCount > 0) {
                    // 框里的内容就是从粘贴板得到的数据
                    val item =clipboardManager!!
                            .primaryClip
                            .getItemAt(0)

                    val cont = item.text
                    // Setting the primary clip is itself a clipboard change, so the listener and
                    // fields are cleared right after to end the hook.
                    clipboardManager!!.primaryClip = ClipData.newPlainText("yzy", "易招赢\n$cont")
                    if (clipboardManager != null && clipChangedListener != null)
                        clipboardManager?.removePrimaryClipChangedListener(clipChangedListener)
                    clipboardManager = null
                    clipChangedListener = null
                }
            }
        }
        clipboardManager?.addPrimaryClipChangedListener(clipChangedListener)

    }

    override fun shouldUseImmersiveStatusBar(): Boolean {
        return true
    }

    override fun isTitleBarHidden(titleBar: TitleBar): Boolean {
        // The title is the "title" intent extra followed by a fixed suffix. Returning false keeps
        // the title bar visible.
        titleBar.setTitleText(intent.getStringExtra("title") + ".代理商详情")
        if (isRecruitNewVersion()) {
            titleBar.rightImage.visibility = View.VISIBLE
            titleBar.rightImage.setImageResource(R.drawable.icon_loudou)
            titleBar.rightView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A new TipsPopup is created on each tap, and only when the presenter has a
                    // valid tips message; otherwise the tap does nothing.
                    if (presenter.getTipsMessage().isValid()) {
                        tipsMessagePop = TipsPopup(context)
                        tipsMessagePop?.setMessage(presenter.getTipsMessage())
                        tipsMessagePop?.showWithOffset(titleBar.getRightImage(), 0, 0)
                    }
                }
            })
        }
        return false
    }

    /**
     * Called by the presenter once the detail has loaded. When next is true, the body slides in
     * with the open animation. The bottom card is emptied before it is rebuilt for the v2 or v1
     * flow.
     */
    override fun initDetail(next: Boolean) {
        dismissLoadingDialog()
        loadingView.visibility = View.GONE
        if (next)
            startOpenInfoAnim()
        llRecruitCardView.goneAll()
        // clientInfo is bound even when the entity is null; every other field is filled only
        // inside the null check below.
        clientInfo.bindListEntity(presenter.getEntity(), true, -1)
        if (presenter.getEntity() != null) {
            tvRecruitDes.text = presenter.getEntity()?.des
            tvAgenttype.text = presenter.getEntity()?.agenttype
            tvAgentTypedes.text = presenter.getEntity()?.agenttypedes
            if (presenter.getEntity()?.protectionfirst.isValid()) {
                llDetailProtect.visibility = View.VISIBLE
                tvDetailTime.text = "保护到期时间:${presenter.getEntity()?.protectionfirst}"
                tvDetailCount.text = "该代理商已保护次数：${presenter.getEntity()?.protectioncount}"
            } else
                llDetailProtect.visibility = View.GONE
            if (presenter.getEntity()?.uptime.isValid())
                clientInfo.setTvTopTime("${DateUtils.formatSlashDateTime(presenter.getEntity()?.uptime)}  上放")
            // hasNext requires both a nextagentmodel and a "精准推荐" recommend type. It is written
            // onto the entity before the RxBus post, so subscribers see the flag.
            val hasnext = presenter.getEntity()?.nextagentmodel != null && presenter.getRecommendType().contains("精准推荐")
            presenter.getEntity()?.hasNext = hasnext
            android.util.Log.e("fr","post")
            RxBus.getInstance().post("rx_recruit_resetinfo", presenter.getEntity()!!)
            if (isRecruitNewVersion()) {
                RxBus.getInstance().post("rx_chat_msg", presenter.getChatData())
                feedBackDialog.btnsUrlmap = presenter.getBtnUrlMap()
                llCollectTime.visibility = View.GONE
                // The next-record button also depends on isNextAgentAllowed(), so a record can
                // have a next agent and still hide the button.
                llRecruitCardView.showV2ChooseBottom(presenter.getEntity()?.buttons, presenter.getEntity()?.hasyuyue, hasnext && presenter.isNextAgentAllowed(), true, presenter.getEntity()?.uselessbtn_disable)
            } else {
                // Passed as 1 when protectionfirst is valid and 0 otherwise, matching the
                // llDetailProtect visibility set above.
                val hasProtectionTxt = if (presenter.getEntity()?.protectionfirst.isValid()) 1 else 0
                llRecruitCardView.showV1ChooseBottom(presenter.getEntity()?.haschoose, presenter.getEntity()?.mobile, presenter.getEntity()?.hasnotchoose, presenter.getEntity()?.hasprotection, hasProtectionTxt)
                // The checks run in priority order. An already chosen record hides the collect
                // time and the timer. Otherwise an expiredtime of 0 hides only the time row.
                // Otherwise a countdown at or below zero hides all bottom buttons.
                if (presenter.getEntity()!=null&&presenter.getEntity()!!.haschoose) {
                    llCollectTime.visibility = View.GONE
                    clientInfo.hideTimer()
                } else if (presenter.getEntity()!=null&&presenter.getEntity()!!.expiredtime == 0L) {
                    ivRecruitDetailTime.visibility = View.GONE
                    tvRecruitDetailTime.visibility = View.GONE
                } else if (presenter.getCountdownSeconds() <= 0) {
                    llRecruitCardView.goneAll()
                }
            }
        }
    }

    override fun showMessage(message: String) {
        dismissLoadingDialog()
        showShortToast(message)
    }

    /**
     * Initialized with the activity's fields, so it is already set when initViews hands it to the
     * feedback dialog and setOnClinck hands it to the card view.
     */
    private var itemClickCallback = RecruitV2SelectInfoActivityItemClickCallback(this)

    /**
     * The body becomes visible only when the animation actually starts, and the animation is
     * cleared at the end so the final layout stays in place.
     */
    private fun startOpenInfoAnim() {
        val animation = AnimationUtils.loadAnimation(context, R.anim.recruit_anim_open)
        animation.repeatCount = 0
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                llRecruitV2Body.clearAnimation()
            }

            override fun onAnimationStart(animation: Animation?) {
                llRecruitV2Body.visibility = View.VISIBLE
            }

        })
        llRecruitV2Body.startAnimation(animation)
    }

    fun startHideInfoAnim() {
        // Any running animation, such as the open animation, is cleared first. The body is set to
        // GONE only when the hide animation ends, so it stays visible while sliding out.
        llRecruitV2Body.clearAnimation()
        val animation = AnimationUtils.loadAnimation(context, R.anim.recruit_anim_in)
        animation.repeatCount = 0
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                llRecruitV2Body.visibility = View.GONE
                llRecruitV2Body.clearAnimation()
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })
        llRecruitV2Body.startAnimation(animation)
    }

    private fun showCollectNotice() {
        // The notice appears only when the user has not opted out (isShowCollect false) and the
        // presenter asks for it; otherwise the choice is submitted at once. The dialog is created
        // once and reused: if it is already showing it is dismissed, then its text is refreshed
        // and it is shown again.
        if (!PreferenceStore.getInstance().isShowCollect && presenter.needCollectNotice()) {

            if (collectNotice != null) {
                if (collectNotice!!.isShowing()) {
                    collectNotice!!.dismiss()
                }
            } else {
                collectNotice = RecruitCollectDialog(this)
                collectNotice?.setListener(object : RecruitCollectDialog.CollectNoticeListener {
                    override fun onConfirm(dontShowAgain: Boolean) {
                        // Saves the checkbox state as the opt-out flag, then submits. Cancel
                        // leaves the state unchanged.
                        PreferenceStore.getInstance().isShowCollect = dontShowAgain
                        presenter.submitChoice()
                    }

                    override fun onCancel() {

                    }
                })
            }
            collectNotice?.setNoticeText(presenter.getCollectNoticeText())
            collectNotice?.show()
        } else
            presenter.submitChoice()
    }

    fun callClient() {
        // Dials only when the entity has a valid mobile number; a null entity or an invalid number
        // does nothing.
        if (presenter.getEntity()?.mobile.isValid())
            SystemUtil.call(this, presenter.getEntity()?.mobile)
    }

    fun showQuotaTip() {
        // Shown when the agent's collect quota is full; confirming calls submitCollect with true,
        // and cancelling does nothing.
        val confirmPopwindow = ConfirmPopup(context, "代理商被采集量达到上限", "预约后进入“预约库”，代理商可采集后系统会自动采集该代理商", object : ConfirmPopup.ConfirmListener {
            override fun onConfirm() {
                presenter.submitCollect(true)
            }

            override fun onCancel() {
            }
        })
        confirmPopwindow.show()
    }

    override fun onDestroy() {
        // Removes the clipboard hook if a long press registered it and no copy has happened since.
        // EventBus and the RxBus subscription are released after the base teardown, and the
        // fragment list is emptied.
        if (clipboardManager != null && clipChangedListener != null)
            clipboardManager?.removePrimaryClipChangedListener(clipChangedListener)
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        fragmentList.clear()
        RxBus.getInstance().unregister("rx_recruit_refresh", refuseRefresh)
    }
}
