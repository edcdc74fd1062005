/*
 * Drives an account-permission screen through the IAccount view: it loads the role list,
 * optionally enriched with company brands, loads approval or employee details, and approves,
 * rejects or edits a staff member. Approval (submitStaff) and edit (editStaff) both end in
 * saveLoginInfo, which writes token values to PrefsHelper and sends a manage-user sync request.
 * The shared state is the PrefsHelper "yzy_*" keys, written both here and in attachBrands. Each
 * method starts a request and returns at once, and its results reach the screen only through view
 * calls made in the callbacks.
 */
package com.ralvotra.yzy.account.presenter

import android.content.Intent
import android.text.TextUtils
import com.ralvotra.yzy.api.request.RequestFactory
import com.ralvotra.yzy.app.utils.PrefsHelper
import com.ralvotra.yzy.api2.newCheckPass
import com.ralvotra.yzy.api2.newCheckedDetail
import com.ralvotra.yzy.api2.newEditStaff
import com.ralvotra.yzy.api2.newEmployeeReview
import com.ralvotra.yzy.api2.newRoleList
import com.ralvotra.yzy.api2.newStaffReject
import com.ralvotra.yzy.company.util.IAccount
import com.ralvotra.yzy.usercenter.model.entity.ApprovalDetailEntity
import com.ralvotra.yzy.usercenter.model.entity.PowerEntity
import com.ralvotra.yzy.usercenter.model.entity.YzyAuth
import com.ralvotra.yzy.usercenter.model.entity.YzyBrandEntity
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter

class AccountPowerPresenter : JmEasyPresenter<IAccount>() {

    var userid: Int = 0
    var departmentAllcity: Int = 0

    override fun initBundle(intent: Intent) {
    }

    fun loadPowerByMobile(mobile: String) {
        requestPrimary(newRoleList(), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // Roles come from the "role" array, with an empty list as the default, so a
                // missing array still reaches showPowers as an empty list.
                val data: MutableList<PowerEntity> = JsonUtil.getResultList(JsonUtil.toJsonObject(response), PowerEntity::class.java, "role", arrayListOf<PowerEntity>())
                // The same response is parsed a second time as YzyAuth, and a non-empty companyid
                // decides whether brands are attached to the roles.
                val yzy = JsonUtil.getResultObject(response, YzyAuth::class.java)
                // Every role starts with position -1 before it is shown.
                for (entity in data) {
                    entity.position = -1
                }
                if (yzy == null || TextUtils.isEmpty(yzy.companyid)) {
                    view.showPowers(data)
                    return
                }
                // The caller's mobile overwrites staff_mobile because attachBrands sends
                // staff_mobile in the brand-list request.
                yzy.staff_mobile = mobile
                // attachBrands calls showPowers itself on both success and error, so this path
                // shows nothing here.
                attachBrands(yzy, data)
            }

            override fun onError(msg: String) {
            }

            override fun onComplete() {
            }

            override fun onLoading(msg: String) {
            }

        })
    }

    fun rejectByMobile(staffId: Int) {
        // The reason text is fixed. Success reports false to showSubmitResult, while submitStaff
        // reports true.
        requestSecondary(newStaffReject(staffId, "手机端拒绝"), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                view.showSubmitResult(false)
            }

            override fun onError(msg: String?) {
            }

            override fun onLoading(msg: String?) {
            }

            override fun onComplete() {
            }

        })
    }

    fun loadApprovalDetail(staffId: Int) {
        requestPrimary(newCheckedDetail(staffId), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // If the parse gives null, the method stops quietly and the view is not updated.
                val detail = JsonUtil.parseObject(response, ApprovalDetailEntity::class.java) ?: return
                // 区域包含“全国”时标记为全国范围
                detail.userAllcity = if (isValid(detail.area) && detail.area.contains("全国")) 1 else 0
                view.showApprovalDetail(detail)
            }

            override fun onError(msg: String) {
            }

            override fun onLoading(msg: String) {
            }

            override fun onComplete() {
            }

        })
    }

    fun loadEmployeeDetail(uid: Int) {
        requestPrimary(newEmployeeReview(uid), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // Unlike loadApprovalDetail, there is no null guard and no userAllcity step, so
                // the view gets the parse result as it is.
                val detail = JsonUtil.parseObject(response, ApprovalDetailEntity::class.java)
                view.showApprovalDetail(detail)
            }

            override fun onError(msg: String) {
            }

        })
    }

    fun submitStaff(
        staffId: Int,
        structid: String?,
        roleid: String?,
        areajson: Int,
        post: String?,
        leaderid: String?,
        rank: Int,
        log: String?,
        productid: String?
    ) {
        // structid is not sent with the pass request. It is kept only to be passed to
        // saveLoginInfo for the sync.
        requestSecondary(newCheckPass(
            staffId, roleid, areajson, post, leaderid, rank, log, productid),
                object : RequestCallback<String> {
                    override fun onSuccess(response: String) {
                        val dataJObj = JsonUtil.getJsonObject(response, "data")
                        // If "data" is missing, no prefs are written and no sync runs, yet
                        // showSubmitResult(true) below still runs.
                        if (dataJObj != null) {
                            val companyId = dataJObj.optString("companyid")
                            val isRight = dataJObj.optInt("isright")
                            val mobile = dataJObj.optString("staff_mobile")
                            val companyValid = dataJObj.optString("companyvalid")
                            val timestamp = dataJObj.optString("timestamp")
                            val token = dataJObj.optString("yizhaoying_token")
                            val areas = dataJObj.optString("areas")
                            // This local String areajson hides the Int parameter of the same name
                            // for the rest of the block.
                            val areajson = dataJObj.optString("areajson")
                            saveLoginInfo(companyId, isRight, mobile, companyValid, timestamp, token, structid, roleid, areas, areajson)
                        }
                        // This runs before the sync started by saveLoginInfo has finished.
                        view.showSubmitResult(true)
                    }

                    override fun onError(msg: String) {
                    }

                    override fun onLoading(msg: String) {
                    }

                    override fun onComplete() {
                    }

                })
    }

    /**
     * Holds id, structid and roleid from editStaff, which the save step needs after the edit
     * response arrives.
     */
    inner class EditStaffCallback(private val id: Int, private val structid: String?, private val roleid: String?) : RequestCallback<String> {
        override fun onSuccess(response: String) {
            val dataJObj = JsonUtil.getJsonObject(response, "data")
            if (dataJObj != null) {
                val companyId = dataJObj.optString("companyid")
                val isRight = dataJObj.optInt("isright")
                val mobile = dataJObj.optString("staff_mobile")
                val companyValid = dataJObj.optString("companyvalid")
                val timestamp = dataJObj.optString("timestamp")
                val token = dataJObj.optString("yizhaoying_token")
                val areas = dataJObj.optString("areas")
                val areajson = dataJObj.optString("areajson")
                // A second request fetches the checked detail so that its areas are saved instead
                // of the areas from the edit response.
                requestPrimary(newCheckedDetail(id), object : RequestCallback<String> {
                    override fun onSuccess(response: String) {
                        val detail = JsonUtil.parseObject(response, ApprovalDetailEntity::class.java)
                        // If the detail does not parse, null is sent as areas.
                        saveLoginInfo(companyId, isRight, mobile, companyValid, timestamp, token, structid, roleid, detail?.areas, areajson)
                    }

                    override fun onError(msg: String) {
                        // On error the areas read from the edit response are used instead.
                        saveLoginInfo(companyId, isRight, mobile, companyValid, timestamp, token, structid, roleid, areas, areajson)
                    }

                    override fun onLoading(msg: String) {
                    }

                    override fun onComplete() {
                    }

                })
            } else {
                // Without "data" no save chain runs, so the loading indicator is hidden here.
                view.hideLoading()
            }
            // The edit is saved: the detail screen reports it and closes.
            view.saveDetailSuccess()
        }

        /**
         * The error path only shows the message: it neither hides loading nor calls
         * saveDetailSuccess.
         */
        override fun onError(msg: String) {
            view.showMessage(msg)
        }

        override fun onLoading(msg: String) {
        }

        override fun onComplete() {
        }
    }

    fun attachBrands(yzy: YzyAuth?, data: MutableList<PowerEntity>) {
        // This repeats the caller's guard. When reached from anywhere else with no company, it
        // returns without calling showPowers.
        if (yzy == null || TextUtils.isEmpty(yzy.companyid)) return
        // These values are stored before the brand request, so they stay stored even if that
        // request fails.
        PrefsHelper.getInstance().putString("yzy_mobile", yzy.mobile)
        PrefsHelper.getInstance().putString("yzy_timestamp", yzy.timestamp)
        PrefsHelper.getInstance().putString("yzy_expiredtime", yzy.expiredtime)
        PrefsHelper.getInstance().putString("yzy_yizhaoying_token", yzy.yizhaoying_token)
        requestPrimary(RequestFactory.brandListRequest(yzy.companyid, yzy.staff_mobile), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // A missing list parses to an empty list, so the loop below simply adds nothing.
                val brands: List<YzyBrandEntity> = JsonUtil.getListData(response, YzyBrandEntity::class.java, arrayListOf<YzyBrandEntity>())
                if (!data.isEmpty()) {
                    val first = data[0]
                    first.isYzy = true
                    val ids = StringBuilder()
                    // Example: brands 3 (chosen), 5 and 7 (chosen) give brandIds "3,7", and all
                    // three brands are appended to first.data.
                    for (i in 0 until brands.size) {
                        val brand = brands[i]
                        if (brand.ischoose) {
                            if (ids.isNotEmpty()) {
                                ids.append(",")
                            }
                            ids.append(brand.id.toString())
                        }
                        // Every brand is appended, chosen or not, after whatever first.data
                        // already holds.
                        first.data.add(brand)
                    }
                    first.brandIds = ids.toString()
                }
                // With an empty role list the brands are dropped and an empty list is shown.
                view.showPowers(data)
            }

            override fun onError(msg: String) {
                view.showPowers(data)
            }

            override fun onLoading(msg: String) {
            }

            override fun onComplete() {
            }

        })
    }

    fun editStaff(
        id: Int,
        structid: String?,
        roleid: String?,
        areajson: Int,
        post: String?,
        staffid: Int,
        log: String?,
        productid: String?,
        realname: String?,
        isuse: Int,
        staff_mobile: String?,
        areaids: String?,
        isrole: Int
    ) {
        // Success is handled by EditStaffCallback, which saves login info and closes the detail
        // screen.
        requestSecondary(newEditStaff(id, structid, roleid, areajson, post, staffid, log, productid, realname, isuse, staff_mobile, areaids, isrole), EditStaffCallback(id, structid, roleid))
    }

    /**
     * This is the last step after an approval or an edit: it updates prefs, then syncs the manage
     * user, and hides loading when the sync answers.
     */
    fun saveLoginInfo(companyId: String?, isRight: Int, mobile: String?, companyValid: String?, timestamp: String?, token: String?, structid: String?, roleid: String?, areas: String?, areajson: String?) {
        // An empty mobile ends the chain here: nothing is written and no sync is sent.
        if (TextUtils.isEmpty(mobile)) {
            view.hideLoading()
            return
        }
        PrefsHelper.getInstance().putString("yzy_timestamp", timestamp)
        PrefsHelper.getInstance().putString("yzy_yizhaoying_token", token)
        // yzy_mobile is copied from the "login_mobile" pref, not from the mobile parameter, which
        // is only sent in the sync request.
        PrefsHelper.getInstance().putString("yzy_mobile", PrefsHelper.getInstance().getString("login_mobile", ""))
        // 同步管理账号信息
        requestSecondary(RequestFactory.syncManageUserRequest(companyId, mobile, isRight, companyValid, structid, roleid, areas, areajson), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // Loading is hidden on both outcomes, and this closes the indicator left open by
                // submitStaff and editStaff.
                view.hideLoading()
            }

            override fun onError(msg: String) {
                view.hideLoading()
            }

        })
    }

}
