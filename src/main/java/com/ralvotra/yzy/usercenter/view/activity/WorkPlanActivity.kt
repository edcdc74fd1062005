/*
 * Shows the signed-in user's work plans as a paged list from the server, with an empty-state
 * panel. initEvent sets up the add button and the empty-state text, creates the adapter, then
 * calls initAdapter. initAdapter binds the adapter to the load-more view, whose callbacks change
 * the shared page counter and call getData. getData's success path hides the panel, shows the list
 * and replaces the adapter's data. An RxBus subscription under TAG ends the load-more state, and
 * onDestroy removes it.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.UmengUtils
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.customer.sort.startWorkPlanAdd
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.usercenter.model.entity.WorkEntnty
import com.ralvotra.yzy.usercenter.view.adapter.WorkPlanAdapter
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.widget.loadmoreview.LoadMoreAdapter
import com.selrelor.mvp.widget.loadmoreview.LoadMoreListener
import io.reactivex.Observable
import kotlinx.android.synthetic.main.work_project_activity_layout.*

/**
 * 工作计划
 */
class WorkPlanActivity : QuickCustomBaseActivity() {

    private lateinit var refresh: Observable<Any>
    // Shared page number for getData. Starts at 1, goes up by one in onRefresh and goes back to 1
    // in onRefreshEnd.
    private var page = 1
    private lateinit var mAdapter: WorkPlanAdapter

    companion object {
        /**
         * RxBus key used both to register in initAdapter and to unregister in onDestroy, so the
         * two calls must use the same value.
         */
        const val TAG = "WorkProjectActivity"
    }

    private fun initAdapter() {
        mAdapter.run {
            setFooterLayout(context, R.layout.empty_view)
        }
        viewLoadMore.run {
            val linearLayoutManager = LinearLayoutManager(this@WorkPlanActivity.context)
            bind(linearLayoutManager, mAdapter, object : LoadMoreListener {
                override fun onLoadMore() {
                    // Fetches nothing. It only shows the empty-state container and hides the list.
                    fl_organize_content.visibility = View.VISIBLE
                    viewLoadMore.visibility = View.GONE
                }

                override fun onRefresh() {
                    // For example, page 1 becomes 2, and then page 2 is requested.
                    page++
                    getData(page)
                }

                override fun onRefreshEnd() {
                    page = 1
                    getData(page)
                }
            })
        }
        viewLoadMore.finishLoadMore()
        // refresh is lateinit, so it must be assigned here before onDestroy reads it for
        // unregistering.
        refresh = RxBus.getInstance().register<Any>(TAG)
        refresh.subscribe {
            viewLoadMore.finishLoadMore()
        }
        mAdapter.setItemCallback(object : LoadMoreAdapter.ItemCallback<WorkEntnty> {
            override fun accept(item: WorkEntnty) {
                //工作计划详情
                val intent = Intent(context, WorkPlanDetailActivity::class.java)
                // Both extras carry the same item.id.
                intent.putExtra("id", item.id)
                intent.putExtra("data", item.id)
                startActivity(intent)
            }

        })
    }

    private fun getData(page: Int) {
        observeData(ApiRequests2.getCompanyUserWorkplanList(page), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                viewLoadMore.resetRefreshLayout()
                // Parses the response into a list of WorkEntnty. setData below gives the adapter
                // this list as its data.
                val data = JsonUtil.getListData(response, WorkEntnty::class.java, mutableListOf())
                fl_organize_content.visibility = View.GONE
                viewLoadMore.visibility = View.VISIBLE
                mAdapter.setData(data)
            }

            override fun onError(msg: String) {
                showShortToast(msg)
                // On error, the visibility of the list and the empty-state panel stays as it was.
                viewLoadMore.resetRefreshLayout()
            }

            override fun onLoading(msg: String) {

            }

            override fun onComplete() {
            }
        })
    }

    fun onViewClicked() {
        cvAddWorkProject.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UmengUtils.trackEvent(context, "Dersonal15")
                startWorkPlanAdd()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getInstance().unregister(TAG, refresh)
    }

    override fun initEvent() {
        onViewClicked()
        tv_organize_text.text = "您还未维护个人工作计划哦~工作计划可以分解领导安排的指标任务，且只有你自己能看到，快来尝试一下吧！"
        // Must be created before initAdapter, which reads the lateinit mAdapter.
        mAdapter = WorkPlanAdapter()

        initAdapter()
    }

    override fun getContentView(): Int = R.layout.work_project_activity_layout

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("工作计划")
        return false
    }
}
