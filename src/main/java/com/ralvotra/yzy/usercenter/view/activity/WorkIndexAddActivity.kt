/*
 * Builds the screen for adding a work indicator. The user picks a type, a period, a responsible
 * person, a statistics scope and an optional related indicator, then submits the input figures.
 * Choices from three bottom list popups and two RxBus channels are written into fields of the
 * presenter, which loads and saves data and reports back through onChangeUiData and
 * onRequestFinish. initEvent sets things up in a fixed order: the staff subscriber uses zbtjPop,
 * so initZbtjPop must run before initObervable. After a successful save the list screens are told
 * over RxBus and the activity finishes, and onDestroy drops both RxBus registrations.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.app.view.widget.pop.BottomListPopWindow
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.company.select.startStaffSelect
import com.ralvotra.yzy.customer.entity.CompanyUserEntity
import com.ralvotra.yzy.customer.view.widget.ArrowTipsPopup
import com.ralvotra.yzy.usercenter.model.entity.IWorkIndex
import com.ralvotra.yzy.usercenter.model.entity.REQ_DEFULT
import com.ralvotra.yzy.usercenter.model.entity.REQ_OLD
import com.ralvotra.yzy.usercenter.model.entity.REQ_SAVE
import com.ralvotra.yzy.usercenter.model.entity.WorkEntnty
import com.ralvotra.yzy.customer.sort.startWorkIndexInner
import com.ralvotra.yzy.usercenter.presenter.WorkIndexChangePersenter
import com.ralvotra.yzy.usercenter.view.widget.WorkIndexAnalyzeView
import com.selrelor.lib.util.resource.ResourceUtils
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.util.system.KeyBoardHelper
import com.selrelor.mvp.analytics.JmClickAgent
import com.selrelor.mvp.widget.StateButton
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * @desc 新增指标
 */
class WorkIndexAddActivity : CustomBaseActivity<WorkIndexChangePersenter>(),IWorkIndex {
    /**
     * Created at the end of initEvent, after the click listeners are attached. It is read only
     * when the help icon is tapped, so it is already set by then.
     */
    private lateinit var pop: ArrowTipsPopup
    /**
     * Both observables are kept as fields so onDestroy can unregister the same instances under the
     * same keys. They are lateinit, so initEvent must have run before onDestroy.
     */
    private lateinit var workObservable: Observable<WorkEntnty>
    private lateinit var zbfuzerenObservable: Observable<CompanyUserEntity>
    override fun getContentView(): Int {
        return R.layout.add_work_index_layout
    }

    override fun createPresenter(): WorkIndexChangePersenter {
        return WorkIndexChangePersenter()
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("新增工作指标",false)
        JmClickAgent.save("25")
        return false
    }

    /**
     * Closes the loading dialog first, so a failed submit that opened it does not leave it on
     * screen.
     */
    override fun showError(errorMsg: String) {
        dismissLoadingDialog()
        this.showShortToast(errorMsg)
    }

    /**
     * The type listener calls dateareaPop even though initTypePop runs before initDateAreaPop.
     * This works because the listener only runs on a tap, after initEvent has finished.
     */
    private lateinit var  typePop:BottomListPopWindow
    private lateinit var  dateareaPop:BottomListPopWindow
    private lateinit var zbtjPop: BottomListPopWindow

    //<editor-fold desc="状态 "指标统计"初始化">
    @SuppressLint("CheckResult")
    private fun initObervable() {
        // Receives the person picked on the staff-select screen and rebuilds the scope choices
        // from that person's structures.
        zbfuzerenObservable = RxBus.getInstance().register("StaffSelectAcitivity")
        zbfuzerenObservable.subscribe(object: Consumer<CompanyUserEntity> {
            override fun accept(entity: CompanyUserEntity?) {
                if (entity != null) {
                    val tvZbfuzeren = findViewById<TextView>(R.id.tvAddWorkindexUser)
                    tvZbfuzeren.setText(entity.name)
                    //更新接口数据
                    presenter.userid = entity.id
                    presenter.selectUserEntity = entity
                    // The scope list is rebuilt on every pick. "个人" with id 0 always comes first.
                    // For example, a person with two structures leaves three entries.
                    presenter.zbtjList.clear()
                    presenter.zbtjList.add(BottomCheckEntity("个人",0))
                    // With structures, the scope text is cleared so the user has to choose again,
                    // and the save check then rejects the empty text. Without structures, the only
                    // choice is "个人", so it is filled in and structureId is set to 0.
                    if (entity.structure.size > 0) {
                        val tvZbtjValue = findViewById<TextView>(R.id.tv_zbtj_value)
                        tvZbtjValue.setText("")
                        tvZbtjValue.setHint("请选择")
                        entity.structure.forEach{
                            presenter.zbtjList.add(BottomCheckEntity(it.structurename,it.structureId))
                        }
                    } else {
                        val tvZbtjValue = findViewById<TextView>(R.id.tv_zbtj_value)
                        tvZbtjValue.setText("个人")
                        presenter.structureId = 0
                    }
                    // zbtjPop was built over presenter.zbtjList, so notifying its adapter shows
                    // the cleared and refilled list without rebuilding the popup.
                    zbtjPop.getAdapter().notifyDataSetChanged()
                }
            }
        })
        // Receives the related indicator picked on the quota screen.
        workObservable = RxBus.getInstance().register("SelectQuotaActivity")
        workObservable.subscribe(object: Consumer<WorkEntnty> {
            override fun accept(entnty: WorkEntnty?) {
                if (entnty != null) {
                    // Long titles are cut for display. A 20-character title becomes its first 13
                    // characters plus "..". The cut text is also written back into the entity.
                    if ((entnty.title?.length ?: 0) > 12) {
                        entnty.title  = entnty.title!!.substring(0,13)+".."
                    }
                    val tvAddWorkindexRelated = findViewById<TextView>(R.id.tvAddWorkindexRelated)
                    tvAddWorkindexRelated.setText(entnty.title)
                    presenter.relatedId = entnty.id
                    presenter.type = entnty.type

                    // Figures for the related indicator are requested only when a real id
                    // (non-zero) was picked.
                    if (presenter.relatedId != 0){
                        presenter.getOddNumforCompanyUserIndicator(presenter.relatedId)
                    } }
            }
        })
    }
    //</editor-fold>



    private fun initTypePop() {
        typePop = BottomListPopWindow(context,presenter.getTypeList(),true)
        typePop.setOnItemSelectedListener(object :BottomListPopWindow.OnItemSelectedListener{
            /**
             * @desc 选择了指标类型 重置时间区间
             */
            override fun onItemSelected(entity: BottomCheckEntity?) {
                if (entity != null) {
                    findViewById<TextView>(R.id.tvAddWorkindexType).setText(entity.checkName)
                    // resetAreaTime rebuilds the period choices for the new type. It and the
                    // checks below compare with the type held before, so the new one is stored
                    // after them.
                    presenter.resetAreaTime(entity.checkName)
                    when(entity.checkName){
                        "月度指标"  -> {
                            //重置区间数据
                            dateareaPop.getAdapter().notifyDataSetChanged()
                            findViewById<TextView>(R.id.tvAddWorkindexDatearea).setText("本月")
                        }
                        "季度指标"  -> {
                            dateareaPop.getAdapter().notifyDataSetChanged()
                            findViewById<TextView>(R.id.tvAddWorkindexDatearea).setText("本季度")

                            // Only the label changes to "无"; presenter.relatedId keeps whatever
                            // was picked before.
                            if ("月度指标" == presenter.type){
                                findViewById<TextView>(R.id.tvAddWorkindexRelated).setText("无")
                            }

                        }
                        "年度指标"  -> {
                            dateareaPop.getAdapter().notifyDataSetChanged()
                            findViewById<TextView>(R.id.tvAddWorkindexDatearea).setText("今年")
                            if ("月度指标" == presenter.type || "季度指标" == presenter.type){
                                findViewById<TextView>(R.id.tvAddWorkindexRelated).setText("无")
                            }

                        }
                    }
                    presenter.type =entity.checkName

                }
            }
        })

    }

    private fun initDateAreaPop() {
        // The type listener only calls notifyDataSetChanged on this popup. New period choices show
        // up only if they land in the same list object that is handed over here as
        // presenter.dateareas.
        presenter.getAreaMuti()
        dateareaPop = BottomListPopWindow(context,presenter.dateareas,true)
        findViewById<TextView>(R.id.tvAddWorkindexDatearea).setText("本月")
        dateareaPop.setOnItemSelectedListener(object :BottomListPopWindow.OnItemSelectedListener{
            override fun onItemSelected(entity: BottomCheckEntity?) {
                if (entity != null) {
                    findViewById<TextView>(R.id.tvAddWorkindexDatearea).setText(entity.checkName)
                }
            }
        })
    }

    private fun initZbtjPop(){
        // Seeds the scope list with "个人" (id 0) before any person is chosen. The staff subscriber
        // later clears this same list and refills it.
        presenter.zbtjList.add(BottomCheckEntity("个人",0))
        zbtjPop = BottomListPopWindow(context,presenter.zbtjList,true)
        zbtjPop.setOnItemSelectedListener(object :BottomListPopWindow.OnItemSelectedListener{
            override fun onItemSelected(entity: BottomCheckEntity?) {
                if (entity != null) {
                    findViewById<TextView>(R.id.tv_zbtj_value).setText(entity.checkName)
                    presenter.structureId =entity.checkId
                }
            }
        })

    }

    /**
     * @desc 初始化其他监听
     */
    private fun onClickView() {
       findViewById<FrameLayout>(R.id.fl_add_workindex_type).setOnClickListener{
          typePop.show()
       }
        findViewById<FrameLayout>(R.id.fl_add_workindex_datearea).setOnClickListener{
            dateareaPop.show()
        }
        findViewById<ImageView>(R.id.iv_add_workindex_related).setOnClickListener{
           // Shows the help tip set up in initEvent, anchored to the tapped icon.
           pop.showAtAnchor(findViewById<ImageView>(R.id.iv_add_workindex_related))
        }
        findViewById<FrameLayout>(R.id.fl_add_workindex_related).setOnClickListener{
            if( !TextUtils.isEmpty(title) && "无" == title){
                showShortToast("暂无关联工作指标")
                return@setOnClickListener
            }
           // Opens the related-indicator list with the current type label and the id picked so
           // far.
           startWorkIndexInner(findViewById<TextView>(R.id.tvAddWorkindexType).text.toString(),presenter.relatedId)
        }

        findViewById<StateButton>(R.id.sbAddworkindexBtn).setOnClickListener{
           //验证数据是否完整
            presenter.type = findViewById<TextView>(R.id.tvAddWorkindexType).text.toString()
            presenter.datearea = findViewById<TextView>(R.id.tvAddWorkindexDatearea).text.toString()
            // A userid of 0 means no responsible person is set yet, either by default or by the
            // staff picker.
            if (presenter.userid == 0) {
               showShortToast("请选择指标责任人")
                return@setOnClickListener
            }
            val zbtj = findViewById<TextView>(R.id.tv_zbtj_value).text.toString()
            // The placeholder case is caught because its text is empty. Any text that is a
            // substring of "请选择" is also rejected.
            if (!isValid(zbtj) || "请选择".contains(zbtj)) {
                showShortToast("请选择指标统计范围")
                return@setOnClickListener
            }
            // A period label with neither "下" nor "明", such as "本月", counts as already running.
            // Such periods need a confirmation before saving, because running indicators cannot be
            // changed or deleted later. Other periods save straight away at the call below.
            if(!presenter.datearea.contains("下") && !presenter.datearea.contains("明") ){
                //执行中不支持修改 删除的提示，
                ConfirmPopup(context,"执行中的指标不支持删除和修改，是否确认提交？","立即提交",object : ConfirmPopup.ConfirmCallback{
                    override fun onConfirm() {
                        // The loading dialog is shown only on this confirmed path. It is closed by
                        // onRequestFinish on success or by showError on failure.
                        showLoadingDialogWithMessage("正在提交")
                        presenter.saveCompanyUserIndicator(true,findViewById<WorkIndexAnalyzeView>(R.id.indexAddView).inPutValueMap)
                    }

                }).show()
                return@setOnClickListener
            }
            presenter.saveCompanyUserIndicator(true,findViewById<WorkIndexAnalyzeView>(R.id.indexAddView).inPutValueMap)


        }

        findViewById<FrameLayout>(R.id.fl_add_work_zbtj).setOnClickListener{
            zbtjPop.show()
        }
        findViewById<FrameLayout>(R.id.fl_add_workindex_user).setOnClickListener{
             // Passes the default and current user ids as strings. The result is handled by the
             // subscriber registered under "StaffSelectAcitivity" in initObervable.
             context.startStaffSelect("选择指标负责人",0,"指标责任人设置",presenter.defaultUserid.toString(),presenter.userid.toString())
        }
    }

    override fun initEvent() {
        initTypePop()
        initDateAreaPop()
        initZbtjPop()
        initObervable()
        onClickView()
        //工具提示弹窗
        pop = ArrowTipsPopup(context)
        pop.setMessage(ResourceUtils.getString(context, R.string.tips_workindex_detail))
        // The submit button is hidden while the soft keyboard is open and shown again when it
        // closes.
        KeyBoardHelper(this).addOnKeyBoardListence(object : KeyBoardHelper.OnKeyBoardListence{
            override fun onKeyBoardShown(height: Int) {
                findViewById<StateButton>(R.id.sbAddworkindexBtn).setVisibility(View.GONE)
            }

            override fun onKeyBoardHidden() {
                findViewById<StateButton>(R.id.sbAddworkindexBtn).setVisibility(View.VISIBLE)
            }

        })

        //获取指标责任人默认值
        presenter.getCompanyUserIndicatorDefault()
    }

    /**
     * Hands this activity to the presenter as its IWorkIndex view, so the presenter's results come
     * back through onChangeUiData and onRequestFinish.
     */
    override fun attachView() {
        presenter.attachView(this)
    }


    /**
     * Only REQ_DEFULT is handled; its title becomes the hint of the related-index field.
     */
    override fun onChangeUiData(type: Int, title: String) {
        when(type){
            REQ_DEFULT->{
                findViewById<TextView>(R.id.tvAddWorkindexRelated).setHint(title)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //注销 RxBus 监听
        RxBus.getInstance().unregister("StaffSelectAcitivity",zbfuzerenObservable)
        // The keys must match the ones used in initObervable, or the subscribers stay registered
        // after the screen is gone.
        RxBus.getInstance().unregister("SelectQuotaActivity",workObservable)
    }

    /**
     * REQ_OLD carries default figures for the input view. REQ_SAVE means the save succeeded: the list
     * screens are told to refresh and switch tabs, and this screen closes.
     */
    override fun onRequestFinish(type: Int, msg: String, entnty: WorkEntnty?,nums:IntArray?) {
        when (type) {
                REQ_OLD ->{
                    nums?.let {
                        // Fills the input view with the received figures. When nums is null, the
                        // view is left unchanged.
                        findViewById<WorkIndexAnalyzeView>(R.id.indexAddView).setDefault(it)
                    }
                }
                REQ_SAVE->{
                    dismissLoadingDialog()
                    showShortToast("新增成功")
                    // Both messages are posted before finish, so the list screens refresh while
                    // this screen closes.
                    RxBus.getInstance().post("MyWorkIndexFragment", "刷新列表数据")
                    RxBus.getInstance().post("WorkIndexActivity","跳转到我指派的列表")
                    finish()
                }

        }

    }
}
