/*
 * Drives a work-report search screen. Typed text is stripped of whitespace and debounced, then
 * either starts a paged search or brings back the saved search history. Every search goes through
 * recordAndSearch, whether it comes from typing, a history chip, the Enter key, pull-to-refresh or
 * load-more; that method saves the term and hands the key to the presenter. The presenter's
 * results come back through showReportList, which uses the refresh layout's loading state to
 * decide whether they replace or extend the adapter's list. The key field and presenter.page are
 * the state that refresh and load-more reuse between calls.
 */
package com.ralvotra.yzy.workreport.view.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.model.db.clearHisSearch
import com.ralvotra.yzy.app.model.db.getSearchValue
import com.ralvotra.yzy.app.model.db.insertHisSearch
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.adjustbutton.AdjustGroupLinearLayout
import com.ralvotra.yzy.app.view.widget.adjustbutton.AdjustLineLinearLayout
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.customer.entity.HistroySearchEntity
import com.ralvotra.yzy.workreport.presenter.WorkReportSearchPresenter
import com.ralvotra.yzy.workreport.adapter.WorkReportAdapter
import com.ralvotra.yzy.workreport.model.entity.WorkReportEntity
import com.ralvotra.yzy.workreport.view.widget.WorkReportDownloadView
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.removeWhitespace
import com.selrelor.lib.view.ext.setCompatText
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.widget.text.SimpleTextWatcher
import com.selrelor.lib.util.system.StatusBarUtils
import com.selrelor.lib.util.ui.recyclerview.SmartRefreshHelper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.workreport_search_layout.*
import java.util.concurrent.TimeUnit

class WorkReportSearchActivity : CustomBaseActivity<WorkReportSearchPresenter>() {

    /**
     * showReportList changes this adapter's data list in place and then notifies it, so the list
     * and the adapter stay in step.
     */
    val mAdapter = WorkReportAdapter()
    /**
     * Holds the last debounced search term. Refresh, load-more and the Enter key all search with
     * this value rather than reading the text field.
     */
    var key = ""

    override fun createPresenter(): WorkReportSearchPresenter {
        return WorkReportSearchPresenter()
    }

    override fun showMessage(message: String?) {
        showShortToast(message)
    }

    override fun shouldUseImmersiveStatusBar(): Boolean {
        return true
    }

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.workreport_search_layout
    }


    override fun isTitleBarHidden(titleBar: TitleBar?): Boolean {
        return true
    }

    @SuppressLint("CheckResult")
    override fun initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // draw under the status bar with dark status bar icons
            this.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        mAdapter.setDownloadView(findViewById(R.id.viewDownoad) as WorkReportDownloadView)

        // The window is laid out fullscreen behind the status bar, so the search bar is pushed
        // down by the status bar height to keep it visible.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(context)
        val lp = ll_search_content.layoutParams as LinearLayout.LayoutParams
        lp.topMargin = statusBarHeight
        ll_search_content.layoutParams = lp

        fl_search_clear.setOnClickListener { et_customer_search.setText("") }
        val emptyView = layoutInflater.inflate(R.layout.empty_view, null, false).findViewById<View>(R.id.empty_view) as FrameLayout
        emptyView.setBackgroundColor(Color.WHITE)
        arvClientRecycler.setAdapter(mAdapter)
        mAdapter.setOnItemClickListener(object : WorkReportAdapter.ItemClickListener {
            override fun onItemClick(obj: WorkReportEntity, position: Int) {
                presenter.deleteWorkReport(obj.id, position)
            }

        })
        arvClientRecycler.getRecyclerView().addItemDecoration(BottomSpaceDecoration())

        // Each text change emits the whitespace-stripped text. Debounce drops any emission
        // followed by another within 500 ms, so quickly typing "abc" gives a single search for
        // "abc" once typing pauses. Results are observed on the main thread because the handler
        // changes views.
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            et_customer_search.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    emitter.onNext(s.toString().removeWhitespace().toString())
                }
            })
        }).debounce(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<String> { key ->
            ll_client_histroy_content.visibility = View.GONE
            arvClientRecycler.visibility = View.GONE
            load_image_anim.visibility = View.VISIBLE
            load_image_anim.spin()
            // The key is stored before the branch, so an empty term also clears the value that
            // refresh and Enter later reuse.
            this.key = key
            if (!TextUtils.isEmpty(key)) {
                arvClientRecycler.setRefreshAndLoadEnabled(true)
                fl_search_clear.visibility = View.VISIBLE
                // A new term always restarts from the first page.
                presenter.page = 1
                recordAndSearch(key)
            } else {
                // An empty term stops the spinner, hides the clear button and disables refresh and
                // load-more. It shows the history panel and empties the adapter so old results do
                // not show again.
                load_image_anim.visibility = View.GONE
                load_image_anim.stopSpinning()
                arvClientRecycler.visibility = View.VISIBLE
                fl_search_clear.visibility = View.GONE
                arvClientRecycler.setRefreshAndLoadEnabled(false)
                ll_client_histroy_content.visibility = View.VISIBLE
                mAdapter.getDataList().clear()
                mAdapter.notifyDataSetChanged()
            }
        })

        val histroyData = getSearchValue()
        // With no saved history, the clear-history button is hidden. The chip group below is then
        // built with zero items.
        if (histroyData == null || histroyData.isEmpty()) {
            client_search_delete.visibility = View.GONE
        }

        arvClientRecycler.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.page = 1
                recordAndSearch(key)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more moves to the next page with the same key. showReportList appends these
                // results because the layout is in its loading state.
                presenter.page = presenter.page + 1
                recordAndSearch(key)
            }

        })

        val config = AdjustGroupLinearLayout.AdjustGroupConfig()
        config.setHorizontalSpacing(DensityUtils.dp2px(15))
        config.setLayoutRes(R.layout.histroy_text)
        // One chip is made per history entry, and a null history gives zero chips.
        config.setItemCount(histroyData?.size ?: 0)
        config.setClickListener(object : AdjustLineLinearLayout.ItemClickListener {
            override fun onItemClick(parent: View?, view: View?, position: Int) {
                val tvHistroy = view!!.findViewById<TextView>(R.id.adjust_textview)
                // Tapping a chip puts its text into the search field and searches that text
                // directly from page 1.
                val historyValue = tvHistroy?.text.toString()
                ll_client_histroy_content.visibility = View.GONE
                load_image_anim.visibility = View.VISIBLE
                load_image_anim.spin()
                et_customer_search.setCompatText(historyValue)
                presenter.page = 1
                recordAndSearch(historyValue)
            }

        })
        group_histroy.setConfig(config)
        var index = 0
        // Chips are filled by position from the history list, so chip n shows entry n.
        for (textView in group_histroy.getManager().textViews) {
            val histroyEntity: HistroySearchEntity? = if (histroyData != null) histroyData!![index] else null
            textView.text = histroyEntity?.value
            index++
        }

        // Enter repeats the last debounced key from page 1. Returning false leaves the key event
        // unconsumed, so the field still handles it.
        et_customer_search.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                presenter.page = 1
                recordAndSearch(key)
            }
            false
        }
    }

    /**
     * History is deleted only if the user confirms in the popup. The chip group is then hidden
     * rather than rebuilt.
     */
    fun clearHistroy(view: View) {
        ConfirmPopup(context, "确认清空历史搜索吗?") {
            clearHisSearch()
            group_histroy.visibility = View.GONE
        }.showPopup()
    }

    fun clentCancel(view: View) {
        finish()
    }

    /**
     * If the refresh layout is loading more, a non-empty page is appended and an empty page marks
     * the end of the data. Otherwise the call counts as a refresh and replaces the whole list. For
     * example, if page 2 returns 0 items, finishLoadMoreWithNoMoreData is called and the list
     * stays unchanged.
     */
    fun showReportList(dataList: List<WorkReportEntity>) {
        arvClientRecycler.visibility = View.VISIBLE
        ll_client_histroy_content.visibility = View.GONE
        load_image_anim.visibility = View.GONE
        load_image_anim.stopSpinning()
        if (SmartRefreshHelper.isLoading(arvClientRecycler)) {
            if (!dataList.isEmpty()) {
                arvClientRecycler.finishLoadMore()
                mAdapter.getDataList().addAll(dataList)
            } else {
                arvClientRecycler.finishLoadMoreWithNoMoreData()
            }
        } else {
            arvClientRecycler.finishRefresh()
            mAdapter.getDataList().clear()
            mAdapter.getDataList().addAll(dataList)
        }
        mAdapter.notifyDataSetChanged()
    }


    /**
     * Only terms that pass isValid are saved to history, but the presenter always gets the key and
     * fetches. Callers must set presenter.page before calling.
     */
    private fun recordAndSearch(key: String) {
        if (key.isValid()) {
            insertHisSearch(key)
        }
        presenter.key = key
        presenter.getReportList()
    }

    /**
     * Adds 10 dp of space below each item in the result list.
     */
    class BottomSpaceDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect?.bottom = DensityUtils.dp2px(10)
        }
    }


}
