/*
 * Provides a base section (a header with the title and a hidden "查看更多" link, then a status view,
 * then content) and the dashboard sections built on it. Each section's setData fills its content
 * and usually calls showContent, which shows or hides the content and sets the status to CONTENT
 * or EMPTY; clearData, where present, resets the status to LOADING. The briefing, funnel and
 * ranking sections reveal the link only once their start callback is set.
 */
package com.ralvotra.yzy.datawatch.view.widget

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.datawatch.model.entity.BrefingDataEntity
import com.ralvotra.yzy.datawatch.model.entity.IndexFinishItem
import com.ralvotra.yzy.datawatch.model.entity.IndexPie
import com.ralvotra.yzy.datawatch.model.entity.RankingTabsEntity
import com.ralvotra.yzy.datawatch.presenter.WatchPresenter
import com.ralvotra.yzy.datawatch.utils.DataCallback
import com.ralvotra.yzy.datawatch.view.adapter.BrefingListAdapter
import com.ralvotra.yzy.datawatch.view.adapter.IndexDeparatMentAdapter
import com.ralvotra.yzy.datawatch.view.adapter.IndexPersonalAdapter
import com.ralvotra.yzy.datawatch.view.widget.funnel.FunnelView
import org.json.JSONObject

/**
 * 数据看板的一个区块：标题行（可带"查看更多"）、状态视图、内容
 */
abstract class WatchSectionView(context: Context, attrs: AttributeSet?, title: String) : LinearLayout(context, attrs) {
    protected val titleView = TextView(context)
    protected val moreView = TextView(context)
    protected val statusView = WorkBrefingStatusView(context)

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        val head = LinearLayout(context)
        head.setPadding(30, 24, 30, 24)
        titleView.text = title
        titleView.setTextColor(Color.parseColor("#333333"))
        titleView.textSize = 15f
        // The title takes all spare width (weight 1), which pushes the link to the right end of
        // the header.
        head.addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        moreView.text = "查看更多"
        moreView.setTextColor(Color.parseColor("#999999"))
        moreView.visibility = View.GONE
        head.addView(moreView)
        addView(head)
        // The status view is added before any content, so addContent places content below it.
        addView(statusView)
    }

    protected fun addContent(content: View) {
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * hasData alone decides both the content's visibility and the status.
     */
    protected fun <T : View> showContent(content: T, hasData: Boolean, emptyTips: String = "暂无数据") {
        content.visibility = if (hasData) View.VISIBLE else View.GONE
        statusView.setStatus(if (hasData) WorkBrefingStatusView.StatusType.CONTENT else WorkBrefingStatusView.StatusType.EMPTY, emptyTips)
    }

    /**
     * Only the status changes; the content keeps its last visibility.
     */
    fun showError(msg: String = "加载失败") {
        statusView.setStatus(WorkBrefingStatusView.StatusType.ERROR, msg)
    }

    /**
     * Each call returns a new list with nested scrolling off so it moves with the page.
     */
    protected fun recycler(): RecyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        isNestedScrollingEnabled = false
    }
}

/**
 * 信息简报：指标数据与工作动态，"查看更多"进入简报页
 */
class WatchBrefingView(context: Context, attrs: AttributeSet?) : WatchSectionView(context, attrs, "信息简报") {
    private val adapter = BrefingListAdapter()
    private val list = recycler()

    init {
        list.adapter = adapter
        addContent(list)
    }

    fun setData(data: List<BrefingDataEntity>) {
        adapter.setData(data)
        // Empty data hides the list and shows the default empty tip.
        showContent(list, data.isNotEmpty())
    }

    fun clearData() {
        // The list is emptied before the status switches to LOADING, so no old groups stay visible
        // while loading.
        adapter.setData(listOf())
        statusView.setStatus(WorkBrefingStatusView.StatusType.LOADING, "")
    }

    fun setActivityStartCallback(callback: DataCallback<String>) {
        moreView.visibility = View.VISIBLE
        // The callback receives an empty string, which carries no data.
        moreView.setOnClickListener { callback.onDataLoaded("") }
    }
}

/**
 * 指标完成情况：有部门时按部门分组显示，否则按个人显示；点一行进入指标分析
 */
class WatchIndexView(context: Context, attrs: AttributeSet?) : WatchSectionView(context, attrs, "指标完成") {
    private val list = recycler()
    private var data: MutableList<IndexFinishItem> = mutableListOf()
    private var callback: DataCallback<IndexFinishItem?>? = null

    init {
        addContent(list)
        // Click listeners are added as rows attach, so they work for whichever adapter setData
        // installs later.
        list.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                view.setOnClickListener {
                    // getChildAdapterPosition returns -1 (NO_POSITION) for a row that is being
                    // removed; getOrNull then gives null, so the callback can receive null.
                    val position = list.getChildAdapterPosition(view)
                    callback?.onDataLoaded(data.getOrNull(position))
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    fun setData(hasDepartment: Boolean, indexData: MutableList<IndexFinishItem>) {
        // The same list is given to the adapter, so a click position maps to the row shown.
        data = indexData
        // Here a flag from the caller picks the adapter: true gives IndexDeparatMentAdapter and
        // false gives IndexPersonalAdapter.
        if (hasDepartment) {
            list.adapter = IndexDeparatMentAdapter().apply { setData(indexData) }
        } else {
            list.adapter = IndexPersonalAdapter().apply { setData(indexData) }
        }
        showContent(list, indexData.isNotEmpty(), "暂无指标数据")
    }

    fun clearData() {
        // Cleared together with the adapter, so a click cannot resolve to an item from the
        // previous load.
        data = mutableListOf()
        list.adapter = null
        statusView.setStatus(WorkBrefingStatusView.StatusType.LOADING, "")
    }

    fun setStartCallback(callback: DataCallback<IndexFinishItem?>) {
        this.callback = callback
    }
}

/**
 * 客户转化漏斗
 */
class WatchFunnelView(context: Context, attrs: AttributeSet?) : WatchSectionView(context, attrs, "客户漏斗") {
    private val funnelView = FunnelView(context)

    init {
        addView(funnelView, LayoutParams(LayoutParams.MATCH_PARENT, 600))
    }

    fun setData(presenter: WatchPresenter) {
        // For an empty list setChartData is skipped, so the funnel keeps its last drawing while it
        // is hidden.
        if (presenter.funnelData.isNotEmpty()) funnelView.setChartData(presenter.funnelData)
        showContent(funnelView, presenter.funnelData.isNotEmpty(), "暂无漏斗数据")
    }

    /** "查看更多" opens the funnel screen (FunnelActivity) */
    fun setStartCallback(callback: DataCallback<Any>) {
        moreView.visibility = View.VISIBLE
        // The clicked view is passed to the callback.
        moreView.setOnClickListener { callback.onDataLoaded(it) }
    }
}

/**
 * 排行榜：每个分类显示第一名，"查看更多"进入排行页
 */
class WatchRankingView(context: Context, attrs: AttributeSet?) : WatchSectionView(context, attrs, "排行榜") {
    private val rows = LinearLayout(context).apply { orientation = VERTICAL }

    init {
        addContent(rows)
    }

    fun setData(data: List<RankingTabsEntity>) {
        rows.removeAllViews()
        data.forEach { tab ->
            val first = tab.valueArrar?.firstOrNull()
            val row = TextView(context)
            row.setPadding(30, 16, 30, 16)
            row.text = if (first == null) "${tab.name}：暂无" else "${tab.name}：${first.user_nickname}  ${first.cots}"
            rows.addView(row)
        }
        // The content shows whenever at least one category exists, even if every category is
        // empty.
        showContent(rows, data.isNotEmpty())
    }

    fun setStartCallback(callback: DataCallback<Any>) {
        moreView.visibility = View.VISIBLE
        moreView.setOnClickListener { callback.onDataLoaded(it) }
    }
}

/**
 * 新增客户来源饼图
 */
class WatchSourceView(context: Context, attrs: AttributeSet?) : WatchSectionView(context, attrs, "客户来源") {
    private val pieView = IndexPieChartView(context)

    init {
        addContent(pieView)
    }

    fun setData(data: List<IndexPie>) {
        // The status is set to CONTENT whatever the data holds, so empty data is handled by the
        // pie view.
        statusView.setStatus(WorkBrefingStatusView.StatusType.CONTENT, "")
        pieView.initPieChart(data)
    }
}

/**
 * 转化率：逐项显示服务端给的名称与比率
 */
class WatchRateView(context: Context, attrs: AttributeSet?) : WatchSectionView(context, attrs, "转化率") {
    private val rows = LinearLayout(context).apply { orientation = VERTICAL }

    init {
        addContent(rows)
    }

    fun setData(convertrate: JSONObject) {
        rows.removeAllViews()
        // Adds one row per key in the order keys() returns them, with the value turned into text
        // by optString.
        convertrate.keys().forEach { key ->
            val row = TextView(context)
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(30, 16, 30, 16)
            row.text = "$key：${convertrate.optString(key)}"
            rows.addView(row)
        }
        // An empty object, which is also what the presenter passes when convertrate is missing,
        // shows the empty state.
        showContent(rows, convertrate.length() > 0)
    }
}
