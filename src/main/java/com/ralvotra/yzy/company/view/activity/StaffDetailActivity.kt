/*
 * Shows one staff account and lets an admin edit and save it. initViews reads the "id" extra,
 * gives it to the presenter and asks for the approval detail. showApprovalDetail fills the form
 * and the mutable fields, then asks for powers by mobile, which arrive in showPowers. Pickers
 * opened from onStaffClick report back through the RxBus tags registered in the field initializers
 * and through the EventBus "AREA_SELECT" subscriber, and each one updates both the fields and the
 * visible text. Saving validates the form and calls presenter.editStaff, and onDestroy unregisters
 * every bus and releases both selection holders.
 */
package com.ralvotra.yzy.company.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.app.view.widget.pop.BottomListPopWindow
import com.ralvotra.yzy.account.presenter.AccountPowerPresenter
import com.ralvotra.yzy.company.select.startStaffSelect
import com.ralvotra.yzy.company.util.IAccount
import com.ralvotra.yzy.company.select.CompanySelectManager
import com.ralvotra.yzy.company.select.OrganizeSelectionHolder
import com.ralvotra.yzy.customer.entity.CompanyUserEntity
import com.ralvotra.yzy.customer.sort.openAreaSelect
import com.ralvotra.yzy.customer.view.widget.ArrowTipsPopup
import com.ralvotra.yzy.usercenter.model.entity.ApprovalDetailEntity
import com.ralvotra.yzy.usercenter.model.entity.AreaEntity
import com.ralvotra.yzy.usercenter.model.entity.OrganizeEntity
import com.ralvotra.yzy.usercenter.model.entity.PowerEntity
import com.selrelor.lib.f.text.isChineseOrAlphanumeric
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.util.system.KeyBoardHelper
import io.reactivex.Observable
import kotlinx.android.synthetic.main.staffdetail_layout.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * Attaches itself to an AccountPowerPresenter and receives its results through the IAccount
 * overrides at the bottom of the class.
 */
class StaffDetailActivity : CustomBaseActivity<AccountPowerPresenter>(), IAccount {

    private lateinit var belongedTipsPop: ArrowTipsPopup
    private var enableTips: String? = null
    /**
     * isAllCity and userAllCity are kept in step by getResult and the department subscription:
     * true and 1 when the area is "全国", false and 0 otherwise.
     */
    private var isAllCity = false
    /**
     * Stays 0 until showApprovalDetail copies isenable. While it is 0, the edit branches of
     * onStaffClick and the save branch do nothing, or only show enableTips.
     */
    private var isEnable: Int = 0
    /**
     * getResult sets areaId and areas to the same area id. areas is also set from the department's
     * citys text, and a department pick clears areaId to null.
     */
    private var areaId: String? = null
    private var areas: String? = null
    private var brandIds: String? = null
    private var headStructureIds: String? = null
    /**
     * Id of the customer transfer recipient, set by the staff picker subscription. It is reset to
     * 0 when the loaded account is enabled and not locked.
     */
    private var transferUid: Int = 0
    private lateinit var managerTipsPop: ArrowTipsPopup
    private var post: String? = null
    private var staffName: String? = null
    private var staffId: Int = 0
    /**
     * Sent to editStaff. The switch listener sets it to 1 when the switch is not opened, and
     * showApprovalDetail seeds it from islock.
     */
    private var isLock: Int = 0
    private var structureId: Int = 0
    private var userAllCity: Int = 0
    /**
     * These buses are registered when the object is constructed, so the subscriptions in initViews
     * can attach to them. Each tag must match the unregister call in onDestroy. The Int payload is
     * ignored, and the chosen department is read from bumenHelper.
     */
    private val selectBumenBus: Observable<Int> = RxBus.getInstance().register<Int>("员工审核选择部门")
    private val managerBumenBus: Observable<Int> = RxBus.getInstance().register<Int>("员工审核选择管理部门")
    /**
     * Shared selection holders that the picker screens are read back through. showApprovalDetail
     * seeds them and onDestroy releases them.
     */
    private val bumenHelper = CompanySelectManager.getInstance()
    private val managerHelper = OrganizeSelectionHolder
    private val powerObservable: Observable<List<PowerEntity>> = RxBus.getInstance().register<List<PowerEntity>>("权限选择")
    private val staffObservable: Observable<CompanyUserEntity> = RxBus.getInstance().register<CompanyUserEntity>("StaffSelectAcitivity")
    private lateinit var postPop: BottomListPopWindow
    /**
     * Post options copied from approvalDetail.posts. The post row opens postPop only when its
     * adapter holds at least one entry.
     */
    private val popData = ArrayList<BottomCheckEntity>()
    /**
     * Comma-joined role ids sent to editStaff. showApprovalDetail appends the loaded roleid, and
     * each power selection replaces it with a new builder.
     */
    private var roleIds = StringBuilder()
    /**
     * Full power list from showPowers. onStaffClick marks it up and passes it to
     * PowerSelectActivity.
     */
    private val powerListData = ArrayList<PowerEntity>()


    /**
     * The presenter is attached here. This override makes no status bar change.
     */
    override fun applyImmersiveStatusBar() {
        presenter.attachView(this)
    }

    override fun createPresenter(): AccountPowerPresenter {
        return AccountPowerPresenter()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.staffdetail_layout
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("员工帐号详情")
        return false
    }

    /**
     * Needs the EventBus registration made in initViews. For example, areaname "全国" sets
     * userAllCity to 1 and isAllCity to true, and any other name sets 0 and false. Either way both
     * areas and areaId take the picked areaid.
     */
    @Subscriber(tag = "AREA_SELECT")
    fun getResult(areaEntity: AreaEntity) {
        if (areaEntity.areaname == "全国") {
            userAllCity = 1
            isAllCity = true
        } else {
            userAllCity = 0
            isAllCity = false
        }
        areas = areaEntity.areaid
        areaId = areaEntity.areaid
        tv_staff_area.text = areaEntity.areaname
    }

    override fun onDestroy() {
        super.onDestroy()

        // Each tag here must be the same string used at registration, or that subject stays
        // registered.
        RxBus.getInstance().unregister("员工审核选择部门", selectBumenBus)
        RxBus.getInstance().unregister("权限选择", powerObservable)
        RxBus.getInstance().unregister("员工审核选择管理部门", managerBumenBus)
        RxBus.getInstance().unregister("StaffSelectAcitivity", staffObservable)
        EventBus.getDefault().unregister(this)
        bumenHelper.release()
        managerHelper.release()
    }

    /**
     * One click handler keyed by view id. Every branch except the tip popups and the reason tags
     * first checks isEnable.
     */
    fun onStaffClick(view: View) {
        when (view.id) {
            R.id.fl_staff_area -> {
                if (isEnable != 0) {
                    // Passes the current areas, structureId and userAllCity, the last two as
                    // strings. The picked area comes back to getResult.
                    openAreaSelect(
                            1, areas, structureId.toString(), userAllCity.toString(),
                            "", isAllCity
                    )
                } else {
                    showShortToast(enableTips)
                }
            }
            R.id.fl_staff_bumen -> {
                if (isEnable != 0) {
                    val intent = Intent(this, CompanySelectBumenActivity::class.java)
                    // The picker receives the shown department text as "startName" and the id as
                    // "structureid". Its choice comes back through selectBumenBus.
                    val currentDepartment = tv_staff_bumen.text.toString().trim()
                    intent.putExtra("startName", currentDepartment)
                    intent.putExtra("structureid", structureId)
                    startActivity(intent)
                } else {
                    showShortToast(enableTips)
                }
            }
            R.id.fl_staff_post -> {
                if (isEnable != 0) {
                    if (postPop.defultAdapter.data.size > 0) {
                        postPop.show()
                    }
                }
            }
            R.id.fl_staff_quanxian -> {
                if (isEnable != 0) {
                    val prePermissionName = tv_staff_quanxian.text.toString()
                    // The shown role names are split on commas, and dropLastWhile removes only
                    // trailing empty pieces, so "A,B," gives ["A","B"].
                    val roleNames = prePermissionName.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val brandIdArray = (
                        if (TextUtils.isEmpty(brandIds)) {
                            null
                        } else {
                            brandIds!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        }
                    )
                    val listCount = powerListData.size
                    if (listCount > 0) {
                        powerListData.forEach {
                            // Each power is reset to -1, then a power whose role_name matches a
                            // shown name gets its own index. Example: names "A,C" against [A,B,C]
                            // gives positions 0, -1 and 2.
                            it.position = -1

                            val children = it.data
                            if (children != null && children.size > 0 && brandIdArray == null) {
                                for (i in children.indices) {
                                    children[i].ischoose = false
                                }
                            }
                        }

                        if (!TextUtils.isEmpty(prePermissionName)) {
                            roleNames.forEach { name ->
                                for (i in 0 until listCount) {
                                    if (name == powerListData[i].role_name) {
                                        powerListData[i].position = i
                                    }
                                }
                            }
                        }
                        // Brand ids are matched only against the children of the first power, and
                        // listCount > 0 guards get(0). Example: brandIds "3,7" marks the children
                        // with id 3 and 7 as chosen.
                        val firstData = powerListData.get(0)
                        val childrenCount = firstData.data.size
                        if (brandIdArray != null) {
                            brandIdArray.forEach { id ->
                                for (i in 0 until childrenCount) {
                                    if (!TextUtils.isEmpty(id) && id.toInt() == firstData.data.get(i).id) {
                                        firstData.data.get(i).ischoose = true
                                    }
                                }
                            }
                        }

                        val intent = Intent(this, PowerSelectActivity::class.java)
                        // The edited list goes out as a Parcelable extra. The choice returns on
                        // the "权限选择" bus, handled by powerObservable in initViews.
                        intent.putParcelableArrayListExtra("list", powerListData)
                        startActivity(intent)
                    } else {
                        // Reached when showPowers has not yet delivered any power.
                        showShortToast("数据获取失败")
                    }
                } else {
                    showShortToast(enableTips)
                }
            }
            R.id.fl_staff_managerbumen -> {
                if (isEnable != 0) {
                    val intent = Intent(context, SelectManagerBumenActivity::class.java)
                    // The current manager department ids are passed as "defultids". The result
                    // returns on managerBumenBus.
                    intent.putExtra("defultids", headStructureIds)
                    startActivity(intent)
                } else {
                    showShortToast(enableTips)
                }
            }
            R.id.dtv_suoshu_bumen -> {
                belongedTipsPop.showWithOffset(dtv_suoshu_bumen, 8, 5)
            }
            R.id.dtv_manager_bumen -> {
                managerTipsPop.showWithOffset(dtv_manager_bumen, 8, 5)
            }
            R.id.fl_staff_yijiao -> {
                if (isEnable != 0) {
                    // The current presenter.userid and transferUid are passed as strings. The
                    // chosen staff returns on the "StaffSelectAcitivity" tag.
                    context.startStaffSelect("客户移交",
                            0, "员工锁定客户转移", presenter.userid.toString(),
                            transferUid.toString()
                    )
                }
            }
            R.id.sb_staff_detail_save -> {
                if (isEnable != 0) {
                    // The name is trimmed before validation, and the trimmed value is what
                    // editStaff receives.
                    staffName = tv_staff_name.text.toString()
                    staffName = staffName!!.trim()
                    if (!staffName.isValid()) {
                        showShortToast("请输入员工姓名")
                        return
                    }
                    if (!staffName.isChineseOrAlphanumeric()) {
                        showShortToast("姓名不能包含特殊字符")
                        return
                    }


                    // When isOpened() holds, a post, a department and an area are all required; otherwise
                    // only a customer transfer recipient is required. The same isOpened() check decides
                    // isLock in the switch listener.
                    if (sv_staff_enable.isOpened()) {
                        if (TextUtils.isEmpty(post)) {
                            showShortToast("请选择职位")
                            return
                        } else if (TextUtils.isEmpty(tv_staff_bumen.text.toString())) {
                            showShortToast("请选择部门")
                            return
                        } else if (TextUtils.isEmpty(tv_staff_area.text.toString())) {
                            showShortToast("请选择业务区域")
                            return
                        }
                    } else {
                        if (TextUtils.isEmpty(tv_staff_yijiaoname.text.toString())) {
                            showShortToast("请选择客户移交人")
                            return
                        }
                    }

                    // The area flag is taken from the visible area text, not from userAllCity.
                    // After a department pick, areaId stays null until an area is picked again.
                    presenter.editStaff(
                            staffId, staffName, post, structureId, roleIds.toString(),
                            transferUid, et_staff_reason.text.toString(), areaId, areas,
                            if (tv_staff_area.text == "全国") 1 else 0,
                            headStructureIds, brandIds, isLock
                    )
                }
            }
            // The two reason tags work as a pair: the one tapped gets the highlight and the other
            // is greyed. Its label is copied into the reason field, with the cursor at the end.
            R.id.tv_staff_grlz -> {
                tv_staff_grlz.setTextColor(Color.parseColor("#FF8E33"))
                tv_staff_grlz.setBackgroundResource(R.drawable.add_custom_select)
                tv_staff_nbzg.setTextColor(Color.parseColor("#666666"))
                tv_staff_nbzg.setBackgroundResource(R.drawable.tips_not_select)
                et_staff_reason.setText(tv_staff_grlz.text.toString())
                et_staff_reason.setSelection(et_staff_reason.text.length)
            }
            R.id.tv_staff_nbzg -> {
                tv_staff_nbzg.setTextColor(Color.parseColor("#FF8E33"))
                tv_staff_nbzg.setBackgroundResource(R.drawable.add_custom_select)
                tv_staff_grlz.setTextColor(Color.parseColor("#666666"))
                tv_staff_grlz.setBackgroundResource(R.drawable.tips_not_select)
                et_staff_reason.setText(tv_staff_nbzg.text.toString())
                et_staff_reason.setSelection(et_staff_reason.text.length)
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun initViews() {

        // Dismissed by hideLoading, which runs from showPowers and showMessage. showApprovalDetail
        // does not dismiss it.
        showLoadingDialog()

        // Registers getResult for "AREA_SELECT". The matching unregister is in onDestroy.
        EventBus.getDefault().register(this)

        staffId = intent.getIntExtra("id", 0)

        // presenter.userid is read again by the transfer picker branch. The department
        // subscription sets it back to staffId.
        presenter.userid = staffId
        presenter.loadApprovalDetail(staffId)

        // A department pick replaces the area with the department's citys. For example, citys "全国"
        // sets userAllCity to 1 and isAllCity to true, and empty citys leaves areas unchanged.
        // Exceptions are caught and printed here, so a failure never reaches the subscription.
        selectBumenBus.subscribe {
            try {
                var organizeEntity = bumenHelper.currentOrganize
                if (organizeEntity != null) {
                    structureId = organizeEntity.id
                    areaId = null
                    tv_staff_bumen.text = bumenHelper.organizePath
                    tv_staff_area.text = organizeEntity.citys
                    userAllCity = 0
                    isAllCity = false
                    if (!TextUtils.isEmpty(organizeEntity.citys)) {
                        areas = organizeEntity.citys
                        if (areas == "全国") {
                            userAllCity = 1
                            isAllCity = true
                        }
                    }
                    presenter.userid = staffId
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Builds names and ids with a comma between entries and none at the end. For example, [A
        // (id 2), B (id 5)] gives "A,B" and "2,5". brandIds comes only from the first power, so an
        // empty list sets everything to empty.
        powerObservable.subscribe { powers: List<PowerEntity> ->
            var builder = StringBuilder()
            roleIds = StringBuilder()
            var selectBrandIds = ""
            for (i in 0 until powers.size) {
                powers[i].let {
                    builder.append(it.role_name)
                    roleIds.append(it.id.toString())
                    if (i != powers.size - 1) {
                        builder.append(",")
                        roleIds.append(",")
                    }
                    if (i == 0) {
                        selectBrandIds = it.brandIds
                    }
                }
            }
            brandIds = selectBrandIds
            tv_staff_quanxian.text = builder.toString()
        }
        managerBumenBus.subscribe({
            // Ids and names are read back from managerHelper, which the manager picker fills.
            headStructureIds = managerHelper.joinOrganizeIds()
            tv_staff_managerbumen.text = managerHelper.joinNames()
        })
        staffObservable.subscribe { staff: CompanyUserEntity ->
            tv_staff_yijiaoname.text = staff.name
            transferUid = staff.id
        }

        postPop = BottomListPopWindow(context, popData, true)
        postPop.onItemSelectedListener = object : BottomListPopWindow.OnItemSelectedListener {
            override fun onItemSelected(entity: BottomCheckEntity) {
                post = entity.text
                tv_staff_post.text = post
                // Choosing the post "招商专员" hides the manager department row. Any other post shows
                // it.
                fl_staff_managerbumen.visibility = if ("招商专员" == post) View.GONE else View.VISIBLE
            }
        }
        // While isEnable is 0, the switch is forced closed and cannot change state. Otherwise
        // isLock follows isOpened(): 0 hides the transfer and reason rows, and 1 shows them.
        sv_staff_enable.setOnClickListener {
            if (isEnable == 0) {
                sv_staff_enable.setOpened(false)
                showShortToast("该手机号（" + tv_staff_phone.text.toString() + "）已在别的企业注册，无法使用。")
                return@setOnClickListener
            }
            if (sv_staff_enable.isOpened()) {
                isLock = 0
                fl_staff_yijiao.visibility = View.GONE
                fl_staff_edit.visibility = View.GONE
            } else {
                isLock = 1
                fl_staff_yijiao.visibility = View.VISIBLE
                fl_staff_edit.visibility = View.VISIBLE
            }
        }

        belongedTipsPop = ArrowTipsPopup(context)
        belongedTipsPop.setMessage(resources.getString(R.string.belongedMessage))
        managerTipsPop = ArrowTipsPopup(context)
        managerTipsPop.setMessage(resources.getString(R.string.managerMessage))

        // The save button is hidden while the soft keyboard is up and shown again when it closes.
        val keyBoardHelper = KeyBoardHelper(this)
        keyBoardHelper.addOnKeyBoardListence(object : KeyBoardHelper.OnKeyBoardListence {
            override fun onKeyBoardShown(height: Int) {
                sb_staff_detail_save.visibility = View.GONE
            }

            override fun onKeyBoardHidden() {
                sb_staff_detail_save.visibility = View.VISIBLE
            }
        })
    }


    override fun hideLoading() {
        dismissLoadingDialog()
    }

    override fun saveDetailSuccess() {
        // Sends an empty payload on "HaveApprovalFragment" before closing the screen.
        RxBus.getInstance().post("HaveApprovalFragment", "")
        showShortToast("保存成功")
        finish()
    }

    override fun showMessage(message: String) {
        // Error messages also end the loading dialog, so it does not stay open after a failed
        // request.
        hideLoading()
        showShortToast(message)
    }

    override fun showCompanyUsers(data: MutableList<CompanyUserEntity>) {
    }

    /**
     * A null detail changes nothing, so isEnable stays 0. Empty text fields are shown as "无".
     * loadPowerByMobile leads to showPowers.
     */
    override fun showApprovalDetail(approvalDetail: ApprovalDetailEntity?) {
        if (approvalDetail != null) {
            areas = approvalDetail.areas
            val invitename = if (TextUtils.isEmpty(approvalDetail.invitename)) "无" else approvalDetail.invitename
            val way = if (TextUtils.isEmpty(approvalDetail.way)) "无" else approvalDetail.way
            val auditnaem = if (TextUtils.isEmpty(approvalDetail.auditnaem)) "无" else approvalDetail.auditnaem
            val audittime = if (TextUtils.isEmpty(approvalDetail.audittime)) "无" else approvalDetail.audittime
            tv_staff_detail_way.text = "邀请人:\t\t" + invitename + "\t\t\t\t" + "来源:\t\t" + way
            tv_staff_detail_people.text = "审核人:\t\t" + auditnaem + "\t\t\t\t" + "审核时间:\t\t" + audittime
            tv_staff_name.setText(approvalDetail.user_nickname)
            if (approvalDetail.user_nickname.isValid()) {
                tv_staff_name.setSelection(approvalDetail.user_nickname.length)
            }
            isAllCity = approvalDetail.userAllcity == 1
            staffName = approvalDetail.user_nickname
            tv_staff_phone.text = approvalDetail.mobile
            enableTips = "该手机号(" + approvalDetail.mobile + ")已在别的企业注册，无法使用。"
            presenter.loadPowerByMobile(approvalDetail.mobile)


            if (!TextUtils.isEmpty(approvalDetail.post)) {
                tv_staff_post.text = approvalDetail.post
                post = approvalDetail.post
                fl_staff_managerbumen.visibility = if ("招商专员" == post) View.GONE else View.VISIBLE
            }
            approvalDetail.posts?.apply {
                if (this.isNotEmpty()) {
                    // Posts are appended to popData, and the popup adapter is then told to
                    // refresh.
                    this.forEach { popData.add(BottomCheckEntity(it)) }
                    postPop.defultAdapter.notifyDataSetChanged()
                }
            }
            areas = approvalDetail.areas
            isEnable = approvalDetail.isenable
            if (!TextUtils.isEmpty(approvalDetail.fullarea)) {
                tv_staff_area.text = approvalDetail.fullarea
            }
            // Appended, not replaced, onto the current roleIds builder.
            roleIds.append(approvalDetail.roleid)
            if (!TextUtils.isEmpty(approvalDetail.rolename)) {
                tv_staff_quanxian.text = approvalDetail.rolename
            }
            if (!TextUtils.isEmpty(approvalDetail.structurename)) {
                // Seeds bumenHelper with the loaded department as its current organize.
                tv_staff_bumen.setTag(approvalDetail.structureid)
                tv_staff_bumen.text = approvalDetail.structurename
                structureId = approvalDetail.structureid
                val organizeEntity = OrganizeEntity()
                organizeEntity.name = approvalDetail.structurename
                organizeEntity.id = approvalDetail.structureid
                bumenHelper.setCurrentOrganize(organizeEntity)
            }

            // structureId is copied even when structurename is empty.
            structureId = approvalDetail.structureid
            headStructureIds = approvalDetail.headstructureIds
            if (TextUtils.isEmpty(approvalDetail.headstructureNames)) {
                tv_staff_managerbumen.text = ""
            } else {
                tv_staff_managerbumen.text = approvalDetail.headstructureNames
                // Only names are seeded into managerHelper. The ids are kept separately in
                // headStructureIds.
                approvalDetail.headstructureNames.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().forEach {
                    managerHelper.addName(it)
                }
            }
            isLock = approvalDetail.islock

            // There are three states. isenable 0 closes the switch, makes the form read-only, and
            // shows the transfer and reason rows with the stored log and transfer name. Enabled
            // with isLock 1 closes the switch and shows the same rows. Otherwise the switch opens,
            // the rows are hidden, and transferUid and the reason are cleared.
            if (approvalDetail.isenable == 0) {
                sv_staff_enable.setOpened(false)
                hideEditViews()
                fl_staff_yijiao.visibility = View.VISIBLE
                fl_staff_edit.visibility = View.VISIBLE
                et_staff_reason.setText(approvalDetail.log)
                tv_staff_yijiaoname.text = approvalDetail.transfer
            } else {
                if (isLock == 1) {
                    sv_staff_enable.setOpened(false)
                    fl_staff_yijiao.visibility = View.VISIBLE
                    fl_staff_edit.visibility = View.VISIBLE
                    et_staff_reason.setText(approvalDetail.log)
                    tv_staff_yijiaoname.text = approvalDetail.transfer
                } else {
                    sv_staff_enable.setOpened(true)
                    fl_staff_yijiao.visibility = View.GONE
                    fl_staff_edit.visibility = View.GONE
                    transferUid = 0
                    et_staff_reason.setText("")
                }
            }
            // userAllCity comes from allcity, while isAllCity above comes from userAllcity.
            userAllCity = approvalDetail.allcity
        }
    }

    /**
     * Replaces the power list, then overwrites brandIds with the first power's brandIds.
     */
    override fun showPowers(powers: MutableList<PowerEntity>) {
        hideLoading()
        powerListData.clear()
        powerListData.addAll(powers)
        if (powerListData.size > 0) {
            brandIds = powerListData[0].brandIds
        }
    }

    override fun showSubmitResult(success: Boolean) {
    }

    /**
     * Used only for accounts with isenable 0. It hides the save button, the picker arrows and the
     * reason tags, and makes the reason field non-focusable.
     */
    private fun hideEditViews() {
        sb_staff_detail_save.visibility = View.GONE
        iv_area_arrow.visibility = View.GONE
        iv_bumen_arrow.visibility = View.GONE
        iv_kehu_arrow.visibility = View.GONE
        iv_post_arrow.visibility = View.GONE
        iv_power_arrow.visibility = View.GONE
        et_staff_reason.setFocusable(false)
        et_staff_reason.setClickable(false)
        tv_staff_nbzg.visibility = View.GONE
        tv_staff_grlz.visibility = View.GONE
    }
}
