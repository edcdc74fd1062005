/*
 * Drives the review screen for a pending staff account: initEvent reads the id extra, asks the
 * presenter for the account detail, and subscribes to string-keyed RxBus channels that picker
 * screens post to after the reviewer chooses a department, manager departments or roles, while an
 * EventBus subscriber receives the chosen area. showApprovalDetail fills the header, asks for the
 * roles tied to the phone number and fills the post list, and showPowers stocks the role list that
 * the role picker is started with. The choices gather in fields that submitStaff sends on
 * approval; approval and rejection both end in showSubmitResult, which notifies list pages and
 * finishes. onDestroy undoes the bus registrations and releases the shared selection helpers.
 */
package com.ralvotra.yzy.company.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.app.view.widget.pop.BottomListPopWindow
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.account.presenter.AccountPowerPresenter
import com.ralvotra.yzy.company.select.CompanySelectManager
import com.ralvotra.yzy.company.util.IAccount
import com.ralvotra.yzy.company.select.OrganizeSelectionHolder
import com.ralvotra.yzy.customer.entity.CompanyUserEntity
import com.ralvotra.yzy.customer.view.widget.ArrowTipsPopup
import com.ralvotra.yzy.customer.sort.openAreaSelect
import com.ralvotra.yzy.usercenter.model.entity.ApprovalDetailEntity
import com.ralvotra.yzy.usercenter.model.entity.AreaEntity
import com.ralvotra.yzy.usercenter.model.entity.PowerEntity
import com.selrelor.lib.util.rxjava.RxBus
import io.reactivex.Observable
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * 员工账号审核页面
 */
class StaffExamineActivity : CustomBaseActivity<AccountPowerPresenter>(), IAccount {
    private lateinit var belongedTipsPop: ArrowTipsPopup
    private lateinit var managerTipsPop: ArrowTipsPopup

    //管理部门
    private var managerBumenIds: String? = null
    /**
     * Comma-separated brand ids, set on each role pick from the first chosen role only.
     */
    private var brandIds: String? = null
    var userAllcity = false//用户是不是全国权限
    private lateinit var postPop: BottomListPopWindow
    /**
     * Id of the account under review, from the "id" extra with 0 when absent; used to load,
     * approve and reject.
     */
    private var examineId = 0
    private var nickname: String? = null
    /**
     * 0 means no department has been chosen yet, and that blocks the area picker.
     */
    private var structureId = 0
    /**
     * Only an emission of 0 on this channel triggers a department refresh.
     */
    private var bumenObservable: Observable<Int> = RxBus.getInstance().register("员工审核选择部门")
    private var post: String? = null
    /**
     * Reset to null whenever the department changes, while the area label takes the new
     * department's cities.
     */
    private var areaId: String? = null
    /**
     * 1 when the area reads 全国 and 0 otherwise; submitted as is and handed to the area picker as a
     * string.
     */
    private var isAllCity = 0
    /**
     * Backing list of postPop, filled from the posts in the account detail.
     */
    private val popData = ArrayList<BottomCheckEntity>()
    /**
     * Comma-joined role ids, rebuilt from scratch on every role pick.
     */
    private var roleId = StringBuilder()
    //权限选择Rxbus
    private var powerObservable: Observable<List<PowerEntity>> = RxBus.getInstance().register("权限选择")
    /**
     * Full role list from showPowers; each entry starts with position -1 before the last pick is
     * written back onto it.
     */
    private val powerListData = ArrayList<PowerEntity>()
    /**
     * Roles returned by the latest role pick, used to preselect entries when the picker is opened
     * again.
     */
    private var powerEntities: List<PowerEntity> = arrayListOf()

    override fun getContentView(): Int = R.layout.examine_layout
    override fun attachView() {
        presenter.attachView(this)
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("员工帐号审核")
        return false
    }

    private val bumenHelp = CompanySelectManager.getInstance()//选择部门帮助类
    private val managerHelper = OrganizeSelectionHolder

    @SuppressLint("CheckResult")
    override fun initEvent() {
        EventBus.getDefault().register(this)
        showLoadingDialog()
        examineId = intent.getIntExtra("id", 0)
        presenter.loadEmployeeDetail(examineId)
        //选择部门
        bumenObservable.subscribe { integer ->
            try {
                // The try block catches and prints any exception thrown while the department
                // fields and labels are refreshed.
                if (integer != null && integer == 0) {
                    val org = bumenHelp.getCurrentOrganize()
                    //刷新部门信息
                    if (org != null) {
                        structureId = org.id
                        areaId = null
                        findViewById<TextView>(R.id.tv_examine_bumen).text =
                            bumenHelp.getOrganizePath()
                        findViewById<TextView>(R.id.tv_examine_area).text = org.citys

                        // A department whose cities read 全国 switches the submission to the
                        // whole-country flag.
                        isAllCity = 0
                        if (!TextUtils.isEmpty(org.citys) && org.citys == "全国") {
                            isAllCity = 1
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        //权限选择
        powerObservable.subscribe {
            powerEntities = it
            val powerStr = StringBuilder()
            brandIds = ""
            roleId = StringBuilder()
            // For picks {id 3, name A, brandIds "1,2"} and {id 5, name B}, the label reads "A,B",
            // roleId becomes "3,5" and brandIds "1,2".
            val size = it.size
            for (i in 0 until size) {
                val power = it[i]
                powerStr.append(power.role_name)
                roleId.append(power.id.toString())
                if (i != size - 1) {
                    powerStr.append(",")
                    roleId.append(",")
                }
                if (i == 0) {
                    brandIds = power.brandIds
                }
            }
            findViewById<TextView>(R.id.tv_examine_quanxian).text = powerStr.toString()
        }
        //管理部门
        managerBumenObservable.subscribe {
            // Ids and names both come from the shared OrganizeSelectionHolder, so the label and
            // the submitted ids match the same selection.
            managerBumenIds = managerHelper.joinOrganizeIds()
            findViewById<TextView>(R.id.tv_examine_managerbumen).text =
                managerHelper.joinNames()
        }

        //职位
        postPop = BottomListPopWindow(context, popData, true)
        postPop.setOnItemSelectedListener(object : BottomListPopWindow.OnItemSelectedListener {
            override fun onItemSelected(entity: BottomCheckEntity) {
                post = entity.text
                findViewById<TextView>(R.id.tv_examine_post).text = post
                // Picking 招商专员 hides the manager-department row; managerBumenIds keeps any earlier
                // value and is still submitted.
                findViewById<FrameLayout>(R.id.fl_examine_managerbumen).visibility =
                    if ("招商专员" == post) View.GONE else View.VISIBLE
            }
        })
        //部门提示气泡
        belongedTipsPop = ArrowTipsPopup(context).apply {
            setMessage(resources.getString(R.string.belongedMessage))
        }
        //管理部门提示气泡
        managerTipsPop = ArrowTipsPopup(context).apply {
            setMessage(resources.getString(R.string.managerMessage))
        }
    }


    fun onExamineClick(view: View) {
        when (view.id) {
            //1.查看权限
            R.id.fl_examine_quanxian -> {
                //通过手机号反向获取的权限信息
                //获取跳转到权限选择页面
                val size=powerEntities.size
                // The picker opens only after showPowers has delivered roles and the full list
                // holds at least as many entries as the last pick.
                if (powerListData.size >= size && powerListData.isNotEmpty()) {
                    //初始化选择
                    for (i in 0 until size){
                        val powerEntity = powerEntities[i]
                        // Each picked role's position indexes the full list, so a role picked at
                        // position 2 sets powerListData[2].position to 2.
                        powerListData[powerEntity.position].position =powerEntities.get(i).position
                    }
                    // dropLastWhile strips trailing empty pieces, so "1,2," yields ["1","2"];
                    // empty or null brandIds skips the brand step.
                    val brandIdArray =if (brandIds?.isNotEmpty() == true) brandIds?.split(",".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray() else null  //所属品牌
                    //编辑时处理已选择的品牌
                    if (brandIdArray != null) {
                        // Brands are kept only on the first role entry: all of them are cleared,
                        // then those whose id is in brandIds are marked chosen.
                        val powerEntity = powerListData[0]
                        //清除已选品牌信息
                        for (brand in powerEntity.data) {
                            brand.ischoose = false
                        }
                        //设置所属品牌
                        powerEntity.brandIds = brandIds
                        //高亮品牌信息
                        for (i in brandIdArray.indices) {
                            // parseInt throws on any piece that is not a plain integer.
                            val brandId = Integer.parseInt(brandIdArray[i])
                            for (j in powerEntity.data.indices) {
                                if (brandId == powerEntity.data[j].id) {
                                    powerEntity.data[j].ischoose = true
                                }
                            }
                        }
                    }
                    val intent = Intent(this, PowerSelectActivity::class.java)
                    intent.putParcelableArrayListExtra("list", powerListData)
                    intent.putExtra("isAll", true)
                    startActivity(intent)
                } else {
                    showShortToast("数据获取失败")
                }
            }
            //2.所属部门
            R.id.fl_examine_bumen -> {
                val orgIntent = Intent(this, CompanySelectBumenActivity::class.java)
                orgIntent.putExtra("structureid", structureId)
                orgIntent.putExtra("startName", findViewById<TextView>(R.id.tv_examine_bumen).text.toString())
                startActivity(orgIntent)
            }
            R.id.fl_examine_managerbumen -> {
                val managerIntent = Intent(context, SelectManagerBumenActivity::class.java)
                managerIntent.putExtra("defultids", managerBumenIds)
                startActivity(managerIntent)
            }
            //4.所属区域
            R.id.fl_examine_area -> {
                // The area picker needs a department id, so it is refused while structureId is
                // still 0.
                if(structureId ==0){
                    showCustomToast("请先选择所属部门")
                }else{
                    openAreaSelect(
                        1,
                        areaId,
                        structureId.toString(),
                        isAllCity.toString(),
                        "",
                        userAllcity
                    )
                }
            }
            //5.职位
            R.id.fl_examine_post -> {
                // The post popup is shown only once the detail has supplied at least one post.
                if (postPop.defultAdapter.data.size > 0) {
                    postPop.show()
                }//弹出选择界面
            }
            //点击通过
            R.id.sb_examine_pass -> {
                // Checks run in order post, department, area, and stop at the first empty one;
                // roles are not checked, so roleId may be an empty string.
                if (TextUtils.isEmpty(post)) {
                    showShortToast("请选择职位")
                    return
                }
                if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_examine_bumen).text.toString())) {
                    showShortToast("请选择所属部门")
                    return
                }
                if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_examine_area).text.toString())) {
                    showShortToast("请选择业务区域")
                    return
                }

                presenter.submitStaff(
                    examineId,
                    nickname,
                    post,
                    structureId,
                    roleId.toString(),
                    areaId,
                    isAllCity,
                    managerBumenIds,
                    brandIds)
            }
            //确认拒绝
            R.id.sb_examine_refuse ->
                ConfirmPopup(context, "确认拒绝吗") {
                    // Rejection is confirmed in a popup before the presenter is called.
                    presenter.rejectByMobile(examineId)
                }.show()
            //所属部门提示
            R.id.dtv_belonged_bumen ->  belongedTipsPop.showWithOffset(
                findViewById<TextView>(
                    R.id.dtv_belonged_bumen
                ), 8,5
            )
            //管理部门
            R.id.dtv_manager_bumen ->  managerTipsPop.showWithOffset(findViewById<TextView>(
                R.id.dtv_manager_bumen
            ), 8,5)

        }
    }

    override fun createPresenter(): AccountPowerPresenter {
        return AccountPowerPresenter()
    }

    /**
     * The account list is not shown on this screen.
     */
    override fun showCompanyUsers(data: MutableList<CompanyUserEntity>) {}

    override fun showPowers(powers: MutableList<PowerEntity>) {
        // Each call appends to powerListData with position -1, marking every role as not yet
        // picked.
        powers.forEach {
            it.position = -1
            powerListData.add(it)
        }
    }

    override fun showSubmitResult(success: Boolean) {
        // success is not read; approval and rejection both end here, refresh the list pages and
        // close.
        showShortToast("操作成功")
        RxBus.getInstance().post("event_listnum_updata", "更新审核")
        RxBus.getInstance().post("event_num_updata", "通知数量更新")
        RxBus.getInstance().post("HaveApprovalFragment", "")//审核成功后，通知已审核页面更新数据
        RxBus.getInstance().post("NotApprovalFragment", "")//审核成功后，通知未审核页面更新数据
        finish()
    }

    override fun showError(errorMsg: String) {
        // Hides the loading dialog so a failed request does not leave the screen blocked.
        dismissLoadingDialog();showShortToast(errorMsg)
    }

    /**
     * Saving details needs no reaction here.
     */
    override fun saveDetailSuccess() {}

    override fun hideLoading() {
        dismissLoadingDialog()
    }

    override fun showApprovalDetail(entity: ApprovalDetailEntity?) {
        dismissLoadingDialog()
        if (entity != null) {
            //赋值所有权限
            userAllcity=entity.userAllcity == 1
            findViewById<TextView>(R.id.tv_examine_invitel_way).text ="邀请人:\t"+ entity.invitename + "\t\t\t来源:\t" + entity.way

            findViewById<TextView>(R.id.tv_examine_name).text = entity.name
            nickname = entity.name
            //手机号
            findViewById<TextView>(R.id.tv_examine_phone).text = entity.phone
            // Roles are only requested once the phone number is known, so the role branch of
            // onExamineClick fails until showPowers has run.
            presenter.loadPowerByMobile(entity.phone)
            //职位列表
            val posts = entity.posts
            // The posts are appended to popData and the popup adapter is told to redraw.
            if (posts.isNotEmpty()) {
                for (postStr in posts) {
                    popData.add(BottomCheckEntity(postStr))
                }
                postPop.defultAdapter.notifyDataSetChanged()
            }

        }

    }
    //刷新区域
    @Subscriber(tag = "AREA_SELECT")
    private fun getResult(entity: AreaEntity) {
        //设置ID
        isAllCity = if (entity.areaname == "全国") 1 else 0
        // Receives the area picked via openAreaSelect, posted under the tag AREA_SELECT, and
        // replaces the area id and label.
        areaId = entity.areaid
        findViewById<TextView>(R.id.tv_examine_area).text = entity.areaname
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each channel is unregistered with the same key and observable it was registered with in
        // the field initialisers.
        RxBus.getInstance().unregister("员工审核选择部门", bumenObservable)
        RxBus.getInstance().unregister("权限选择", powerObservable)
        EventBus.getDefault().unregister(this)
        RxBus.getInstance().unregister("员工审核选择管理部门", managerBumenObservable)
        //窗口选择已完成，及时清理资源
        bumenHelp.release()
        managerHelper.release()
        // Closes any department-picker screens that CompanySelectManager still tracks.
        CompanySelectManager.getInstance().finishActivities()


    }

    //选择管理部门的监听
    private var managerBumenObservable: Observable<Int> = RxBus.getInstance().register("员工审核选择管理部门")

    companion object {
        const val TAG = "ExamineActivity"
    }
}
