/*
 * System push message settings screen. initEvent asks the presenter for the message types, and
 * initAdapter shows the list it receives. A switch tap in a row is passed with its position to
 * presenter.saveAddStatus, and notifiItem replaces that one row. Load more is kept off, and pull
 * to refresh reloads the types. showError ends the refresh and shows the message in place of the
 * list.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.support.v7.widget.LinearLayoutManager

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.message.model.entity.MessageGroupEntity
import com.ralvotra.yzy.usercenter.presenter.SettingNoticePresenter
import com.ralvotra.yzy.usercenter.view.adapter.NoticeSettingAdapter
import com.selrelor.mvp.widget.loadmoreview.LoadMoreListener

import kotlinx.android.synthetic.main.setting_notice_activity.*

class SettingNoticeActivity : CustomBaseActivity<SettingNoticePresenter>() {

    override fun attachView() {
        presenter.setActivity(this)
    }

    override fun getContentView(): Int = R.layout.setting_notice_activity

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("系统推送消息")
        return false
    }

    private lateinit var adapter: NoticeSettingAdapter

    // Ends any refresh animation before showing content. Load more is switched off again because
    // the list is a single page.
    fun initAdapter(list: MutableList<MessageGroupEntity>) {
        content_view.resetRefreshLayout()
        rootview.showContent()
        adapter.setData(list)
        content_view.setEnableLoadmore(false)
    }

    override fun initEvent() {
        presenter.loadMessageTypes()
        adapter = NoticeSettingAdapter()
        adapter.setOnClickCallback(object : OnBtnClickCallback<MessageGroupEntity> {
            override fun onClick(data: MessageGroupEntity) {

            }

            // Only the overload that carries the position acts, so the presenter knows which row
            // to save and update later.
            override fun onClick(data: MessageGroupEntity, pos: Int) {
                presenter.saveAddStatus(data, pos)
            }
        })
        content_view.setEnableLoadmore(false)
        content_view.bind(LinearLayoutManager(context), adapter, object : LoadMoreListener {
            override fun onLoadMore() {
                // Shows the "no data" text in place of the list whenever a load more is attempted.
                rootview.showByMessage("暂无数据")
            }

            override fun onRefresh() {

            }

            // Reloading starts only when the refresh gesture ends, with the loading view shown
            // until initAdapter or showError replaces it.
            override fun onRefreshEnd() {
                rootview.showLoading()
                presenter.loadMessageTypes()
            }
        })
    }

    override fun createPresenter(): SettingNoticePresenter = SettingNoticePresenter()

    // Replaces one row in place instead of resetting the whole list.
    fun notifiItem(item: MessageGroupEntity, position: Int) {
        adapter.setItem(item, position)
    }

    override fun showError(msg: String) {
        content_view.resetRefreshLayout()
        rootview.showByMessage(msg)
    }
}
