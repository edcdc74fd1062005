/*
 * Shows follow-up logs in a RecyclerView backed by a list this view owns, with a placeholder when
 * that list is empty. A user label appears only when there is a department and more than one user,
 * and tapping it opens a selection popup. Choosing someone stores their userid, shows their name
 * and reports the userid through the load callback. New rows come in through setData.
 */
package com.ralvotra.yzy.workbench.view.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.widget.dialog.ProgressDialog
import com.ralvotra.yzy.customer.adapter.FollowUpLogAdapter
import com.ralvotra.yzy.customer.entity.FollowUpLogEntity
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.listener.OnResultCallback
import com.ralvotra.yzy.workbench.model.entity.WorkBenchSelectEntity

/**
 * 工作台的工作动态：跟进日志列表，有部门时可按人筛选
 */
class WorkBenchDynamicView : LinearLayout {
    /**
     * The adapter holds this same list instance, so setData edits it in place and notifies instead
     * of replacing it.
     */
    private val list: MutableList<FollowUpLogEntity> = ArrayList()
    private val adapter: FollowUpLogAdapter
    private var userList: List<WorkBenchSelectEntity> = ArrayList()
    /**
     * Userid of the last chosen person, passed to the popup each time it opens; it stays "0" until
     * someone is chosen.
     */
    private var selectedId = "0"
    private var loadCallback: OnResultCallback<String>? = null

    private val tvDynamicUser: TextView
    private val vDynamicPlace: WorkBenchPlaceView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        orientation = VERTICAL
        View.inflate(context, R.layout.workbench_dynamic_view, this)
        tvDynamicUser = findViewById(R.id.tvDynamicUser)
        vDynamicPlace = findViewById(R.id.vDynamicPlace)
        val rvDynamic: RecyclerView = findViewById(R.id.rvDynamic)
        rvDynamic.layoutManager = LinearLayoutManager(context)
        rvDynamic.isNestedScrollingEnabled = false
        adapter = FollowUpLogAdapter(list, ProgressDialog(context, "加载中"))
        rvDynamic.adapter = adapter
        tvDynamicUser.setOnClickListener { showUserPopup() }
    }

    /** 选了某个人后回调其userid，重新加载动态 */
    fun setOnLoadCallback(callback: OnResultCallback<String>) {
        loadCallback = callback
    }

    fun setUserList(users: List<WorkBenchSelectEntity>, hasbumen: Int) {
        // Copied, so adding or removing items in the caller's list later does not change the popup
        // entries.
        userList = ArrayList(users)
        tvDynamicUser.visibility = if (hasbumen == 1 && users.size > 1) View.VISIBLE else View.GONE
    }

    fun setData(isLoadMore: Boolean, data: List<FollowUpLogEntity>) {
        // A fresh load replaces the rows and a load-more appends. After a load-more, the
        // placeholder appears only if the old rows and the new page were both empty.
        if (!isLoadMore) list.clear()
        list.addAll(data)
        adapter.notifyDataSetChanged()
        if (list.isEmpty()) {
            vDynamicPlace.showEmptyForType(WorkBenchPlaceView.TYPE_DYNAMIC)
            vDynamicPlace.showDynamicEmpty(false)
        } else {
            vDynamicPlace.hide()
        }
    }

    /** 停止正在播放的录音 */
    fun closeAllPlay() {
        adapter.closeAllPlay()
    }

    private fun showUserPopup() {
        // A new popup is built on every tap from the current userList and selectedId.
        val popup = WorkBenchSelectPopup(context)
        popup.setEntities(userList)
        popup.setSelectedId(selectedId)
        popup.setOnItemSelectListener(object : OnBtnClickCallback<WorkBenchSelectEntity> {
            override fun onClick(data: WorkBenchSelectEntity) {
                selectedId = data.userid
                tvDynamicUser.text = data.username
                loadCallback?.onResult(true, data.userid)
            }

            override fun onClick(data: WorkBenchSelectEntity, position: Int) {
            }
        })
        popup.showPopupWindow(tvDynamicUser)
    }
}
