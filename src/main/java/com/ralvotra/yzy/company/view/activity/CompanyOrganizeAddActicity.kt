/*
 * Creates a department. The user enters a name, picks a region through the area selector and picks
 * heads through the staff chooser. The region comes back as an EventBus event tagged
 * "AREA_SELECT", the heads as an RxBus list on "muilt_select", and each result is written both to
 * the views and to presenter fields. Submitting checks the name and the region label, shows a
 * blocking loading dialog and hands the name to presenter.saveStructureModel. The public
 * setOrganize, showParentName, setUI, success and showError fill the views or end the flow. The
 * registrations made in the fields and in initEvent are undone in onDestroy.
 */
package com.ralvotra.yzy.company.view.activity

import android.text.TextUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.account.presenter.CompanyOrganizeAddPresenter
import com.ralvotra.yzy.company.select.CompanyActivityHelper
import com.ralvotra.yzy.customer.entity.CompanyUserEntity
import com.ralvotra.yzy.customer.sort.openAreaSelect
import com.ralvotra.yzy.usercenter.model.entity.AreaEntity
import com.ralvotra.yzy.usercenter.model.entity.OrganizeEntity
import com.selrelor.lib.android.closeKeyboard
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.widget.StateButton
import io.reactivex.Observable
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * 说明:新增 组织架构
 */
class CompanyOrganizeAddActicity : CustomBaseActivity<CompanyOrganizeAddPresenter>() {
    /**
     * 当前订阅的地区
     *
     */
    private val regionObservable: Observable<Int> = RxBus.getInstance().register("地区选择")
    /**
     * 部门负责人
     */
    private val fuzeObservable: Observable<List<CompanyUserEntity>> = RxBus.getInstance()
        .register("muilt_select")

    /**
     * Controls finish: while false, finish only shows a discard confirmation. The popup's confirm
     * and success set it to true so the next finish call really closes.
     */
    private var isExit = false
    private val organHelp = CompanyActivityHelper.getInstance()

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun getContentView(): Int {
        return R.layout.add_bumen_activity_layout
    }

    override fun initEvent() {
        // Lets the @Subscriber method getResult receive "AREA_SELECT" events until onDestroy
        // unregisters it.
        EventBus.getDefault().register(this)
        initRxbus()
        onViewClicked()
    }


    fun onViewClicked() {
        //选择区域
        findViewById<FrameLayout>(R.id.fl_bumen_select_region).setOnClickListener {
            // Passes the presenter's current area ids and its isAllCity flag as a string. The
            // chosen area comes back through getResult.
            openAreaSelect(
                1,
                presenter.areas,
                "",
                presenter.isAllCity.toString()
            )
        }
        //创建部门
        findViewById<StateButton>(R.id.sbAddBumenBtn).setOnClickListener {
            val departmentNameEdit =
                findViewById<EditText>(
                    R.id.etAddbumenBumenname
                )
            val bumenName= departmentNameEdit.text.toString()
            if (TextUtils.isEmpty(bumenName)) {
                showShortToast("请输入部门名称")
                return@setOnClickListener
            }
            val region = findViewById<TextView>(
                R.id.tv_bumen_region
            )
            // The region is validated by its label text, which only getResult or setOrganize fill.
            // presenter.areas itself is not checked.
            if (TextUtils.isEmpty(region.text.toString())) {
                showShortToast("请选择区域")
                return@setOnClickListener
            }
            // Only showParentName, showError or success dismiss this dialog.
            showUncancelableLoadingDialog()
            presenter.saveStructureModel(
                bumenName
            )
        }
        //选择区域负责人
        findViewById<FrameLayout>(R.id.fl_bumen_select_fuzeren).setOnClickListener {
            presenter.startStaffChoose(it.context)
        }
    }

    /**
     * 地区以及负责人Choose
     */
    private fun initRxbus() {
        // Uses a no-op consumer, so region values posted on RxBus are ignored. The region is
        // applied in getResult instead.
        regionObservable.subscribe(EmptyIntegerConsumer)
        fuzeObservable.subscribe { list: List<CompanyUserEntity> ->
            val fuzeSb = StringBuilder()
            val fuzeUserSb = StringBuilder()
            // Joins names and ids in the same order with commas. For example, heads A (id 3) and B
            // (id 7) give "A,B" and "3,7".
            for (i in 0 until list.size) {
                fuzeSb.append(list[i].name)
                fuzeUserSb.append(list[i].id.toString())
                if (i != list.size - 1) {
                    fuzeSb.append(",")
                    fuzeUserSb.append(",")
                }
            }
            presenter.user_id = fuzeUserSb.toString()
            val tv_bumen_fuzeren = findViewById<TextView>(
                R.id.tv_bumen_fuzeren
            )

            // Text longer than 10 characters shows its first 11 characters plus "...". A
            // 12-character list shows 11 characters and the ellipsis, while presenter.headusername
            // keeps the full text.
            tv_bumen_fuzeren.text =
                if (fuzeSb.toString().length > 10) "${fuzeSb.subSequence(
                    0,
                    11
                )}..." else fuzeSb.toString()
            presenter.headusername = fuzeSb.toString()
        }
    }

    /**
     * The first call only shows the popup. Its callback sets isExit and calls finish again, which
     * then reaches super.finish.
     */
    override fun finish() {
        if (isExit) {
            super.finish()
        } else {
            closeKeyboard()
            ConfirmPopup(context, "是否放弃编辑?") {
                isExit = true
                finish()
            }.show()
        }
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        val title = intent.getStringExtra("title")
        titleBar.setTitle(title)
        return false
    }

    override fun createPresenter(): CompanyOrganizeAddPresenter {
        return CompanyOrganizeAddPresenter()
    }

    /**
     * 获取办公区域返回值
     *
     * @param areaEntity
     */
    @Subscriber(tag = "AREA_SELECT")
    fun getResult(areaEntity: AreaEntity) {
        // Only the exact name "全国" sets isAllCity to 1; any other name gives 0.
        if (areaEntity.areaname == "全国") {
            presenter.isAllCity = 1
        } else {
            presenter.isAllCity = 0
        }
        // areaJson and areas both receive the same areaid.
        presenter.areaJson = areaEntity.areaid
        presenter.areas = areaEntity.areaid
        val view = findViewById<TextView>(
            R.id.tv_bumen_region
        )
        view.text = areaEntity.areaname
    }

    fun setOrganize(entity: OrganizeEntity) {
        val view = findViewById<EditText>(
            R.id.etAddbumenBumenname
        )
        view.setText(entity.name)
        view.setSelection(view.text.length)

        // The region label comes from the "childarea" intent extra, not from the entity, and stays
        // unchanged when that extra is empty or missing.
        val childArea = intent.getStringExtra("childarea")
        if (!TextUtils.isEmpty(childArea)){
            val regionView = findViewById<TextView>(
                R.id.tv_bumen_region
            )
            regionView.text = childArea
        }
        val headUserView = findViewById<TextView>(
            R.id.tv_bumen_fuzeren
        )
        headUserView.text = entity.headusername
    }

    fun showParentName(parentname: String) {
        dismissLoadingDialog()
        val view = findViewById<TextView>(
            R.id.etAddbumenParentname
        )
        view.text = parentname
    }

    /**
     * Undoes the EventBus registration and both RxBus registrations, so this activity stops
     * receiving events after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        RxBus.getInstance().unregister("地区选择", regionObservable)

        RxBus.getInstance()
            .unregister("muilt_select", fuzeObservable)
    }


    override fun showError(errorMsg: String) {
        dismissLoadingDialog()
        showShortToast(errorMsg)
    }

    /**
     * Sets the same view as showParentName but leaves the loading dialog open.
     */
    fun setUI(parentname: String) {
        val view = findViewById<TextView>(
            R.id.etAddbumenParentname
        )
        view.text = parentname
    }

    /**
     * Posts the new id on a tag that ends with organHelp.getCacheKey(), so listeners must register
     * that same combined tag. For a lower level, a non-empty title is first saved in organHelp.
     * With isExit set, the closing finish skips the discard popup.
     */
    fun success(msg: String, title: String?, id: Int, isLowerLevel: Boolean) {
        if (isLowerLevel) {
            if (title.isValid()) {
                organHelp.save(title!!)
            }
            RxBus.getInstance()
                .post("新增子级刷新组织架构数据" + organHelp.getCacheKey(), id)
        } else {
            RxBus.getInstance()
                .post("新增父级刷新组织架构数据" + organHelp.getCacheKey(), id)
        }

        dismissLoadingDialog()
        showShortToast(msg)
        isExit = true
        finish()
    }
}
