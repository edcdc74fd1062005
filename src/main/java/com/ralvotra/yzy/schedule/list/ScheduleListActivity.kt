/*
 * Shows schedules grouped under headers, filterable by person, one page at a time. initEvent wires
 * the refresh layout and adapter and asks for the first page. load builds the request from the
 * presenter's last id and add time. The presenter answers through showUsers, showScheduleList and
 * onComplete. The refreshing flag, set by each load call and read when the page arrives, decides
 * whether rows is replaced or extended. userid goes out with every request.
 */
package com.ralvotra.yzy.schedule.list

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.approval.startScheduleDetail
import com.ralvotra.yzy.schedule.model.ScheduleListParams
import com.ralvotra.yzy.schedule.model.Users
import com.ralvotra.yzy.workbench.model.entity.ScheduleListSection
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.selrelor.lib.util.ui.recyclerview.SmartRefreshHelper

/**
 * 日程列表（筛选）：按添加日期分组的全部日程，可按人筛选，上拉加载更多，点一项看详情
 */
class ScheduleListActivity : CustomBaseActivity<ScheduleListPresenter>(), IScheduleView {
    /**
     * Backs the adapter directly; header rows and item rows sit in one list in display order, told
     * apart by isHeader.
     */
    private val rows = ArrayList<ScheduleListSection>()
    private var userid = 0
    /**
     * Starts true to match the first load in initEvent, so the first page replaces rather than
     * appends.
     */
    private var refreshing = true
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var llUsers: LinearLayout

    override fun getContentView(): Int = R.layout.schedule_list_activity

    override fun createPresenter(): ScheduleListPresenter = ScheduleListPresenter()

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("日程列表")
        return false
    }

    override fun initEvent() {
        refreshLayout = findViewById(R.id.srlScheduleList)
        llUsers = findViewById(R.id.llScheduleUsers)
        val list: RecyclerView = findViewById(R.id.rvScheduleList)
        list.layoutManager = LinearLayoutManager(this)
        // The adapter property is built with the activity, so it exists here before any data
        // arrives.
        list.adapter = adapter
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(layout: RefreshLayout) = load(true)

            override fun onLoadMore(layout: RefreshLayout) {
                // The presenter's last id goes to finishLoadMoreIfNoMore. When that returns true,
                // load-more is ended without a request; otherwise the next page is asked for.
                if (!SmartRefreshHelper.finishLoadMoreIfNoMore(presenter.getLastid(), refreshLayout)) load(false)
            }
        })
        // The first page is requested only after the listener is set, so its completion can reset
        // the layout.
        load(true)
    }

    /** The first page (refresh) or the page after the last item shown, for the chosen person (0 all). */
    private fun load(refresh: Boolean) {
        refreshing = refresh
        // A refresh sends only userid, so id 0 and an empty addtime; load-more continues after the
        // last item, e.g. last id 57 with a null add time gives ScheduleListParams(57, "",
        // userid).
        val params = if (refresh) ScheduleListParams(userid = userid)
        else ScheduleListParams(presenter.getLastid(), presenter.getAddTime() ?: "", userid)
        presenter.getScheduleList(params, refresh)
    }

    override fun showUsers(userList: List<Users>) {
        // Tabs are built once; any later call is ignored so the row of tabs is not duplicated.
        if (llUsers.childCount > 0) return
        (listOf(Users(0, "全部")) + userList).forEach { user ->
            val tab = TextView(this)
            tab.text = user.user_nickname
            // The tag keeps the person's id so selectUser can match tabs against userid.
            tab.tag = user.userid
            tab.setPadding(24, 16, 24, 16)
            tab.setOnClickListener {
                userid = user.userid
                selectUser()
                // Changing person restarts from the first page, which clears rows when it arrives.
                load(true)
            }
            llUsers.addView(tab)
        }
        // Colours the initial choice; with userid still 0 that is the added 全部 tab.
        selectUser()
    }

    private fun selectUser() {
        for (i in 0 until llUsers.childCount) {
            val tab = llUsers.getChildAt(i) as TextView
            // tag == userid compares the boxed tag by value, so only the tab whose id equals
            // userid gets the theme colour.
            tab.setTextColor(resources.getColor(if (tab.tag == userid) R.color.main_theme_color else R.color.color_333333))
        }
    }

    override fun showScheduleList(data: MutableList<ScheduleListSection>) {
        // Refresh replaces the list; load-more appends the new sections after the existing ones.
        if (refreshing) rows.clear()
        rows.addAll(data)
        adapter.notifyDataSetChanged()
        // The empty message appears only when no rows at all are held, not when a further page
        // comes back empty.
        findViewById<View>(R.id.tvScheduleListEmpty).visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onComplete() {
        // Called when a request ends, successful or not, to hand the layout back to
        // SmartRefreshHelper.
        SmartRefreshHelper.resetRefreshState(refreshLayout)
    }

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = rows.size

        // 0 marks a header and 1 an item; onCreateViewHolder relies on the same two values.
        override fun getItemViewType(position: Int): Int = if (rows[position].isHeader) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Headers are bare TextViews made in code, while items inflate schedule_list_item.
            val view = if (viewType == 0) TextView(parent.context).apply { setPadding(24, 16, 24, 8) }
            else LayoutInflater.from(parent.context).inflate(R.layout.schedule_list_item, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            if (row.isHeader) {
                (holder.itemView as TextView).text = row.header
                return
            }
            // Non-header rows are expected to carry an item.
            val item = row.item!!
            val time = item.formtime ?: ""
            // formtime keeps its first 16 characters when it is at least that long and is shown
            // whole otherwise; isfinish 1 appends the finished label.
            holder.itemView.findViewById<TextView>(R.id.tvScheduleListTime).text =
                    (if (time.length >= 16) time.substring(0, 16) else time) + (if (item.isfinish == 1) "  已完成" else "")
            holder.itemView.findViewById<TextView>(R.id.tvScheduleListContent).text = item.content
            // Skips null or empty parts, e.g. type "A", no client and nickname "B" gives "A  B".
            holder.itemView.findViewById<TextView>(R.id.tvScheduleListUser).text =
                    listOf(item.type, item.client_name, item.user_nickname).filter { !it.isNullOrEmpty() }.joinToString("  ")
            // The listener is set on every bind, so a recycled view always opens the item now
            // bound to it.
            holder.itemView.setOnClickListener { startScheduleDetail(item.itemid) }
        }
    }
}
