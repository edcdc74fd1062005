/*
 * Shows a pull-to-refresh, load-more list of approval entries from
 * ApprovalPresenter.getUnreviewedList, and opens StaffExamineActivity for a tapped entry.
 * initEvent binds the adapter to maindata, sets the refresh and load-more listeners, triggers a
 * first refresh and subscribes to the bus. Results come back in loadApprovalListData or showError.
 * maindata is changed in place so the adapter keeps seeing it, and onDestroy unregisters the bus
 * observable.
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
import com.ralvotra.yzy.company.view.activity.StaffExamineActivity
import com.ralvotra.yzy.usercenter.model.entity.ApprovalEntity
import com.ralvotra.yzy.usercenter.view.adapter.ApprovalAdapter
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.util.ui.recyclerview.SmartRefreshHelper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.common_refresh_layout.*

class ApprovalNeedFragment : BaseLazyFragment<ApprovalPresenter>(), IApproval {
    private lateinit var mAdapter: ApprovalAdapter
    // events posted on the bus under TAG reload the list
    private var refresh: Observable<Any> =RxBus.getInstance().register(TAG)
    // Being internal, this list can be read by code in the same module, and the adapter and the
    // click handler share this instance.
    internal var maindata: MutableList<ApprovalEntity>
    init {
        maindata= arrayListOf()
    }
    companion object {
        const val TAG="NotApprovalFragment"
        fun createFragment(): ApprovalNeedFragment {
            return ApprovalNeedFragment()
        }
    }

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun loadApprovalListData(data: List<ApprovalEntity>) {

        // This is checked before the reset below. On a refresh the old rows go, and on a load-more
        // the page is appended: 15 shown plus a 5-row page gives 20.
        if(SmartRefreshHelper.isRefreshing(refresh_parent))
        {
            maindata.clear()
        }
        maindata.addAll(data)
        SmartRefreshHelper.resetRefreshState(refresh_parent)
        mAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getInstance().unregister(TAG,refresh)
    }

    @SuppressLint("CheckResult")
    override fun initEvent() {
        mAdapter= ApprovalAdapter(maindata,0)
        refresh_recycler.layoutManager= LinearLayoutManager(context)

        mAdapter.bindToRecyclerView(refresh_recycler)
        refresh_parent.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Starts from id 0, and the refreshing state makes loadApprovalListData replace
                // the rows.
                presenter.getUnreviewedList(0)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Pages on from the last id the presenter keeps.
                presenter.getUnreviewedList(presenter.getLastid())
            }
        })
        // Runs after the listener is set, so the first load goes through onRefresh.
        refresh_parent.autoRefresh()
        mAdapter.setEmptyView(R.layout.empty_view)
        mAdapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                var intent=Intent(activity,StaffExamineActivity::class.java)
                // Passes the entry's itemid, not its userid, under the key "id".
                intent.putExtra("id",maindata[position].itemid)
                startActivity(intent)
            }
        })
        // The subscription result is not kept, and every bus event simply reruns the automatic
        // refresh.
        refresh.subscribe(Consumer {
            refresh_parent.autoRefresh()
        })
    }

    override fun createPresenter(): ApprovalPresenter {
        return ApprovalPresenter()
    }

    override fun showError(errorMsg: String) {
        showShortToast(errorMsg)
        // Stops any running spinner without touching the rows.
        SmartRefreshHelper.resetRefreshState(refresh_parent)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun getLayoutID(): Int {

        return R.layout.common_refresh_layout
    }
}
