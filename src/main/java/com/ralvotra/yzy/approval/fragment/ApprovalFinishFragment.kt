/*
 * Shows a pull-to-refresh, load-more list of approval entries requested through
 * ApprovalPresenter.getCheckedList, and opens StaffDetailActivity for a tapped entry. initEvent
 * wires up the adapter, the listeners and the bus subscription, then starts a refresh. Results
 * arrive in loadApprovalListData or showError. maindata is cleared and refilled in place, and
 * onDestroy unregisters the bus observable.
 */
package com.ralvotra.yzy.approval.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.fragment.BaseLazyFragment
import com.ralvotra.yzy.account.presenter.ApprovalPresenter
import com.ralvotra.yzy.company.util.IApproval
import com.ralvotra.yzy.company.view.activity.StaffDetailActivity
import com.ralvotra.yzy.usercenter.model.entity.ApprovalEntity
import com.ralvotra.yzy.usercenter.view.adapter.ApprovalAdapter
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.util.ui.recyclerview.SmartRefreshHelper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.common_refresh_layout.*

class ApprovalFinishFragment : BaseLazyFragment<ApprovalPresenter>(), IApproval {
    private lateinit var mAdapter:ApprovalAdapter
    // events posted on the bus under TAG reload the list
    private var refresh: Observable<Any> =RxBus.getInstance().register(TAG)
    // The adapter gets this list in initEvent, so it must stay the same instance for
    // notifyDataSetChanged to show changes.
    private var maindata :MutableList<ApprovalEntity>
    init {
        maindata= arrayListOf()
    }
    companion object {
        const val TAG="HaveApprovalFragment"
        fun createFragment(): ApprovalFinishFragment {
            return ApprovalFinishFragment()
        }
    }
    override fun loadApprovalListData(data: List<ApprovalEntity>) {

        // The refresh state is read before resetRefreshState below. A pull-to-refresh replaces the
        // rows and a load-more appends them: 10 rows plus a 10-row page gives 20, while a refresh
        // that returns 10 leaves 10.
        if(SmartRefreshHelper.isRefreshing(refresh_parent))
        {
            maindata.clear()
        }
        maindata.addAll(data)
        SmartRefreshHelper.resetRefreshState(refresh_parent)
        mAdapter!!.notifyDataSetChanged()
    }
    override fun onDestroy() {
        super.onDestroy()
        RxBus.getInstance().unregister(TAG,refresh)
    }

    @SuppressLint("CheckResult")
    override fun initEvent() {
        mAdapter= ApprovalAdapter(maindata,1)
        refresh_recycler.layoutManager= LinearLayoutManager(context)

        mAdapter!!.bindToRecyclerView(refresh_recycler)
        refresh_parent.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Restarts from 0 with an empty time value, and loadApprovalListData then drops
                // the old rows because the layout is refreshing.
                presenter.getCheckedList(0,"")
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // -1: nothing more to load
                if(presenter.getHaveApprovalLastid()!=-1)
                {
                    // The next page is keyed by the last id and the add time that the presenter
                    // holds.
                    presenter.getCheckedList(presenter.getHaveApprovalLastid(),presenter.getHaveApprovalAddtime())
                }else{
                    // Stops the footer spinner, since no request will come back to reset it.
                    refresh_parent.finishLoadMore()
                }
            }
        })
        // Called after the listener is set, so this first refresh reaches onRefresh and loads the
        // initial rows.
        refresh_parent.autoRefresh()
        mAdapter.setEmptyView(R.layout.empty_view)
        refresh.subscribe(Consumer {
            refresh_parent.autoRefresh()
        })
        mAdapter!!.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                var intent= Intent(activity,StaffDetailActivity::class.java)
                // position indexes maindata directly, because the adapter shows that same list.
                intent.putExtra("id",maindata[position].userid)
                startActivity(intent)
            }
        })
    }

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun createPresenter(): ApprovalPresenter {
        return ApprovalPresenter()
    }

    override fun showError(errorMsg: String) {
        showShortToast(errorMsg)
        // Ends whichever spinner is running and keeps the rows already shown.
        SmartRefreshHelper.resetRefreshState(refresh_parent)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun getLayoutID(): Int {

        return R.layout.common_refresh_layout
    }
}
