/*
 * Builds the user-center tab: a header row of function items, two lists of tappable rows, and a
 * user header with avatar, name, company and unread count. initEvent sizes the title bar for the
 * status bar, subscribes to an RxBus stream registered under TAG that reloads through the
 * presenter, requests permissions, loads data, then builds the header items and click handlers.
 * The public initFunctionUi, initDefult and showContent fill the views from data, and the latter
 * two do nothing unless the fragment is prepared and visible. The isEvent flag, shared by
 * initEvent and onResume, makes the next resume after initEvent skip its delayed refresh.
 * onDestroy unregisters the stream.
 */
package com.ralvotra.yzy.usercenter.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.application.BaseApp
import com.ralvotra.yzy.app.utils.ImageLoadUtils
import com.ralvotra.yzy.app.utils.UmengUtils
import com.ralvotra.yzy.app.view.fragment.BaseLazyFragment
import com.ralvotra.yzy.app.view.widget.CustomRoundImagView
import com.ralvotra.yzy.app.view.widget.MultipleStatusView
import com.ralvotra.yzy.message.startMessageGroup
import com.ralvotra.yzy.usercenter.model.entity.UserCenterFunEntity
import com.ralvotra.yzy.usercenter.model.entity.UserInfo
import com.ralvotra.yzy.usercenter.presenter.UserCenterFragmentPresenter
import com.ralvotra.yzy.customer.sort.startUserCenterInfo
import com.ralvotra.yzy.usercenter.view.widget.TabArrowLayout
import com.ralvotra.yzy.usercenter.view.widget.UserCenterHeaderItemView
import com.selrelor.lib.android.getResDrawable
import com.selrelor.lib.android.setOnClickListence
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.util.permission.PermissionHelp
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.util.system.StatusBarUtils
import com.selrelor.mvp.widget.click.ClickThrottleListener
import io.reactivex.Observable

class UserCenterFragment : BaseLazyFragment<UserCenterFragmentPresenter>(),
    View.OnClickListener {
    /**
     * Set by initEvent and cleared by every onResume, so only the first resume after initEvent
     * skips the delayed refresh.
     */
    private var isEvent = false
    /**
     * Registered when the fragment is constructed, and it reacts only after initEvent subscribes
     * to it.
     */
    private var refresh: Observable<Any> =
        RxBus.getInstance().register(TAG)

    private fun setOnClick() {
        // A click reported by the status view through this listener shows the loading state and
        // asks the presenter to reload.
        view!!.findViewById<MultipleStatusView>(R.id.userCenterMultiple)!!.CheckStatueNoWorkOrContent(
            object : ClickThrottleListener() {
                override fun onSingleClick(v: View) {
                    view!!.findViewById<MultipleStatusView>(R.id.userCenterMultiple)!!.showLoading()
                    presenter.refreshData()
                }
            })

        // onClick handles the ids of these two views.
        setOnClickListence(
            view!!.findViewById<LinearLayout>(R.id.llUserCenterSetting)!!,
            view!!.findViewById<FrameLayout>(R.id.flUserMessage)!!
        )
    }

    override fun getLayoutID(): Int {
        return R.layout.user_center_fragment_layout
    }

    override fun createPresenter(): UserCenterFragmentPresenter {
        return UserCenterFragmentPresenter()
    }

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun onCreated() {
        // initDefult and showContent apply only while the tab is shown, so the first load waits for it.
        setLazyEnabled(true)
    }

    @SuppressLint("CheckResult")
    override fun initEvent() {
        val frameLayout = view!!.findViewById<FrameLayout>(R.id.flUserTitleParent)!!
        // The cast requires the title container's parent to be a LinearLayout, and its height
        // grows by exactly the status bar height.
        val linearLayoutParamsRl = frameLayout.layoutParams
                as LinearLayout.LayoutParams
        linearLayoutParamsRl.height += StatusBarUtils.getStatusBarHeight(context)
        frameLayout.layoutParams = linearLayoutParamsRl
        // Marks that data was just loaded here, so the next onResume does not load it again.
        isEvent = true
        StatusBarUtils.setStatusBarPadding(context, view!!.findViewById(R.id.fl_user_title))
        // Any later RxBus post under TAG reloads the data.
        refresh.subscribe { presenter.refreshData() }
        val context = BaseApp.getInstence().appContext
        PermissionHelp(context).request(
            UserPermissionCallback()
        )
        // Order matters: data first, then the header items, then the clicks. initHeadFunItem
        // appends without clearing, so a second call would duplicate the header row.
        presenter.refreshData()
        initHeadFunItem()
        setOnClick()

    }

    /**
     * Appends one view per header entry to llHeadFun. A weight of 1 on each gives every item an
     * equal share, so four entries get a quarter each.
     */
    fun initHeadFunItem() {
        if (presenter.headFunItems().size > 0) {
            Log.e("user", "3")
            for (entity in presenter.headFunItems()) {
                val headView = UserCenterHeaderItemView(context!!)
                headView.bind(
                    entity.funIcon,
                    entity.funName,
                    entity.funlink,
                    entity.umengPoint
                )
                val param = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1f
                )
                headView.layoutParams = param

                view!!.findViewById<LinearLayout>(R.id.llHeadFun)!!.addView(headView)


            }

        }
    }

    /**
     * Does nothing before the views exist or while the tab is hidden.
     */
    fun showContent() {
        if (isPrepared() && isVisibleToUser()) {
            view!!.findViewById<MultipleStatusView>(R.id.userCenterMultiple)!!.showContent()
        }
    }

    override fun onClick(v: View) {

        // Any other id is ignored.
        when (v.id) {
            R.id.flUserMessage -> {
                // context is null once the fragment is detached, and both tracking and navigation
                // are skipped then.
                context?.let{UmengUtils.trackEvent(it, "Dersonal3")}
                context?.startMessageGroup()
            }
            R.id.llUserCenterSetting ->

                context?.startUserCenterInfo()


        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the same stream instance that the field initializer registered.
        RxBus.getInstance().unregister(TAG, refresh)
    }

    /**
     * A nested class, not inner, so it holds no reference to the fragment. Denial of the requested
     * permissions logs the user out through the app's userInfo, and grants need no action.
     */
    class UserPermissionCallback : com.selrelor.lib.util.permission.PermissionCallback {
        override fun onPermissionsDenied(permissions: List<String>) {
            BaseApp.getInstance().userInfo.outHttpLogin()
        }

        override fun onPermissionsGranted(permissions: List<String>) {

        }
    }

    override fun onResume() {
        super.onResume()
        // Refresh with a delay unless initEvent has just loaded the data
        if (!isEvent) {
            // The Handler binds to the looper of the calling thread, here the main thread, and the
            // reload runs 1000 ms after resume.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    presenter.refreshData()

                }
            }, 1000)
        }
        // Cleared on every resume, so a later resume refreshes again.
        isEvent = false
    }

    override fun showError(msg: String) {
        showShortToast(msg)
    }

    companion object {
        const val TAG = "UserCenterFragment"

        fun newInstance(): UserCenterFragment {
            return UserCenterFragment()
        }
    }


    /**
     * Each container is emptied before it is filled, so repeated calls replace rows instead of
     * stacking them.
     */
    fun initFunctionUi(
        tabTop: MutableList<UserCenterFunEntity>,
        tabBottom: MutableList<UserCenterFunEntity>
    ) {

        view!!.findViewById<LinearLayout>(R.id.llTabTop)!!.removeAllViews()
        val llTabTop = view!!.findViewById<LinearLayout>(R.id.llTabTop)!!
        initChildItem(tabTop, llTabTop)
        view!!.findViewById<LinearLayout>(R.id.llTabBottom)!!.removeAllViews()
        val llTabBottom = view!!.findViewById<LinearLayout>(R.id.llTabBottom)!!
        initChildItem(tabBottom, llTabBottom)

    }

    private fun initChildItem(list: MutableList<UserCenterFunEntity>, group: ViewGroup) {

        // Returns with nothing added when detached or when the list is empty.
        if (context == null || list.size <= 0) {
            return
        }
        // Counts positions so that only the last row hides its arrow. With three entries, only
        // index 2 calls setArrowVisible(false).
        var index = 0
        for (entity in list) {
            val tablayout = TabArrowLayout(context!!)
            tablayout.setLeftDrawable(
                context?.getResDrawable(entity.funIcon))
            tablayout.setTabName(entity.funName)

            tablayout.setRightText(entity.funRightTab)
            tablayout.setShowDot(entity.showDot)
            // An icon id of 0 means there is no right icon, and null clears any earlier one.
            if (entity.funRightIcon != 0) {
                tablayout.setRightIcon(
                    context?.getResDrawable(entity.funRightIcon)
                )
            } else {
                tablayout.setRightIcon(null)
            }
            if (index == list.size - 1) {
                tablayout.setArrowVisible(false)
            }
            tablayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // funlink is the target Activity class.
                    val intent = Intent(context, entity.funlink)
                    if (entity.umengPoint.isValid()) {
                        context?.let { UmengUtils.trackEvent(it, entity.umengPoint) }
                    }
                    // contains matches funName when it is the full label or any part of it, not
                    // just an exact match.
                    if ("企业设置".contains(entity.funName)) {
                        //检查是否活动权限
                        if (presenter.companySettingRight() == 1) {
                            // Only a companySettingRight of 1 opens the screen. Otherwise the
                            // user's norighttip is shown, or a fixed message when there is no user
                            // info or the tip is empty.
                            startActivity(intent)
                        } else if (presenter.userInfo() == null || TextUtils.isEmpty(
                                presenter.userInfo()?.norighttip
                            )
                        ) {
                            showShortToast("未获取相关权限")
                        } else {
                            showShortToast(presenter.userInfo()?.norighttip)
                        }

                    } else if ("意见反馈".contains(entity.funName)) {
                        // Requires presenter.issueTypes() to be an ArrayList, because the cast
                        // fails otherwise. The list is passed under the key issue_types.
                        intent.putExtra("issue_types", presenter.issueTypes() as ArrayList<String>)
                        startActivity(intent)
                    } else {
                        startActivity(intent)
                    }

                }

            })
            // Each row is 55 dp tall, converted to pixels for the screen density.
            val height = DensityUtils.dpToPx(55)
            tablayout.layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height
                )
            group.addView(tablayout)
            index++
        }


    }

    fun initDefult(info: UserInfo?) {
        // Ignored while hidden, not prepared or given null info, and the previous header stays in
        // place then.
        if (isVisibleToUser() && isPrepared() && info != null) {
            ImageLoadUtils.loadAvatar(
                context,
                info.image,
                view!!.findViewById<CustomRoundImagView>(R.id.crvUserHeadview)
            )
            val tvUserNamePost = view!!.findViewById<TextView>(R.id.tvUserNamePost)!!
            // A name X and post Y show as X, two tabs, then [Y].
            tvUserNamePost.text = info.name + "\t\t" + "[" + info.post + "]"
            val tvUserArea = view!!.findViewById<TextView>(R.id.tvUserArea)!!
            tvUserArea.text = info.companyname
            // A count of 0 hides the badge, and any other value, even a negative one, is shown as
            // its number.
            if (info.messagenum == 0) {
                view!!.findViewById<TextView>(R.id.tvUserMessagenum)!!.visibility = View.GONE
            } else {
                view!!.findViewById<TextView>(R.id.tvUserMessagenum)!!.visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tvUserMessagenum)!!.text =
                    info.messagenum.toString()
            }
        }


    }
}
