/*
 * Presenter base class that keeps the loaded list items and reports the last item's add time and
 * id as its own RefreshItem values, so the next page request can continue from the end of the
 * list. canLoadMore hands that last id and the refresh layout to SmartRefreshHelper, so
 * refreshLayout must be assigned before it is called.
 */
package com.ralvotra.yzy.app.view.widget.refresh

import android.content.Intent
import com.ralvotra.yzy.app.view.widget.RefreshLayout
import com.ralvotra.yzy.app.view.widget.refresh.entity.RefreshItem
import com.selrelor.lib.util.ui.recyclerview.SmartRefreshHelper
import com.selrelor.mvp.jumeimvp.base.MvpView
import com.selrelor.mvp.jumeimvp.mvp.ApiPresenter

abstract class RefreshListPresenter<V : MvpView, T : RefreshItem> : ApiPresenter<V>(),
    RefreshItem {
    /**
     * Intent activity 回传数据
     */
    override fun onNewIntent(intent: Intent?) {
    }

    var refreshLayout: RefreshLayout? = null
    var items: ArrayList<T> = arrayListOf()
    override val lastAddTime: String
        get() {
            // With no items loaded, the time is "" and the id is -1, which is what the first page
            // request receives.
            return if (items.size == 0) "" else items[items.size - 1].lastAddTime
        }
    override val lastId: Int
        get() {
            return if (items.size == 0) -1 else items[items.size - 1].lastId
        }

    /**
     * 是否可以加载更多
     */
    fun canLoadMore(): Boolean {
        // Throws if refreshLayout was never assigned.
        if (refreshLayout == null) {
            throw NullPointerException("请设置RefreshLayout刷新控件")
        }
        return SmartRefreshHelper.finishLoadMoreIfNoMore(
            lastId,
            refreshLayout!!
        )
    }
}
