/*
 * Keeps the signed-in user's info and the feedback types for the fragment. refreshData posts the
 * my-info request. On success it parses data.usermodel into info with Gson and refills issueTypes
 * from data.issue_types. It then tells the fragment, in order, to show the user, the function rows
 * and the content. userInfo, companySettingRight and issueTypes read what the last successful
 * refresh stored, so before one they give null, 0 and an empty list. headFunItems needs no
 * request.
 */
package com.ralvotra.yzy.usercenter.presenter

import android.content.Intent
import com.ralvotra.yzy.R
import com.ralvotra.yzy.company.view.activity.CompanyManagerActivity
import com.ralvotra.yzy.usercenter.api.UserCenterParams
import com.ralvotra.yzy.usercenter.fragment.UserCenterFragment
import com.ralvotra.yzy.usercenter.model.entity.UserCenterFunEntity
import com.ralvotra.yzy.usercenter.model.entity.UserInfo
import com.ralvotra.yzy.usercenter.view.activity.CorporateActivity
import com.ralvotra.yzy.usercenter.view.activity.FeedbackActivity
import com.ralvotra.yzy.usercenter.view.activity.HelpCenterActivity
import com.ralvotra.yzy.usercenter.view.activity.MailUserListActivity
import com.ralvotra.yzy.usercenter.view.activity.SettingActivity
import com.ralvotra.yzy.usercenter.view.activity.UserCenterFileInfoActicity
import com.ralvotra.yzy.usercenter.view.activity.WorkIndexActivity
import com.ralvotra.yzy.usercenter.view.activity.WorkPlanActivity
import com.selrelor.lib.util.GsonHolder
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import org.json.JSONObject

/**
 * The "mine" tab: loads the user's info (myinfo.html) and builds the function rows.
 */
class UserCenterFragmentPresenter : JmEasyPresenter<UserCenterFragment>() {

    private var info: UserInfo? = null
    /**
     * issueTypes() hands out this same instance, so callers see it change on later refreshes.
     */
    private val issueTypes = ArrayList<String>()

    override fun initBundle(intent: Intent) {
    }

    fun userInfo(): UserInfo? = info

    /** 1 when the user may open the company settings (the main account). */
    fun companySettingRight(): Int = info?.ismain ?: 0

    /** The feedback types the server lists under data.issue_types. */
    fun issueTypes(): List<String> = issueTypes

    /**
     * A new list is built on every call, so a caller may change it without affecting the next one.
     */
    fun headFunItems(): MutableList<UserCenterFunEntity> = mutableListOf(
        UserCenterFunEntity(R.drawable.user_center_fun_icon, "通讯录", MailUserListActivity::class.java),
        UserCenterFunEntity(R.drawable.user_center_fun_icon, "工作指标", WorkIndexActivity::class.java),
        UserCenterFunEntity(R.drawable.user_center_fun_icon, "工作计划", WorkPlanActivity::class.java),
        UserCenterFunEntity(R.drawable.user_center_fun_icon, "企业服务", CorporateActivity::class.java)
    )

    fun refreshData() {
        requestPrimary(UserCenterParams.getMyInfo(), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // When the response has no data object, the safe calls skip both the user model
                // and the issue types.
                val data = JSONObject(response).optJSONObject("data")
                info = GsonHolder.gsonFor().fromJson(data?.optString("usermodel"), UserInfo::class.java)
                // Cleared before refilling so repeated refreshes do not duplicate types; without
                // issue_types the list stays empty.
                issueTypes.clear()
                data?.optJSONArray("issue_types")?.let {
                    for (i in 0 until it.length()) issueTypes.add(it.optString(i))
                }
                // info may be null here if no user model was parsed.
                view.initDefult(info)
                // The first list holds the main rows and the second holds the settings row alone.
                view.initFunctionUi(
                    mutableListOf(
                        UserCenterFunEntity(R.drawable.user_center_fun_icon, "企业设置", CompanyManagerActivity::class.java),
                        UserCenterFunEntity(R.drawable.user_center_fun_icon, "资料库", UserCenterFileInfoActicity::class.java),
                        UserCenterFunEntity(R.drawable.user_center_fun_icon, "帮助中心", HelpCenterActivity::class.java),
                        UserCenterFunEntity(R.drawable.user_center_fun_icon, "意见反馈", FeedbackActivity::class.java)
                    ),
                    mutableListOf(UserCenterFunEntity(R.drawable.user_center_fun_icon, "系统设置", SettingActivity::class.java))
                )
                view.showContent()
            }

            override fun onError(msg: String) {
                // On error, info and issueTypes keep what the previous successful refresh stored.
                view.showError(msg)
            }

            override fun onLoading(msg: String) {
            }

            override fun onComplete() {
            }
        })
    }
}
