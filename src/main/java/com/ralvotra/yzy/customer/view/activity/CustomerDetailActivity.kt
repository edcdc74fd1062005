/*
 * Shows one customer's details in a header, a tabbed pager of fragments and a bottom action bar.
 * initEvent registers the RxBus listeners, shows the loading view and asks the presenter for the
 * detail. initNetworkUI then takes the loaded ClientEntity, builds the pager from
 * presenter.mTitleList, fills the header and posts parts of the entity to fragment topics.
 * Bottom-bar buttons and "更多" popup items both go through onBottomClick by label text.
 * currnentItem keeps the pager and the custom tab views in step, and onDestroy unregisters the
 * same three topics that are registered on creation and in initEvent.
 */
package com.ralvotra.yzy.customer.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.listence.OnViewBtnClickCallback
import com.ralvotra.yzy.app.utils.ActivityLauncher
import com.ralvotra.yzy.app.utils.PrefsHelper
import com.ralvotra.yzy.app.utils.UmengUtils
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.adapter.FragmentTitleAdapter
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.company.select.startPassegerSelect
import com.ralvotra.yzy.customer.addFollowupLog.AddFollowUpLogActivity
import com.ralvotra.yzy.customer.entity.ClientEntity
import com.ralvotra.yzy.customer.entity.Fankuilist
import com.ralvotra.yzy.customer.presenter.CustomerDetailPresenter
import com.ralvotra.yzy.customer.utils.LoadingCallback
import com.ralvotra.yzy.customer.utils.checkAuto
import com.ralvotra.yzy.customer.utils.startCustomSelectFollow
import com.ralvotra.yzy.customer.utils.startEditAgentRequire
import com.ralvotra.yzy.customer.view.fragment.CustomDetailProxyFragment
import com.ralvotra.yzy.customer.view.fragment.CustomerDetailContactsFragment
import com.ralvotra.yzy.customer.view.fragment.CustomerFollowUpLogFragment
import com.ralvotra.yzy.customer.view.widget.SeaDialogPop
import com.ralvotra.yzy.customer.view.widget.ArrowTipsPopup
import com.ralvotra.yzy.customer.view.widget.MorePopup
import com.ralvotra.yzy.receiver.callLog.CallLog as CallLogManager
import com.ralvotra.yzy.recruit.client.RecruitFeedbackFragment
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.view.ext.getColor
import com.selrelor.lib.f.text.isUnset
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.analytics.JmClickAgent
import com.selrelor.mvp.widget.xtablayout.XTabLayout

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.customer_detail_activity_layout.*

class CustomerDetailActivity : CustomBaseActivity<CustomerDetailPresenter>() {

    // Registered when the activity object is built, under "rx_custom_open_view"; its subscriber in
    // initEvent moves the pager to the last tab.
    private val openView: Observable<String> = RxBus.getInstance().register<String>("rx_custom_open_view")
    // Registered under TAG in initEvent and read in onDestroy, so initEvent must have run before
    // onDestroy touches this lateinit field.
    private lateinit var refresh: Observable<String>
    // Any non-null value posted on "CustomSelectFollowActivity" makes this screen finish through
    // gobackCustomManager.
    private lateinit var genjinObservable: Observable<String>
    private var custonmDetailFolLogFragment: CustomerFollowUpLogFragment? = null
    private var contactsFragment: CustomerDetailContactsFragment? = null
    private val fragmentList = mutableListOf<Fragment>()
    // Index of the selected page, written by onPageSelected and reused by initFragmentPager, so
    // rebuilding the pager keeps the tab the user was on.
    private var currnentItem = 0
    // Built in initEvent; the icon click listener set in getTabView shows it, so tabs must not be
    // clicked before initEvent.
    private lateinit var pop: ArrowTipsPopup
    private var morePopWindow: MorePopup? = null
    private var seaNoticeDialog: SeaDialogPop? = null
    // Dispatches on the button's label; labels not listed do nothing. initPop also calls it with a
    // popup item's value and a new, unattached View.
    private val onBottomClick = object : OnViewBtnClickCallback<String> {
        override fun onClick(data: String, v: View) {
            when (data) {
                "指派跟进人" -> {
                    UmengUtils.trackEvent(context, "Customer28")
                    // Passes the presenter's index and client_id as strings, with TYPE_ASSIGN
                    // selecting the assign mode.
                    startCustomSelectFollow(context, presenter.index.toString(), presenter.client_id.toString(), CustomSelectFollowActivity.TYPE_ASSIGN, null)
                }
                "编辑代理需求" -> {
                    UmengUtils.trackEvent(context, "Customer31")
                    startEditAgentRequire(this@CustomerDetailActivity, presenter.client_id, presenter.infoResponse)
                }
                "新建联系人" -> {
                    UmengUtils.trackEvent(context, "Customer29")
                    val intent = Intent()
                    intent.setClass(this@CustomerDetailActivity, AddContactsActivity::class.java)
                    intent.putExtra("title", "新增联系人")
                    // The client_id extra is added only once the entity is loaded; before that the
                    // add screen receives no id.
                    if (presenter.entity != null)
                        intent.putExtra("client_id", presenter.entity?.itemid)
                    startActivity(intent)
                }
                "易招赢反馈" -> {
                    // The LoadingCallback lets checkAuto show and hide this activity's loading
                    // dialog while it works.
                    checkAuto(presenter.entity, context, object : LoadingCallback {
                        override fun setLoading(show: Boolean) {
                            if (show) showLoadingDialog() else dismissLoadingDialog()
                        }

                    })
                }
                "更多" -> initPop(v)
                "移入公海" -> {
                    // moveToSea runs only after the user confirms; showSeaNotice reaches the same
                    // call through a different popup.
                    ConfirmPopup(context, "您确定将该客户移入企业公海吗？") {
                        presenter.moveToSea()
                    }.showPopup()
                }
                "联系客户" -> startCall()
                "新建日志" -> {
                    UmengUtils.trackEvent(context, "Customer26")
                    startActivity(Intent(this@CustomerDetailActivity, AddFollowUpLogActivity::class.java).apply {
                        putExtra("title", "新增跟进日志")
                        putExtra("isAdd", true)
                        putExtra("entity", presenter.entity)
                    })
                }
                "修改来源" -> {
                    // presenter.source was stored by loadDetail, so this hands the selector the
                    // source currently shown.
                    context.startPassegerSelect(presenter.client_id.toString(), presenter.source)
                }
                "立即领取" -> presenter.seaSave()
            }
        }

    }


    // Builds one fragment per title in presenter.mTitleList. Titles not matched add nothing, and
    // "易招赢客服" adds nothing while the entity is null, so fragmentList can be shorter than the title
    // list given to the adapter.
    private fun initFragmentPager() {
        // Cleared so that another call does not append to fragments from an earlier build.
        fragmentList.clear()
        presenter.mTitleList.forEach {
            when (it) {
                "联系人" -> {
                    // Settings are set on the fragment classes before newInstance rather than
                    // passed as arguments, so they must be assigned first.
                    CustomerDetailContactsFragment.approvalMode = presenter.from
                    contactsFragment = CustomerDetailContactsFragment.newInstance()
                    fragmentList.add(contactsFragment!!)
                }
                "代理需求" -> fragmentList.add(CustomDetailProxyFragment.newInstance())
                "跟进日志" -> {
                    CustomerFollowUpLogFragment.from = presenter.from
                    CustomerFollowUpLogFragment.gonghaibtn = presenter.gonghaibtn
                    fragmentList.add(CustomerFollowUpLogFragment.newInstance())
                }
                "易招赢客服" -> {
                    val entity = presenter.entity
                    if (entity != null) {
                        fragmentList.add(RecruitFeedbackFragment.newInstance(Fankuilist(entity.yizhaoyingid,
                                entity.yizhaoyingcompanyid, entity.yizhaoyingtimestamp,
                                entity.yizhaoyingtoken)))
                    }
                }
            }
        }

        val customFragmentTitleAdapter = FragmentTitleAdapter(supportFragmentManager, fragmentList, presenter.mTitleList)
        customerFragmentViewpager.adapter = customFragmentTitleAdapter
        customerFragmentViewpager.currentItem = currnentItem
        // Removing old listeners keeps repeated builds from stacking several onPageSelected
        // handlers.
        customerFragmentViewpager.clearOnPageChangeListeners()
        customerFragmentViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                currnentItem = position
                selectTab(tabs, currnentItem)
                // Only the first three positions send a tracking event; later tabs send none.
                when (position) {
                    0 -> UmengUtils.trackEvent(context, "Customer23")
                    1 -> UmengUtils.trackEvent(context, "Customer24")
                    2 -> UmengUtils.trackEvent(context, "Customer25")
                }
            }
        })
        // setupWithViewPager creates the tabs from the adapter, so the custom tab views must be
        // set after it, which initTabs does next.
        tabs.setupWithViewPager(customerFragmentViewpager)
        initTabs(tabs, currnentItem)
        // Setting the limit to the page count keeps every page's fragment created instead of only
        // the neighbours of the current one.
        customerFragmentViewpager.offscreenPageLimit = fragmentList.size
    }

    private fun initPager() {
        // Jumps to the last tab only when location is positive and there are more than three
        // titles; e.g. four titles give currnentItem = 3. Otherwise the previous value is kept.
        if (presenter.location > 0 && presenter.mTitleList.size > 3)
            currnentItem = presenter.mTitleList.size - 1//获取要显示的视图组
        initFragmentPager()
    }

    private fun startCall() {
        // With no phone number the user gets a toast and no call is placed.
        if (presenter.phoneNunmber.isUnset()) {
            showShortToast("获取客户手机号码失败")
        } else {
            UmengUtils.trackEvent(context, "Customer27")
            // The entity is saved as JSON under "ClientValue" before the call starts.
            PrefsHelper.getInstance().putString("ClientValue", JsonUtil.toJson(presenter.entity))
            CallLogManager.call(context, presenter.client_id, presenter.phoneNunmber)
        }
    }

    override fun attachView() = presenter.attachView(this)

    fun gobackCustomManager() {
            finish()
    }

    // Exceptions from hiding the view or stopping the spinner are caught and printed, so the
    // success and error paths keep going.
    fun removeLoading() {
        try {
            loadingView.visibility = View.GONE
            loadImageAnim.stopSpinning()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showLoading() {
        // Visibility is set outside the try, so the view still appears if only the spinner fails.
        loadingView.visibility = View.VISIBLE
        try {
            loadImageAnim.spin()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 移入公海
     */
    fun showSeaNotice() {
        // The popup and its click listener are created once; later calls show the same instance
        // again.
        if (seaNoticeDialog == null) {
            seaNoticeDialog = SeaDialogPop(this)
            seaNoticeDialog?.getClickToDismissView()?.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The popup is dismissed before moveToSea runs.
                            seaNoticeDialog?.dismiss()
                            presenter.moveToSea()
                        }
                    }
            )
        }
        seaNoticeDialog?.showPopupWindow()
    }


    // Acts as a toggle: a tap while the popup is showing dismisses it, otherwise it opens above
    // the anchor.
    fun initPop(view: View) {
        if (morePopWindow == null) {
            morePopWindow = MorePopup(context, bottomCardView.moreBtnArray)
            morePopWindow?.setOnItemClickListener(object : MorePopup.MoreItemClickListener {
                override fun onItemClick(value: String?, position: Int) {
                    morePopWindow?.dismiss()
                    // The item value is force-unwrapped, so a null value throws here.
                    onBottomClick.onClick(value!!, View(context))
                }
            })

        }

        if (morePopWindow?.isShowing == true) {
            morePopWindow?.dismiss()
        } else {
            // The horizontal offset is half the anchor's measured width.
            morePopWindow?.setOffsetX(view.measuredWidth / 2)
            // Height in dp is itemCount × 60 + 50; e.g. three items give 230 dp, which is
            // converted to px and negated so the popup is moved up by that amount.
            val height = morePopWindow!!.itemCount * 60 + 50
            morePopWindow?.setOffsetY(-DensityUtils.dp2px(height))
            morePopWindow?.showPopupWindow(view)
        }

    }

    override fun onDestroy() {
        // Dismissed before the activity is torn down, so the popup's window is not left attached.
        morePopWindow?.dismiss()
        super.onDestroy()
        RxBus.getInstance().unregister("rx_custom_open_view", openView)
        RxBus.getInstance().unregister(TAG, refresh)
        RxBus.getInstance().unregister("CustomSelectFollowActivity", genjinObservable)

    }

    override fun onResume() {
        super.onResume()
        // When CallLogManager.isShowCall() is true on return to this screen,
        // ActivityLauncher.showCallFeed is opened.
        if (CallLogManager.isShowCall()) ActivityLauncher.showCallFeed(this)
    }

    @SuppressLint("CheckResult")
    override fun initEvent() {
        refresh = RxBus.getInstance().register<String>(TAG)
        // Each refresh event reloads the detail and posts "刷新列表" on the "CustomerDetailPresenter"
        // topic.
        refresh.subscribe(Consumer<String> { presenter.getCustomerDetail(); RxBus.getInstance().post("CustomerDetailPresenter", "刷新列表") })
        genjinObservable = RxBus.getInstance().register<String>("CustomSelectFollowActivity")
        genjinObservable.subscribe(Consumer<String> {
            it?.apply {
                gobackCustomManager()
            }

        })
        openView.subscribe(Consumer<String> {
            // Uses the same more-than-three rule as initPager but ignores location. Setting
            // currentItem fires onPageSelected, which updates currnentItem and the tab colours.
            if (presenter.mTitleList.size > 3)
                customerFragmentViewpager.currentItem = presenter.mTitleList.size - 1
        })
        pop = ArrowTipsPopup(context).apply {
            setMessage("跟进日志新增24小时内可以编辑，超时后不可以编辑")
        }
        // The loading view shown here is hidden by removeLoading in initNetworkUI or in showError.
        showLoading()
        presenter.getCustomerDetail()
        // The click callback is wired here; the buttons themselves are built later by initBtns in
        // initNetworkUI.
        bottomCardView.onBtnClick = onBottomClick
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("客户详情")
        JmClickAgent.save("2")
        return false
    }

    override fun createPresenter() = CustomerDetailPresenter()

    override fun getContentView() = R.layout.customer_detail_activity_layout

    // The pager is built first so contactsFragment exists before setFromApproval is called on it.
    fun initNetworkUI(entity: ClientEntity) {
        initPager()
        removeLoading()
        dismissLoadingDialog()
        loadDetail(entity)

        // contactsFragment stays null when there is no "联系人" title, and the safe call then skips
        // it.
        contactsFragment?.setFromApproval(presenter.from == 1)
        RxBus.getInstance().post("CustonmDetailProxyFragment", entity)
        // Contacts are posted only when the list is non-null and non-empty, while the follow list
        // is posted without a check.
        entity.contactlist.apply {
            if (this != null && size > 0)
                RxBus.getInstance().post("CustonmDetailContactsFragment", entity.contactlist)
        }

        RxBus.getInstance().post("CustonmDetailFolLogFragment", entity.followlist)
        RxBus.getInstance().post("rx_custom_set_client", entity)
        // hasyizhaoying is read through presenter.entity, so it is null when the presenter holds
        // no entity.
        bottomCardView.initBtns(presenter.from, presenter.entity?.hasyizhaoying, presenter.iseditsource, presenter.gonghaibtn)
    }

    private fun loadDetail(entity: ClientEntity) {
        infoDetailView.initArea(entity.areaname)
        infoDetailView.initShop(entity.shop, entity.shop_address, entity.shop_size)
        infoDetailView.initFolInfo(entity.follow_name, entity.addtime)
        // The source is kept for the "修改来源" action.
        presenter.source = entity.source
        // Fills in "男" on the entity itself when sex is unset, so later readers of this entity see
        // the default.
        if (entity.sex.isUnset()) entity.sex = "男"
        infoDetailView.initHeadView(entity.name, entity.follow_laststatus, entity.agent_level, entity.follow_lastlevel, entity.getSource(), false)

        infoDetailView.setPadding(0, 0, 0, DensityUtils.dp2px(10))
    }


    // Highlights the tab at position and resets all others; tabs without a custom view are
    // skipped.
    fun selectTab(tabLayout: XTabLayout, position: Int) {
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            if (tab != null) {
                val customView = tab.customView
                if (customView != null) {
                    val tvTitle = customView.findViewById<TextView>(R.id.tabItemView)
                    val tabIcon = customView.findViewById<ImageView>(R.id.tabCustomIcon)
                    if (i == position) {
                        tvTitle.setTextColor(getColor(customView.context, R.color.main_theme_color))
                        tabIcon.isSelected = true
                    } else {
                        tvTitle.setTextColor(getColor(customView.context, R.color.tv_666666))
                        tabIcon.isSelected = false
                    }

                }
            }
        }
    }

    // Declared inside the activity so the inflated view can read presenter.mTitleList and pop.
    // Only position 0 shows the icon, and tapping it opens the tips popup.
    fun Context.getTabView(position: Int, isSelected: Boolean): View {
        val view = LayoutInflater.from(this).inflate(R.layout.custom_tab_item, null)
        val tvTitle = view.findViewById<TextView>(R.id.tabItemView)
        tvTitle.text = presenter.mTitleList[position]
        if (isSelected) {
            view.findViewById<TextView>(R.id.tabItemView).setTextColor(getColor(view.context, R.color.main_theme_color))
            view.findViewById<ImageView>(R.id.tabCustomIcon).isSelected = true
        } else {
            view.findViewById<TextView>(R.id.tabItemView).setTextColor(getColor(view.context, R.color.tv_666666))
            view.findViewById<ImageView>(R.id.tabCustomIcon).isSelected = false
        }
        if (position == 0)
            view.findViewById<ImageView>(R.id.tabCustomIcon).visibility = View.VISIBLE
        else view.findViewById<ImageView>(R.id.tabCustomIcon).visibility = View.GONE
        view.findViewById<ImageView>(R.id.tabCustomIcon).setOnClickListener {
            pop.showPopupWindow(it)
        }
        return view
    }


    fun initTabs(tabLayout: XTabLayout, selectedPosition: Int) {
        var index = 0
        // The counter walks the titles, and getTabAt returns null where there are fewer tabs than
        // titles, so those titles get no custom view.
        presenter.mTitleList.forEach { _ ->
            val selected = index == selectedPosition
            tabLayout.getTabAt(index)?.setCustomView(tabLayout.context.getTabView(index, selected))
            index++
        }
    }

    // Any error hides both loading indicators, shows the message, then closes the screen.
    override fun showError(errorMsg: String) {
        removeLoading()
        dismissLoadingDialog()
        showShortToast(errorMsg)
        finish()
    }

    companion object {
        /**
         * Also the RxBus topic read by refresh: posting any string to it reloads this screen's
         * detail.
         */
        const val TAG = "CustomerDetailActivity"
    }
}
