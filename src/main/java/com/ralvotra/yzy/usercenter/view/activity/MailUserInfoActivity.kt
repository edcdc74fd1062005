/*
 * Shows one contact's profile. initEvent reads the user id from the Intent's "id" extra and calls
 * reload, which shows a loading status and requests ApiRequests2.getUserInfo. On success the
 * "usermodel" part of the response is parsed into UserInfo, the mobile number is kept in a field,
 * and showUserInfo fills the profile views. Tapping the phone text copies it to the clipboard, and
 * tapping its row dials the stored number.
 */
package com.ralvotra.yzy.usercenter.view.activity

import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.utils.ClipboardUtil
import com.ralvotra.yzy.app.utils.ImageLoadUtils
import com.ralvotra.yzy.app.view.activity.QuickMultipleStatusActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.usercenter.model.entity.UserInfo
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.system.SystemUtil
import com.selrelor.mvp.callback.RequestCallback
import kotlinx.android.synthetic.main.mail_user_center_activity_layout.*

/**
 * @Desc : 通讯录-个人中心
 */
class MailUserInfoActivity : QuickMultipleStatusActivity() {

    // It is 0 when the activity is launched without an "id" extra.
    private var userId = 0

    // Empty until a successful load; the dial handler checks it with isValid before dialing.
    private var mobile = ""

    private fun loadData() {
        observeData(ApiRequests2.getUserInfo(userId), object : RequestCallback<String> {
            override fun onLoading(msg: String) {
            }

            override fun onError(msg: String) {
                showStatusByError(msg)
                showShortToast(msg)
            }

            override fun onSuccess(response: String) {
                showContent()
                val userInfo = JsonUtil.parseObject(response, UserInfo::class.java, "usermodel")
                // When parsing yields null, the content view is still shown, but the fields keep
                // their layout defaults.
                if (userInfo != null) {
                    mobile = userInfo.mobile
                    showUserInfo(userInfo)
                }
            }

            override fun onComplete() {

            }
        })
    }

    override fun getContentView(): Int {
        return R.layout.mail_user_center_activity_layout
    }


    override fun initEvent() {

        userId = intent.getIntExtra("id", 0)

        reload()
        tvMailUserPhone.setOnClickListener {
            // Copies whatever the label shows, which is the mobile number once showUserInfo has
            // run.
            ClipboardUtil.copy(context, tvMailUserPhone.text.toString())
        }

        fl_mail_user_phone.setOnClickListener {
            if (isValid(mobile)) {
                SystemUtil.dialPhone(context, mobile)
            }
        }
    }


    override fun reload() {
        showLoadingStatus()
        loadData()
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("个人资料")
        return false
    }

    /**
     * @Desc : 展示用户详情
     */
    private fun showUserInfo(userInfo: UserInfo) {
        ImageLoadUtils.loadAvatar(context, userInfo.image, crvMailUserHead)
        tvMailUserName.text = userInfo.name
        tvMailUserPost.text = userInfo.post
        tvMailUserPhone.text = userInfo.mobile
        tvMailUserArea.text = userInfo.areaname
        tvMailUserBumen.text = userInfo.structurename
        tvMailUserFuzeBumen.text = userInfo.fuzestructure
    }

}
