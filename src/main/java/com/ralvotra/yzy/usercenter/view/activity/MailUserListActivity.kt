/*
 * Shows the company contact directory: the presenter loads the contact list, and setData puts it
 * into a RecyclerView. A side letter bar jumps the list to the section of the touched letter. Text
 * typed in the search box is wrapped in an Rx stream and debounced, and each settled text goes to
 * the presenter as the query. A separate button opens the department search screen. The search
 * subscription is kept so onDestroy can end it.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.support.v7.widget.LinearLayoutManager

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.MultipleStatusActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.usercenter.utils.SideLetters
import com.ralvotra.yzy.customer.entity.CompanyUserEntity
import com.ralvotra.yzy.usercenter.presenter.UserCenterMailPresenter
import com.ralvotra.yzy.usercenter.view.adapter.UserCenterMailAdapter
import com.selrelor.lib.widget.text.SimpleTextWatcher
import com.selrelor.mvp.analytics.JmClickAgent

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.mail_list_activity_layout.*

import java.util.concurrent.TimeUnit

/**
 * 公司通讯录页面
 */
@Suppress("DEPRECATION")
class MailUserListActivity : MultipleStatusActivity<UserCenterMailPresenter>() {

    /**
     * Both lateinit fields are assigned in initEvent and must be set before setData or the letter
     * bar uses them.
     */
    private lateinit var mAdapter: UserCenterMailAdapter
    private lateinit var manager: LinearLayoutManager
    /**
     * Holds the search subscription so onDestroy can dispose it, which also removes the text
     * watcher.
     */
    private var searchDisposable: Disposable? = null
    override fun attachView() {
        presenter.setActivity(this)
    }
    /**
     * Uses the same loader call as the search subscription, with empty search text.
     */
    override fun reload() {
        showLoadingStatus()
        presenter.loadMailList("", 0,1)
    }

    /**
     * Switches the status view from loading or error to the content before filling the adapter.
     */
    fun setData(data: List<CompanyUserEntity>) {
        showContent()
        mAdapter?.setData(data)
    }

    override fun createPresenter(): UserCenterMailPresenter = UserCenterMailPresenter()

    override fun initEvent() {
        showLoadingStatus()
        mAdapter = UserCenterMailAdapter()
        manager = LinearLayoutManager(this)
        manager?.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
        sideBar.setSideStr(SideLetters.getSideLetters())
        sideBar.setTextView(dialog)
        // The first character's code picks the adapter section, so touching "B" looks up section
        // 66. A result of -1 means no entry for that letter, so the list does not move; otherwise
        // offset 0 puts that entry at the top.
        sideBar.setOnTouchingLetterChangedListener { s ->
            val position = mAdapter.getPositionForSection(s[0].toInt())
            if (position != -1) {
                manager?.scrollToPositionWithOffset(position, 0)
            }
        }
        recyclerView.adapter = mAdapter

        //搜索框
        val searchObservable = Observable.create(ObservableOnSubscribe<String> { emitter ->
            val watcher = object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    emitter.onNext(s.toString())
                }
            }
            et_mail_search.addTextChangedListener(watcher)
            // On dispose the watcher is detached, so the EditText stops feeding a dead emitter.
            emitter.setCancellable { et_mail_search.removeTextChangedListener(watcher) }
        })
        //通讯录部门查询框
        fl_orginize_search.setOnClickListener {
            openActivity(MailUserDepartSerachActivity::class.java)
        }

        // Debounce waits for 500 ms without changes, so typing "ab" quickly loads once with "ab".
        // Results are observed on the main thread before the presenter is called.
        searchDisposable = searchObservable
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { t ->
                    presenter.loadMailList(t, 0, 1)
                }
    // Runs last, after the adapter and the listeners exist, to start the first load.
    reload()
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("通讯录")
        JmClickAgent.save("19")
        return false
    }

    override fun getContentView(): Int = R.layout.mail_list_activity_layout

    /**
     * Disposal comes before super so no debounced search can reach the presenter once destruction
     * starts.
     */
    override fun onDestroy() {
        searchDisposable?.dispose()
        searchDisposable = null
        super.onDestroy()
    }

}
