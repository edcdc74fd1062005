package com.ralvotra.yzy.usercenter.view.fagment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.fragment.BaseLazyFragment
import com.ralvotra.yzy.app.view.widget.YzyLoadmoreView
import com.ralvotra.yzy.usercenter.model.entity.WorkEntnty
import com.ralvotra.yzy.usercenter.presenter.WorkIndexPresenter
import com.ralvotra.yzy.usercenter.view.activity.WorkIndexActivity
import com.ralvotra.yzy.usercenter.view.activity.WorkIndexDetailActivity
import com.ralvotra.yzy.usercenter.view.adapter.WorkPlanAdapter
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.widget.loadmoreview.LoadMoreAdapter
import com.selrelor.mvp.widget.loadmoreview.LoadMoreListener
import io.reactivex.Observable

/**
 * One tab of the work indicators (getCompanyUserIndicatorList.html): ismyadd 0 received, 1 assigned.
 * A tap opens the indicator's detail; "MyWorkIndexFragment" posts reload the list.
 */
class WorkIndexFragment : BaseLazyFragment<WorkIndexPresenter>() {

    private val mAdapter = WorkPlanAdapter()
    private var page = 1
    private val refresh: Observable<Any> = RxBus.getInstance().register(TAG)

    private val ismyadd: Int
        get() = arguments?.getInt("ismyadd") ?: 0

    override fun getLayoutID(): Int = R.layout.work_index_fragment

    override fun createPresenter(): WorkIndexPresenter = WorkIndexPresenter()

    override fun attachView() {
        presenter.attachView(this)
    }

    @SuppressLint("CheckResult")
    override fun initEvent() {
        val listView = view!!.findViewById<YzyLoadmoreView>(R.id.workIndexList)
        mAdapter.setItemCallback(object : LoadMoreAdapter.ItemCallback<WorkEntnty> {
            override fun accept(item: WorkEntnty) {
                val intent = Intent(context, WorkIndexDetailActivity::class.java)
                intent.putExtra("id", item.id)
                startActivity(intent)
            }
        })
        // As on the plan list: an empty page shows the empty footer (onLoadMore), a pull asks for
        // the next page (onRefresh) and the end of a refresh starts again from page 1.
        listView.bind(LinearLayoutManager(context), mAdapter, object : LoadMoreListener {
            override fun onLoadMore() {
            }

            override fun onRefresh() {
                page++
                presenter.getWorkIndexData(ismyadd, page)
            }

            override fun onRefreshEnd() {
                page = 1
                presenter.getWorkIndexData(ismyadd, page)
            }
        })
        refresh.subscribe {
            page = 1
            presenter.getWorkIndexData(ismyadd, page)
        }
        presenter.getWorkIndexData(ismyadd, page)
    }

    /** Only the received tab decides whether the assigned tab and the add button show. */
    fun setIsAdd(isAdd: Boolean) {
        if (ismyadd == 0) {
            (activity as? WorkIndexActivity)?.isAdd(isAdd)
        }
    }

    fun setListData(list: MutableList<WorkEntnty>) {
        view?.findViewById<YzyLoadmoreView>(R.id.workIndexList)?.resetRefreshLayout()
        mAdapter.setData(list)
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getInstance().unregister(TAG, refresh)
    }

    companion object {
        const val TAG = "MyWorkIndexFragment"

        fun newInstance(ismyadd: Int): WorkIndexFragment {
            val fragment = WorkIndexFragment()
            fragment.arguments = Bundle().apply { putInt("ismyadd", ismyadd) }
            return fragment
        }
    }
}
