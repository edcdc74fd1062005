/*
 * Shows one of two approval lists in a pull-to-refresh RecyclerView, chosen by the "index"
 * argument: 0 lists the user's own applications, and any other value lists approvals waiting on
 * the user. Refresh and load-more gestures call the presenter, which answers through
 * refreshApplyList or refreshExamineList. Both callbacks fill the shared maindata list that the
 * adapter renders, and onComplete ends the gesture. Tapping a row opens one of two detail screens,
 * and a string event on the bus keyed by TAG starts a fresh reload.
 */
package com.ralvotra.yzy.workbench.approval

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.fragment.BaseLazyFragment
import com.ralvotra.yzy.workbench.approval.haveApprovalDetail.HaveApprovalDetailActivity
import com.ralvotra.yzy.workbench.approval.noApprovalDetail.NoApprovalDetailActivity
import com.ralvotra.yzy.workbench.model.entity.ApprovalEntity
import com.ralvotra.yzy.workbench.view.adapter.ApprovalAdapter
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.util.ui.recyclerview.ItemPaddingDecoration
import com.selrelor.lib.util.ui.recyclerview.SmartRefreshHelper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.common_refresh_layout.*

class ApprovalFragment : BaseLazyFragment<ApprovalPresenter>(), IApprovalView {


    private lateinit var mAdapter: ApprovalAdapter
    // Set from the "index" argument in initEvent; 0 selects the applications list, anything else
    // the pending list.
    private var index = 0
    override fun createPresenter(): ApprovalPresenter = ApprovalPresenter()

    // Host activity, kept only so the pending count can be passed to setNums; stays null when the
    // fragment is attached to a context that is not an Activity.
    private var mActivity: ApprovalManagerActivity? = null

    override fun getLayoutID(): Int = R.layout.common_refresh_layout

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is Activity){
            mActivity = context as ApprovalManagerActivity
        }
    }

    // Backing list owned by this fragment and given to the adapter once; the callbacks change it
    // in place and notify, so it must not be reassigned.
    private val maindata: ArrayList<ApprovalEntity> = arrayListOf()
    override fun refreshApplyList(data: List<ApprovalEntity>) {
        // A pull-to-refresh replaces the rows, while a load-more appends; without the clear, each
        // refresh would add the first batch again.
        if (SmartRefreshHelper.isRefreshing(refresh_parent)){
            maindata.clear()
        }
        maindata.addAll(data)
        mAdapter.notifyDataSetChanged()
    }

    // Next page number for the pending list: a refresh fetches page 1 and resets this to 2, so the
    // first load-more asks for page 2 and, when its reply arrives, moves this to 3.
    private var page = 2
    override fun refreshExamineList(data: List<ApprovalEntity>, num: Int) {
        if (SmartRefreshHelper.isRefreshing(refresh_parent)){
            maindata.clear()
            page = 2
        }
        // Incremented only when a load-more reply delivers a list, so a request that returns no
        // list leaves the same page to ask for again.
        if (SmartRefreshHelper.isLoading(refresh_parent)){
            page++
        }
        maindata.addAll(data)
        mAdapter.notifyDataSetChanged()
        // Passes the count from the pending reply to the host activity; skipped when no host was
        // captured.
        mActivity?.setNums(num)
    }

    override fun onComplete() {
        SmartRefreshHelper.resetRefreshState(refresh_parent)
    }

    // Subscription created along with the fragment and unregistered under the same TAG in
    // onDestroy; initEvent subscribes to it to trigger reloads.
    private val refresh = RxBus.getInstance().register<String>(TAG)
    override fun onDestroy() {
        super.onDestroy()
        RxBus.getInstance().unregister(TAG,refresh)
    }

    override fun showError(errorMsg: String) {
        showShortToast(errorMsg)
    }

    companion object {
        const val TAG = "ApprovalFragment"
        fun newInstance(index: Int): ApprovalFragment{
            val bundle = Bundle()
            bundle.putInt("index", index)
            val fragment = ApprovalFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    @SuppressLint("CheckResult")
    override fun initEvent() {
        arguments?.let { index = it.getInt("index") }
        refresh_recycler.layoutManager = LinearLayoutManager(context)
        refresh_recycler.addItemDecoration(ItemPaddingDecoration(DensityUtils.dp2px(10)))
        // The adapter wraps maindata directly, which is why the callbacks change that list instead
        // of passing a new one.
        mAdapter = ApprovalAdapter(maindata)
        mAdapter.bindToRecyclerView(refresh_recycler)
        if (index == 0){
            mAdapter.emptyView = refresh_parent.createEmptyView("暂无申请记录")
        }else{
            mAdapter.emptyView = refresh_parent.createEmptyView("暂无审批内容")
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val issuccess = maindata[position].issuccess
            val id = maindata[position].id
            // An entry whose status is one of these three values opens the read-only detail screen
            // with just the id; any other status opens the pending detail screen, which also needs
            // the entry's type.
            if ("审批通过" == issuccess || "审批拒绝" == issuccess || "已撤销" == issuccess) {
                startActivity(Intent(context, HaveApprovalDetailActivity::class.java)
                    .putExtra("id", id))
            } else {
                val type = maindata[position].type
                startActivity(Intent(context, NoApprovalDetailActivity::class.java)
                    .putExtra("type",type)
                    .putExtra("id", id))
            }
        }
        refresh_parent.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh restarts each list: the applications list is requested with id 0, the
                // pending list with page 1.
                when(index){
                    0 -> presenter.getMyApprovalResultList(0)
                    else -> presenter.getApprovalPendingList(1)
                }
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                when(index){
                    0 -> {
                        // The applications list pages by cursor: lastid is -1 when the previous
                        // reply was empty, so nothing more is requested and the load-more spinner
                        // is just stopped.
                        if (presenter.lastid == -1) {
                            SmartRefreshHelper.resetRefreshState(refresh_parent)
                        }else{
                            presenter.getMyApprovalResultList(presenter.lastid)
                        }
                    }
                    else -> presenter.getApprovalPendingList(page)
                }
            }

        })
        //自动刷新
        refresh_parent.autoRefresh()
        refresh.subscribe{
            // Uses ?. because the event may arrive after the fragment's view is gone.
            refresh_parent?.autoRefresh()
        }
    }

}
