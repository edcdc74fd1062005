/*
 * Shows a pull-to-refresh list of union entries, filtered by fund, shop size and a screen panel,
 * in one of two modes held in connectConfig. Each filter writes its choice into the shared
 * postData and then calls autoRefresh, whose listener asks presenter.loadUnionList for data; the
 * presenter answers through the UnionWaterView callbacks such as getUnionlistOk and showError. The
 * first list load happens only after getSearchListOk has stored the filter options and seeded
 * postData. A Timer posts a message every minute to the handler, which counts down each row's
 * remaining time on the UI thread. Collection results from getUnionStructure and loadCaiji are
 * written into the mlist row at adapterSelectPostion.
 */
package com.ralvotra.yzy.unionwater.view.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.TypedValue
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.cache.CacheStore
import com.ralvotra.yzy.app.cache.dismissPopup
import com.ralvotra.yzy.app.cache.replaceUnlimited
import com.ralvotra.yzy.app.cache.splitSegment
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.app.view.widget.pop.BottomWheelWindow
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.customer.adapter.StatueAdapter
import com.ralvotra.yzy.customer.entity.AreaEntity
import com.ralvotra.yzy.customer.entity.UnionBottomWindowEntity
import com.ralvotra.yzy.customer.entity.UnionCaijiEntity
import com.ralvotra.yzy.customer.entity.UnionListEntity
import com.ralvotra.yzy.customer.entity.UnionPopEntity
import com.ralvotra.yzy.customer.entity.UnionPostEntity
import com.ralvotra.yzy.customer.entity.UnionStructureEntity
import com.ralvotra.yzy.customer.view.widget.UnionScreenPopWindow
import com.ralvotra.yzy.customer.view.widget.popwindow.CustomerStatusPopWindow
import com.ralvotra.yzy.union.constant.UnionConstant
import com.ralvotra.yzy.unionwater.view.widget.UnionWaterView
import com.ralvotra.yzy.union.presenter.UnionWaterPresenter
import com.ralvotra.yzy.unionwater.view.adapter.UnionWaterListAdapter
import com.selrelor.lib.extra.delegateExtra
import com.selrelor.lib.util.isEmptyOrNullText
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.f.refresh.isRefreshing
import com.selrelor.lib.f.refresh.resetRefreshState
import com.selrelor.mvp.analytics.JmClickAgent
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_union_water.*
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.WeakHashMap

class UnionWaterActivity : CustomBaseActivity<UnionWaterPresenter>(), UnionWaterView {

    /**
     * Read from the intent extra, defaulting to 0; initMtitle maps values 1 to 4 onto the title
     * layout and connectConfig, and any other value leaves connectConfig at 0, for which
     * initPostData sets nothing.
     */
    private val uniontype: Int by delegateExtra("uniontype", 0)
    private var connectConfig = 0//1 shared union, 2 joint union
    /**
     * Index of the mlist row that DealDeclareSuccese and CaiJiSuccese change; it is set from
     * outside through setAdapterSelectPosition and must point at the right row before those
     * callbacks arrive.
     */
    private var adapterSelectPostion = 0
    private lateinit var adapter: UnionWaterListAdapter
    /**
     * Filter options from loadSearchList; until getSearchListOk stores them, the fund and size
     * pop-ups open with no entries and initPostData does nothing.
     */
    private var popEntity: UnionPopEntity? = null
    /**
     * loadRefreshData sets this and isRefresh to true, and load-more sets both to false, so
     * getUnionlistOk replaces the list and shows the count toast only for a refresh.
     */
    private var isShowToast = true
    private var isRefresh = true
    private var mlist: MutableList<UnionListEntity> = ArrayList()
    private lateinit var popMoney:CustomerStatusPopWindow
    private lateinit var popMeasure:CustomerStatusPopWindow
    private lateinit var unionSreenView:UnionScreenPopWindow
    /**
     * Which pop-up was opened last (1 fund, 2 size, 3 screen); it is passed to dismissPopup
     * together with the index about to open.
     */
    private var lastOpenPopIndex = 1
    /**
     * The raw name of the chosen option, not the shown text; when the option list is rebuilt, the
     * entry with the same name is marked checked, so the choice survives reopening. The next field
     * works the same way for size.
     */
    private var moneyStrDefult = "资金不限"
    private var measureStrDefult = "面积不限"
    private var measurelist: MutableList<BottomCheckEntity> = ArrayList()
    private var moneylist: MutableList<BottomCheckEntity> = ArrayList()
    private lateinit var timer: Timer
    private var tickCount = 0//number of timer ticks so far
    /**
     * Keeps the one-minute timer from being scheduled again on later list loads; it becomes true
     * only once the first timer tick has run.
     */
    private var isRunning = false
    private var screenStrDefulut = ""
    /**
     * Last selection from the screen panel's onConfirm; getSearchListOk passes it back to
     * refreshSelectList so those choices stay selected after the options reload.
     */
    private var screenSelectMap = WeakHashMap<String,String>()
    /**
     * One request object shared by every filter and by every list load, so filter values build up
     * until initPostData or a screen confirm overwrites them.
     */
    private val postData = UnionPostEntity()
    private var xhScore = ""
    private var agentmainid = ""
    private var structurename = ""
    /**
     * Each emission on this RxBus topic reloads the list from the start (subscribed in
     * initlistener); onDestroy unregisters it.
     */
    private var refresh = RxBus.getInstance().register<String>("联盟列表刷新")

    fun setAdapterSelectPosition(position: Int) {
        adapterSelectPostion = position
    }

    fun setAgentmainid(id: String) {
        agentmainid = id
    }

    fun getAgentmainid() = agentmainid

    fun setXhScore(score: String) {
        xhScore = score
    }

    fun getConnectConfig() = connectConfig

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun createPresenter(): UnionWaterPresenter {
        return UnionWaterPresenter()
    }

    override fun initTitle(titleBar: TitleBar?): Boolean {
        // Records an analytics click event each time the title is set up.
        JmClickAgent.save("7")
        return true
    }

    override fun getContentView(): Int {
        return R.layout.activity_union_water
    }

    //highlights the tab of the current union mode
    private fun formatSelect(){
        // Mode 1 shows the jifen icon and highlights the left tab; any other value, including 0,
        // takes the right-tab styling.
        if (connectConfig == 1) {
            iv_check_jifen.visibility = View.VISIBLE
            tv_customer_select_lmgx.setBackgroundResource(R.drawable.union_title_left_select)
            tv_customer_select_lmgx.setTextColor(ContextCompat.getColor(context, R.color.white))
            tv_customer_select_lmgt.setTextColor(ContextCompat.getColor(context, R.color.yzy_bg))
            tv_customer_select_lmgt.setBackgroundResource(R.drawable.union_title_right_not_select)
        } else {
            iv_check_jifen.visibility = View.GONE
            tv_customer_select_lmgx.setBackgroundResource(R.drawable.union_title_left_not_select)
            tv_customer_select_lmgx.setTextColor(ContextCompat.getColor(context, R.color.yzy_bg))
            tv_customer_select_lmgt.setTextColor(ContextCompat.getColor(context, R.color.white))
            tv_customer_select_lmgt.setBackgroundResource(R.drawable.unionc_title_right_select)
        }
    }

    private fun initMtitle(){
        // Types 1 and 2 hide the tab switcher and show a fixed title, while 3 and 4 show the
        // switcher, starting in mode 1 or 2 respectively.
        when(uniontype){
            1->{
                iv_check_jifen.visibility = View.VISIBLE
                ll_customer_leader_parent.visibility = View.GONE
                tv_customer_staff_parent.visibility = View.VISIBLE
                tv_customer_staff_parent.text = "联盟共享"
                connectConfig = 1
            }
            2->{
                iv_check_jifen.visibility = View.GONE
                ll_customer_leader_parent.visibility = View.GONE
                tv_customer_staff_parent.visibility = View.VISIBLE
                tv_customer_staff_parent.text = "联盟共投"
                connectConfig = 2
            }
            3->{
                iv_check_jifen.visibility = View.VISIBLE
                ll_customer_leader_parent.visibility = View.VISIBLE
                tv_customer_staff_parent.visibility = View.GONE
                connectConfig = 1
            }
            4->{
                iv_check_jifen.visibility = View.VISIBLE
                ll_customer_leader_parent.visibility = View.VISIBLE
                tv_customer_staff_parent.visibility = View.GONE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    // callOnClick exists only from API 15, hence the version check.
                    tv_customer_select_lmgt.callOnClick()
                }
                connectConfig = 2
                formatSelect()
            }
        }
    }

    private fun initPupWindow(){
        // The pop-up keeps the moneylist reference, which the fund button refills before every
        // setupPopView, so the options follow the latest popEntity.
        popMoney = CustomerStatusPopWindow(context)
        popMoney.setUiChangeWeight(iv_union_money, tv_union_money)
        popMoney.setData(moneylist, object : StatueAdapter.SelectListence {
            override fun onSelect(value: BottomCheckEntity) {
                popMoney.popDismiss()
                val text = value.name
                tv_union_money.text = text.replaceUnlimited("资金")
                moneyStrDefult = text
                // autoRefresh fires the refresh listener set in initRecyclerview, so the new fund
                // value is sent through loadRefreshData.
                postData.fund = value.postId
                rl_union_refresh.autoRefresh()
            }
        })

        popMeasure = CustomerStatusPopWindow(context)
        popMeasure.setUiChangeWeight(iv_union_measure, tv_union_measure)
        popMeasure.setData(measurelist,object :StatueAdapter.SelectListence{
            override fun onSelect(value: BottomCheckEntity) {
                popMeasure.popDismiss()
                val text = value.name
                tv_union_measure.text = text.replaceUnlimited("面积")
                //long labels get a smaller font
                if (text.length > 4){
                    // Example: a 5-character label gets sp_12, and one of 4 characters or fewer
                    // gets sp_14; the size is given in pixels because getDimensionPixelSize has
                    // already converted it.
                    tv_union_measure.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_12).toFloat())
                } else {
                    tv_union_measure.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_14).toFloat())
                }
                measureStrDefult = text
                postData.shop_size = value.postId
                rl_union_refresh.autoRefresh()
            }
        })

        // Confirming the screen panel writes status, industries, area, time range and keyword into
        // postData and reloads; resetting only restyles it and resets status and industries.
        unionSreenView.setOnSelectListener(object : CacheStore{
            override fun onConfirm(selectMap: WeakHashMap<String, String>, areaId: String, startTime: String, endTime: String, keyword: String) {
                iv_union_screen.setImageResource(R.drawable.svg_screen_select)
                tv_union_screen.setTextColor(Color.parseColor("#277DD9"))
                screenSelectMap = selectMap
                val selectedStatus = screenSelectMap[UnionConstant.getStatusTitle()]
                // The status applies only when its first segment is non-empty; otherwise
                // postData.appstatus keeps its earlier value.
                if (selectedStatus != null && !selectedStatus.splitSegment(0).isEmptyOrNullText()) {
                    postData.appstatus = selectedStatus.splitSegment(0)
                }
                //every selected key except the status entry is an industry
                val keys = selectMap.keys.toTypedArray()
                // The array holds only the industry keys, in the order of keys.
                val hangyes = arrayOfNulls<String>(keys.count { it != UnionConstant.getStatusTitle() })
                // Example: keys [A, status, B] give hangyes [A, B]; the array was sized from the
                // same key snapshot, so n never runs past its end.
                var n = 0
                for (i in keys.indices) {
                    if (keys[i] == UnionConstant.getStatusTitle()) {
                        continue
                    }
                    hangyes[n++] = keys[i]
                }
                postData.hangye = hangyes
                postData.areaid = areaId
                postData.fromtime = startTime
                postData.totime = endTime
                postData.key = keyword
                unionSreenView.popAnimOut()
                rl_union_refresh.autoRefresh()
            }

            // No reload happens here; the reset values are sent with the next refresh.
            override fun onReset() {
                iv_union_screen.setImageResource(R.drawable.svg_screen_not_select)
                tv_union_screen.setTextColor(Color.parseColor("#333333"))
                initStatusAndHangye()
            }
        })
    }

    private fun initRecyclerview(){
        val customerLayoutManager = LinearLayoutManager(context)
        rv_union_list.layoutManager = customerLayoutManager
        rv_union_list.addItemDecoration(TopSpacingDecoration())
        // The adapter gets connectConfig only here; later mode changes reach it through
        // notifyMyDataSetChanged(connectConfig).
        adapter = UnionWaterListAdapter(
            R.layout.layout_union_list_item,
            mlist,
            connectConfig
        )
        adapter.bindToRecyclerView(rv_union_list)
        adapter.onItemClickListener = EmptyItemClickListener
        adapter.setHeaderAndEmpty(true)
        adapter.setEmptyView(R.layout.empty_view)
        rl_union_refresh.setOnRefreshListener { loadRefreshData() }
        // Load-more reuses postData and the current mode with isRefresh false, so getUnionlistOk
        // appends the rows unless the layout still reports refreshing.
        rl_union_refresh.setOnLoadMoreListener { refreshLayout ->
            isRefresh = false
            isShowToast = false
            presenter.loadUnionList(postData, connectConfig,isRefresh)
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the UI thread even though the TimerTask sends from the timer's own thread.
     */
    @SuppressLint("HandlerLeak")
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            //counts down the remaining time of every item by one minute, skipping the first tick
            if (tickCount > 1) {
                for (i in mlist.indices){
                    // Example: "180" becomes "120" after one tick; only values above 0 are
                    // changed, so "30" becomes "-30" and then stays.
                    if (mlist[i].remainingtime.toLong() > 0){
                        mlist[i].remainingtime = (mlist[i].remainingtime.toLong() - 60).toString()
                    }
                }
                adapter.notifyMyDataSetChanged(this@UnionWaterActivity.connectConfig)
            }
        }
    }

    /**
     * The order matters: unionSreenView must be found before initPupWindow sets its listener,
     * initMtitle sets connectConfig before the adapter is built, and the adapter must exist before
     * initlistener attaches its listeners.
     */
    override fun initEvent() {
        unionSreenView = findViewById(R.id.unionSreenView)
        setStatusBarColor(ContextCompat.getColor(this, R.color.yzy_bg))
        timer = Timer()
        showTimedLoadingDialog()
        initMtitle()
        initPupWindow()
        initRecyclerview()
        initlistener()
        // loadAreas answers through getCityData, and loadSearchList answers through
        // getSearchListOk, which makes the first list request.
        presenter.loadAreas()
        presenter.loadSearchList()
    }

    private fun initlistener(){
        // Every time it opens, moneylist is rebuilt from popEntity.fund, with segment 0 of each
        // entry as the post id and segment 1 as the name.
        fl_union_money.setOnClickListener {
            dismissPopup(popMoney, popMeasure, unionSreenView, lastOpenPopIndex, 1)
            lastOpenPopIndex = 1
            moneylist.clear()
            popEntity?.fund?.forEach {
                val postId = it.splitSegment(0)
                val name = it.splitSegment(1)
                val entity = BottomCheckEntity(name, postId)
                if (!moneyStrDefult.isEmptyOrNullText() && moneyStrDefult == name) {
                    entity.checked = true
                }
                moneylist.add(entity)
            }
            popMoney.setupPopView()
            popMoney.showAtAnchor(view_union_sharw)
        }

        fl_union_measure.setOnClickListener {
            dismissPopup(popMoney, popMeasure, unionSreenView, lastOpenPopIndex, 2)
            lastOpenPopIndex = 2
            measurelist.clear()
            popEntity?.shop_size?.forEach {
                val postId = it.splitSegment(0)
                val name = it.splitSegment(1)
                val entity = BottomCheckEntity(name, postId)
                if (!measureStrDefult.isEmptyOrNullText() && measureStrDefult == name) {
                    entity.checked = true
                }
                measurelist.add(entity)
            }
            popMeasure.setupPopView()
            popMeasure.showAtAnchor(view_union_sharw)
        }

        // The screen button toggles the panel, and lastOpenPopIndex changes only when the panel
        // opens.
        fl_union_screen.setOnClickListener {
            dismissPopup(popMoney, popMeasure, unionSreenView, lastOpenPopIndex, 3)
            if (unionSreenView.visibility == View.VISIBLE) {
                unionSreenView.popAnimOut()
            } else {
                unionSreenView.popAnimIn()
                lastOpenPopIndex = 3
            }
        }

        // Switching to mode 1 rebuilds the screen options for that mode, resets status and
        // industries, restyles the tabs, closes every pop-up and reloads behind a loading dialog
        // that cannot be cancelled; the tab handler below does the same for mode 2.
        tv_customer_select_lmgx.setOnClickListener {
            connectConfig = 1
            val screenList =
                presenter.buildScreenList(popEntity, connectConfig)
            unionSreenView.setSelectedEntities(screenList)
            initStatusAndHangye()
            formatSelect()
            showUncancelableLoadingDialog()
            dismissAllPop()
            loadRefreshData()
        }

        tv_customer_select_lmgt.setOnClickListener {
            connectConfig = 2
            val screenList =
                presenter.buildScreenList(popEntity, connectConfig)
            unionSreenView.setSelectedEntities(screenList)
            initStatusAndHangye()
            formatSelect()
            showUncancelableLoadingDialog()
            dismissAllPop()
            loadRefreshData()
        }
        adapter.setCaijiListener(CaijiClickListener(this))
        adapter.setDealDeclareListener(DealDeclareClickListener(this))
        refresh.subscribe(object : Consumer<String> {
            override fun accept(t: String?) {
                loadRefreshData()
            }
        })

        iv_check_jifen.setOnClickListener { presenter.showJifen() }
    }

    private fun dismissAllPop(){
        popMoney.popDismiss()
        popMeasure.popDismiss()
        unionSreenView.popAnimOut()
    }

    /**
     * Only appstatus and hangye in postData are reset here; the screen view's area, name and times
     * are cleared, but postData's areaid, fromtime, totime and key keep their values.
     */
    fun initStatusAndHangye(){
        initPostData()
        unionSreenView.clearSelectArea()
        unionSreenView.clearCustomerName()
        unionSreenView.clearTimes()
    }

    /**
     * Takes segment 0 of the first status entry for the current mode; the industry list is
     * replaced only when it is non-empty, otherwise the previous one is kept.
     */
    fun initPostData(){
        popEntity?.let {
            if (connectConfig == 1) {
                it.share_agent_status?.let { status ->  postData.appstatus = status[0].splitSegment(0)}
                it.share_hangye?.let { x -> if (x.isNotEmpty()) { postData.hangye = x }}
            } else if (connectConfig == 2) {
                it.together_agent_status?.let { y ->  postData.appstatus = y[0].splitSegment(0)}
                it.together_hangye?.let { z -> if (z.isNotEmpty()) { postData.hangye = z }}
            } else {
            }
        }
    }

    /**
     * Marks the next result as a fresh first load that shows the count toast.
     */
    private fun loadRefreshData(){
        isRefresh = true
        isShowToast = true
        presenter.loadUnionList(postData, connectConfig,isRefresh)
    }

    /**
     * Shows the success toast, marks the selected row's appstatus as "3" and redraws the list for
     * the current mode.
     */
    override fun DealDeclareSuccese() {
        showCustomToast("提交成功！待后台核定")
        mlist[adapterSelectPostion].appstatus = "3"
        adapter.notifyMyDataSetChanged(connectConfig)
    }

    override fun removeDialog() {
        dismissLoadingDialog()
    }

    /**
     * Closes the loading dialog and stops the refresh or load-more indicator.
     */
    override fun finishLoadMore() {
        dismissLoadingDialog()
        rl_union_refresh.resetRefreshState()
    }

    /**
     * Example: a refresh returning 20 rows replaces mlist and shows a toast with 20, a load-more
     * with 20 rows appends them, and an empty refresh clears the list without a toast.
     */
    override fun getUnionlistOk(list: MutableList<UnionListEntity>, totalcount: Int) {
        if (rl_union_refresh.isRefreshing || isRefresh) {
            mlist.clear()
            if (isShowToast && list.size > 0){
                showCustomToast("成功查询到${list.size}条记录！")
            }
        }
        mlist.addAll(list)
        adapter.setEmptyView(R.layout.empty_view)
        adapter.notifyMyDataSetChanged(connectConfig)
        rl_union_refresh.resetRefreshState()
        dismissLoadingDialog()
        //start the countdown timer once, ticking every minute
        if (!isRunning) {
            // A delay of 0 and a period of 60000 ms make the first tick run at once; the handler
            // ignores it because tickCount is then 1.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    tickCount++
                    isRunning = true
                    handler.sendEmptyMessage(1)
                }
            }, 0, 60000)
        }
    }

    override fun getCityData(citylist: MutableList<AreaEntity>) {
        unionSreenView.loadCities(citylist)
    }

    /**
     * Stores the options, rebuilds the screen list while keeping screenSelectMap, seeds postData
     * for the current mode, then loads the list with the current isRefresh, which is true at
     * startup.
     */
    override fun getSearchListOk(data: UnionPopEntity) {
        popEntity = data
        val screenList =
            presenter.buildScreenList(popEntity, connectConfig)
        unionSreenView.refreshSelectList(screenList, screenSelectMap)
        initPostData()
        presenter.loadUnionList(postData, connectConfig,isRefresh)
        dismissLoadingDialog()
    }

    /**
     * One structure asks for confirmation and then collects, several are offered in a wheel, and
     * none gives a toast; structurename is kept for CaiJiSuccese's message.
     */
    override fun getUnionStructure(list: MutableList<UnionStructureEntity>) {
        if (list.size == 1) {
            ConfirmPopup(context, "是否确认采集?", {
                structurename = list[0].company_structure
                presenter.loadCaiji(agentmainid,list[0].structureid,connectConfig)
            }).show()
        } else if (list.size > 1) {
            val structureEntities = ArrayList<UnionBottomWindowEntity>()
            for (i in list.indices) {
                val structureEntity = UnionBottomWindowEntity()
                // Example: company_structure "Sales" with score 30 gives the label "Sales 30分".
                structureEntity.mName = list[i].company_structure + " " + list[i].score + "分"
                structureEntity.structureid = list[i].structureid
                structureEntity.structurename = list[i].company_structure
                structureEntities.add(structureEntity)
            }
            BottomWheelWindow<UnionBottomWindowEntity>(context)
                .setData(structureEntities)
                .setCenterText("请选择积分扣除部门")
                .setOnSelectListence { structureEntity ->
                    structurename = structureEntity.structurename
                    presenter.loadCaiji(agentmainid,structureEntity.structureid,connectConfig)
                }.show()
        } else {
            showCustomToast("没有任何管理部门积分可使用")
        }
    }

    /**
     * Mode 1 sets appstatus to "3" and reports structurename and the xhScore given through
     * setXhScore; other modes set "2". Both copy chooseid, choosetime and status from the result
     * and set declare_enable to "1".
     */
    override fun CaiJiSuccese(caijiEntity: UnionCaijiEntity) {
        if (connectConfig == 1) {
            mlist[adapterSelectPostion].appstatus = "3"
            showCustomToast("名单采集成功，请到新客户中查看！本次消耗${structurename} ${xhScore}积分，剩余${caijiEntity.score}积分")
        } else {
            mlist[adapterSelectPostion].appstatus = "2"
            showCustomToast("名单采集成功，请到新客户中查看！")
        }
        mlist[adapterSelectPostion].chooseid = caijiEntity.chooseid
        mlist[adapterSelectPostion].choosetime = caijiEntity.choosetime
        mlist[adapterSelectPostion].status = caijiEntity.status
        mlist[adapterSelectPostion].declare_enable = "1"
        adapter.notifyMyDataSetChanged(connectConfig)
    }

    /**
     * Resets the refresh state as well, so a failed refresh or load-more does not leave its
     * indicator spinning.
     */
    override fun showError(errorMsg: String?) {
        dismissLoadingDialog()
        rl_union_refresh.resetRefreshState()
        showShortToast(errorMsg)
    }

    override fun showJifen(jifenStr: String?) {
        showCustomToast(jifenStr)
    }

    override fun onComplete() {
        dismissLoadingDialog()
    }

    /**
     * Unregisters the RxBus topic and cancels the timer, so no more ticks are scheduled after the
     * activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        RxBus.getInstance().unregister("联盟列表刷新", refresh)
        if (isRunning){
            isRunning = false
        }
        timer.cancel()
    }
}
