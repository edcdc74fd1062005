/*
 * Shows the customer-management home screen: a list of entries from the presenter, where each
 * click is routed by a string key to an activity, a permission check or a presenter request. Data
 * reloads through presenter.loadData() on the first event, on every resume, on the error view's
 * retry click, and whenever an Int is posted on the RxBus channel registered under TAG.
 * initViewData and showError take the content view out of its loading state. A delayed
 * contacts-permission check stores its result in mailListPower and is cancelled when the view is
 * destroyed.
 */
package com.ralvotra.yzy.customer.view.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.application.BaseApp
import com.ralvotra.yzy.app.utils.UmengUtils
import com.ralvotra.yzy.app.view.fragment.BaseLazyFragment
import com.ralvotra.yzy.app.view.widget.camera.CameraActivity
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.companysea.nav.openCompanySeaList
import com.ralvotra.yzy.customer.adapter.CustomMainAdapter
import com.ralvotra.yzy.customer.presenter.CustomMainPresenter
import com.ralvotra.yzy.customer.sort.HelpCenterCallback
import com.ralvotra.yzy.customer.sort.getHelpCenterData
import com.ralvotra.yzy.customer.sort.startUserHelper
import com.ralvotra.yzy.customer.utils.startCustomerList
import com.ralvotra.yzy.customer.view.activity.CustomerAddHandActicity
import com.ralvotra.yzy.customer.view.activity.CustomerSourceSelectActivity
import com.ralvotra.yzy.callback2.startRecruitNote
import com.ralvotra.yzy.unionwater.view.activity.UnionWaterActivity
import com.ralvotra.yzy.usercenter.model.entity.HelpEntity
import com.selrelor.lib.util.permission.PermissionAction
import com.selrelor.lib.util.permission.PermissionHelp
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.analytics.JmClickAgent
import com.selrelor.mvp.widget.click.ClickThrottleListener

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.custom_main_fragment.*

class CustomerMainFragment : BaseLazyFragment<CustomMainPresenter>() {

    private lateinit var mainListAdapter: CustomMainAdapter
    // Registered when the fragment is constructed, so the Observable exists before onCreated
    // subscribes to it. onDestroy passes this same instance to unregister.
    private var refresh: Observable<Int> = RxBus.getInstance().register<Int>(TAG)
    // Written only from the asynchronous permission callbacks in openMailPower.
    private var mailListPower: Boolean = false
    private lateinit var permissionHelp: PermissionHelp
    // Kept as a field so that the same Runnable instance can be both posted and removed.
    private val mailPowerCheck: Runnable = object : Runnable {
        override fun run() {
            openMailPower()
        }
    }


    @SuppressLint("CheckResult")
    override fun initEvent() {
        contentView.showLoading()
        onRefresh()
        // Runs the contacts-permission check 10000 ms after the first event, through the view's
        // handler.
        contentView.postDelayed(mailPowerCheck, 10000)
    }

    companion object {
        const val TAG = "CustomerFragment"
    }

    fun initViewData() {
        // Redraws every row, then swaps the loading view for the content.
        mainListAdapter.notifyDataSetChanged()
        contentView.showContent()
    }

    //刷新页面数据
    fun onRefresh() {
        presenter.loadData()
    }


    override fun onDestroyView() {
        // The view is still attached here, so its handler still holds the pending check.
        contentView?.removeCallbacks(mailPowerCheck)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the bus registration made at construction, so refresh events for TAG stop
        // reaching this fragment.
        RxBus.getInstance().unregister(TAG, refresh)
    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the fragment returns to the foreground.
        onRefresh()
    }

    override fun onCreated() {
        super.onCreated()
        // Each Int posted under TAG triggers a reload; the posted value itself is ignored.
        refresh.subscribe(Consumer {
            onRefresh()
        })
        val manager = LinearLayoutManager(context)
        customMainListView.layoutManager = manager
        val list = presenter.getMainList()
        // The lambda receives the clicked row's key. Any key not matched below falls to the else
        // branch and is passed on as the customer-list argument.
        mainListAdapter = CustomMainAdapter(list) {
            when (it) {
                "key_add_maillist" -> openMailList()
                "key_add_header" -> {
                    context?.let {
                        UmengUtils.trackEvent(it, "Customer4")
                    }
                    val intent = Intent(context, CustomerAddHandActicity::class.java)
                    startActivity(intent)
                }
                "key_union_worter" -> {
                    openUnionWater()
                }
                "key_yzy_service" -> {
                    JmClickAgent.save("6")
                    presenter.requestService()
                }
                "key_open_company" -> {
                    context?.let { it.openCompanySeaList() }
                }
                "key_card_io" -> {
                    // Builds a fresh PermissionHelp rather than using the field. The camera screen
                    // opens only when permission is granted; a denial does nothing.
                    with(PermissionHelp(BaseApp.getInstence().appContext)) {
                        checkCameraPermission(object : PermissionAction {
                            override fun onSuccess(permissions: List<String>) {
                                JmClickAgent.save("27")
                                startActivity(Intent(context, CameraActivity::class.java))
                            }

                            override fun onFail(permissions: List<String>) {

                            }
                        })
                    }
                }
                else -> {
                    openCustomerList(it)
                }
            }
        }
        customMainListView.adapter = mainListAdapter
        // Assigned here, so openMailList and the delayed openMailPower both depend on onCreated
        // having already run.
        permissionHelp = PermissionHelp(BaseApp.getInstence().appContext)
        // A retry click on the no-network or error state shows loading again and reloads.
        contentView.CheckStatueNoWorkOrContent(object : ClickThrottleListener() {
            override fun onSingleClick(v: View) {
                contentView.showLoading()
                onRefresh()
            }
        })
        customTitle.setTitleText("客户管理", "帮助")
        customTitle.tvCommonRightTitle.setOnClickListener {
            // Fetches help-center data first. On success it opens the helper screen only while a
            // context exists; on error it shows the message as a toast.
            getHelpCenterData(object : HelpCenterCallback {
                override fun onSuccess(entity: HelpEntity) {
                    context?.run {
                        startUserHelper()
                    }
                }

                override fun onError(msg: String) {
                    showShortToast(msg)
                }

            })
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.custom_main_fragment
    }

    override fun createPresenter(): CustomMainPresenter {
        return CustomMainPresenter()
    }

    override fun attachView() {
        presenter.attachView(this)
    }

    private fun openCustomerList(value: String) {
        // Opens the customer list for the clicked key.
        startCustomerList(context, value, "0")
    }

    private fun openMailList() {
        context?.let {
            // On denial, a popup offers to retry; confirming calls openMailPower, which only
            // re-checks and records the result. On grant, the contact-source selection screen
            // opens.
            permissionHelp.checkContactsPermission(object : PermissionAction {
                override fun onFail(permissions: List<String>) {
                    ConfirmPopup(it, "检测到通讯录权限未打开,是否重新打开?") {
                        openMailPower()
                    }.showPopup()
                }

                override fun onSuccess(permissions: List<String>) {
                    UmengUtils.trackEvent(it, "Customer3")
                    startActivity(Intent(context, CustomerSourceSelectActivity::class.java))

                }
            })
        }
    }

    //判断是否有通讯录权限
    private fun openMailPower() {
        // The result arrives through the callback, so mailListPower reflects the most recent check
        // rather than the current state.
        permissionHelp.checkContactsPermission(object : PermissionAction {
            override fun onFail(permissions: List<String>) {
                mailListPower = false
            }

            override fun onSuccess(permissions: List<String>) {
                mailListPower = true
            }
        })
    }


    /**
     * 打开招聘页面
     */
    fun openRecruit(isNote: Int) {
        // Starts the recruit screen only when the fragment has a context; otherwise nothing
        // happens.
        context?.run {
            startRecruitNote(isNote)
        }
    }

    private fun openUnionWater() {
        val intent = Intent(context, UnionWaterActivity::class.java)
        // Passes the presenter's union type under the "uniontype" extra.
        intent.putExtra("uniontype", presenter.getUnionType())
        startActivity(intent)
    }

    override fun showError(msg: String?) {
        // Replaces the content with the message; msg may be null.
        contentView.showByMessage(msg)
    }
}
