/*
 * Staff account management screen: it shows pending and finished approvals as two pager tabs,
 * offers a popup for inviting staff by WeChat share or by SMS, and lets the main account be handed
 * to another member. initEvent wires everything in a fixed order. The permission helper must exist
 * before the contacts check, and the pager must have its adapter before the indicator attaches to
 * it. The popup is built before the two requests fire. The invitation response fills the share
 * fields, and the company response fills userid and shows or hides llResetName, which the click
 * handlers later read.
 */
package com.ralvotra.yzy.company.view.activity

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.api2.newCompanyManageInfo
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.adapter.FragmentTitleAdapter
import com.ralvotra.yzy.usercenter.view.widget.SgjIndicator
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.approval.fragment.ApprovalFinishFragment
import com.ralvotra.yzy.approval.fragment.ApprovalNeedFragment
import com.ralvotra.yzy.customer.utils.startCustomSelectFollow
import com.ralvotra.yzy.customer.view.activity.CustomSelectFollowActivity
import com.ralvotra.yzy.customer.view.widget.MorePopup
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.share.ShareCallback
import com.selrelor.lib.share.ShareUtils
import com.selrelor.lib.util.permission.PermissionCallback
import com.selrelor.lib.util.permission.PermissionHelp
import com.selrelor.mvp.callback.RequestCallback
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.account_power_activity_layout.*
import org.json.JSONException
import org.json.JSONObject

class AccountPowerActivity : QuickCustomBaseActivity() {
    /**
     * The share fields stay null until getInvitationInfo succeeds; the WeChat branch refuses to
     * share while url, content or title is null or empty.
     */
    private var url:String?=null
    private var image:String?=null
    private var content:String?=null
    private var title:String?=null
    /**
     * Changed only by the permission callback in openMailPermission, and gates the SMS invitation
     * branch.
     */
    private var isMailPower = false
    private lateinit var permissionHelp: PermissionHelp
    private lateinit var popWindow: MorePopup
    var iseditcompanyname=0
    /**
     * A value of 1 from the company response makes llResetName visible; any other value hides it.
     */
    var ischangeaccount=0
    /**
     * Titles are added in initMagicIndicator in the same order as the fragments in
     * initFragmentPager, so index 0 is pending and index 1 is finished.
     */
    private val mTitleList = ArrayList<String>()


    var companyname:String=""
    var qrcodeurl:String=""
    var beizhu:String=""
    /**
     * Passed to the transfer screen; it stays an empty string if the company response never
     * arrives or lacks data.
     */
    var userid:String=""





    private fun getInvitationInfo() {

        // Missing keys come back from optString as empty strings, so the share checks still catch
        // them; loading, completion and errors are ignored, leaving the fields null.
        unobserveData(ApiRequests2.getInviteUrl(),object: RequestCallback<String>{
            override fun onSuccess(response: String) {
                val json = JsonUtil.parseObject(response)
                url=json.optString("url")
                content=json.optString("content")
                image=json.optString("image")
                title=json.optString("title")
            }

            override fun onLoading(msg: String?) {
            }

            override fun onComplete() {
            }

            override fun onError(msg: String?) {

            }
        })
    }

    private fun initFragmentPager() {
        val mFragmentList = ArrayList<Fragment>()
        //待审批
        mFragmentList.add(ApprovalNeedFragment.createFragment())
        //已审批
        mFragmentList.add(ApprovalFinishFragment.createFragment())

        // A limit of 2 keeps both tabs alive while the user swipes between them.
        viewpager_account.offscreenPageLimit = 2
        val adapter = FragmentTitleAdapter(supportFragmentManager, mFragmentList, mTitleList)
        viewpager_account.adapter = adapter
        viewpager_account.currentItem = 0
    }

    private fun initMagicIndicator() {
        mTitleList.add("待审批")
        mTitleList.add("已审批")
        // Titles must be set and the pager attached before initNavigator builds the tabs.
        mi_account_power.setData(mTitleList)
        mi_account_power.setViewPager(viewpager_account)
        mi_account_power.initNavigator()

    }

    private fun openMailPermission() {
        // The callback is replaced each time this runs, including retries from the confirm popup
        // in the SMS branch, so only the latest result sets isMailPower.
        permissionHelp.setCallback(object : PermissionCallback {
            override fun onPermissionsGranted(permissions: List<String>) {
                isMailPower = true
            }

            override fun onPermissionsDenied(permissions: List<String>) {
                isMailPower = false
            }
        })
        permissionHelp.checkContactsPermission(null)
    }

    /**
     * 员工账号管理页
     */
    fun getCompanyManagerInfo(){
        // If the response has no data object, no field or view changes; qrcode is optional inside
        // data, and a parse failure is printed, leaving the defaults.
        observeData(newCompanyManageInfo(),object:RequestCallback<String>{
            override fun onSuccess(response: String) {
                try {
                    val json = JSONObject(response)
                    val data = json.optJSONObject("data")
                    if (null != data){
                        userid=data.optString("userid")
                        companyname=data.optString("companyname")
                        iseditcompanyname=data.optInt("iseditcompanyname")
                        ischangeaccount=data.optInt("ischangeaccount")

                        val qrcode = data.optJSONObject("qrcode")
                        if (null != qrcode){
                            qrcodeurl=qrcode.optString("qrcodeurl")
                            beizhu=qrcode.optString("beizhu")
                        }
                        // The view is updated only when data is present, so it keeps its layout
                        // visibility otherwise.
                        if (ischangeaccount==1){
                            llResetName.visibility= View.VISIBLE
                        }else{
                            llResetName.visibility= View.GONE
                        }

                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onLoading(msg: String) {
            }

            override fun onComplete() {
            }

            override fun onError(msg: String) {

            }
        })
    }







    override fun initEvent() {
        // permissionHelp is lateinit and must be assigned here before openMailPermission uses it.
        permissionHelp = PermissionHelp(context)
        permissionHelp.setDeniedTip("您拒绝了读取联系人权限,短信邀请功能不可用,您可以重新授予该权限")
        openMailPermission()
        initFragmentPager()
        initMagicIndicator()
        val mList = ArrayList<String>()
        mList.add("微信邀请")
        mList.add("短信邀请")
        popWindow = MorePopup(context, mList)
        // Positions follow mList: 0 is the WeChat invite and 1 is the SMS invite.
        popWindow.setOnItemClickListener(object : MorePopup.MoreItemClickListener {
            override fun onItemClick(value: String?, position: Int) {
                if (position == 0) {
                    if (ShareUtils.isWeChatInstalled(context)) {
                        // Checks run in order (link, then content, then title), so only the first
                        // missing value gets a toast.
                        if (TextUtils.isEmpty(url)) {
                            showShortToast("分享链接获取失败")
                            return
                        }
                        if (TextUtils.isEmpty(content)) {
                            showShortToast("分享内容获取失败")
                            return
                        }
                        if (TextUtils.isEmpty(title)) {
                            showShortToast("分享标题获取失败")
                            return
                        }
                        ShareUtils.shareWebWithResId(this@AccountPowerActivity,title,content,url,R.drawable.app_icon_angle,
                                SHARE_MEDIA.WEIXIN,object :ShareCallback{
                            override fun onSuccess(shareName: String) {
                                showShortToast("分享成功")
                            }

                            override fun onError(shareName: String, throwable: Throwable) {
                                showShortToast(throwable.message)
                            }

                            override fun onCancel(shareName: String) {

                            }
                        })

                    } else {
                        showShortToast("检测到您手机未安装微信，分享失败")
                    }
                } else if (position == 1) {
                    // After a denial, confirming the popup re-requests the permission, but the
                    // user has to tap the SMS item again to open the invitation screen.
                    if (isMailPower) {
                        openActivity(StaffSmsInvitationActivity::class.java)



                    } else {
                        ConfirmPopup(context, "检测到通讯录权限未打开,是否重新打开?", {
                            openMailPermission()
                        }).show()
                    }
                    // The popup is dismissed only in the SMS branch; the WeChat branch leaves it
                    // open.
                    popWindow.dismiss()
                }
            }

        })
        // Both requests start after the popup is built, so tapping an invite before they answer
        // falls into the empty-field toasts.
        getInvitationInfo()
        //初始化公司信息
        getCompanyManagerInfo()

    }

    override fun getContentView(): Int {
        return R.layout.account_power_activity_layout
    }
    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("员工帐号管理")
        return false
    }


    fun onPowerClick(v: View) {
        // This shifts the popup horizontally to the button's centre minus 50dp; for example, a
        // 300px-wide button at 3x density gives 150 - 150 = 0. The Y offset of -170dp lifts the
        // popup above the button.
        popWindow.setOffsetX(tvInviteUser.measuredWidth / 2 - DensityUtils.dp2px(50))
        popWindow.setOffsetY(-DensityUtils.dp2px(170))
        popWindow.showPopupWindow(tvInviteUser)
    }
    fun onResetNameClick(v: View) {
        // Confirming opens member selection in transfer mode, using the userid loaded by
        // getCompanyManagerInfo.
        ConfirmPopup(context, "移交给其他成员后，您将不再是主帐号", {
            startCustomSelectFollow(context, userid, "", CustomSelectFollowActivity.TYPE_TRANSFER, null)
        }).show()
    }

    override fun onDestroy() {
        super.onDestroy()

    }





}
