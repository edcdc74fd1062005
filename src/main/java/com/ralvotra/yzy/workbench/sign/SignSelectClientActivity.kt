/*
 * Lets the user pick a customer from a paged, searchable list and sends the choice back over
 * RxBus. initViews wires the adapter, pull-to-refresh, load-more, the header search box and item
 * clicks. Each of these ends in getData, which asks the presenter for a page using the current
 * search key and scope. Results come back through showCustomers, where the searchActive flag
 * decides whether a page replaces the list or is appended to it. The entities list is the same
 * object the adapter renders, so changing it and then calling notifyDataSetChanged is what updates
 * the screen.
 */
package com.ralvotra.yzy.workbench.sign

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.AutoRefreshView
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.customer.entity.AreaEntity
import com.ralvotra.yzy.customer.entity.CustomerManagerEntity
import com.ralvotra.yzy.customer.presenter.CustomerManagerListPresenter
import com.ralvotra.yzy.customer.view.CustomerManagerView
import com.ralvotra.yzy.params.CustomManagerParams
import com.ralvotra.yzy.workbench.view.adapter.SignSelectClientAdapter
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.util.ui.recyclerview.SmartRefreshHelper

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.signselectclient_activity_layout.*

/**
 * 描述：选择签到客户
 */
class SignSelectClientActivity : CustomBaseActivity<CustomerManagerListPresenter>(), CustomerManagerView {

    private lateinit var clientNumTextView: TextView

    // Read from the "code" extra (0 when absent) and copied onto the chosen entity before it is
    // posted.
    private var clientCode = 0

    private lateinit var searchEditText: EditText

    // When true, the next result replaces the list and updates the count header. Search, scope
    // switches and the structure-tree load set it; it is cleared only when a load-more starts.
    private var searchActive = false

    // Last search text, null when the box is empty; refresh, load-more and scope switches reuse it
    // so they keep the same filter.
    private var key: String? = null

    // Cleared and refilled in place rather than reassigned, because the adapter holds this same
    // list.
    private var entities = mutableListOf<CustomerManagerEntity>()

    private lateinit var adapter: SignSelectClientAdapter

    private val myResponsibleScope = "我负责的"

    private val myManagerScope = "我管理的"

    private var currentScope = myResponsibleScope

    @SuppressLint("CheckResult")
    override fun initViews() {

        showLoadingDialog()

        clientCode = intent.getIntExtra("code", 0)

        adapter = SignSelectClientAdapter(entities);

        adapter.bindToRecyclerView(findViewById<AutoRefreshView>(R.id.rl_sign_selectclient_refresh).recyclerView)

        // Pull-to-refresh restarts from the first page (lastId 0, empty add time); showCustomers
        // sees the refreshing state and replaces the list.
        findViewById<AutoRefreshView>(R.id.rl_sign_selectclient_refresh).setOnRefreshListener { getData(key, 0, "") }
        findViewById<AutoRefreshView>(R.id.rl_sign_selectclient_refresh).setOnLoadMoreListener {
            // Cleared so the next page is appended instead of replacing what is shown.
            searchActive = false

            // If the helper reports no further page for presenter.lastId, no request is made.
            if (SmartRefreshHelper.finishLoadMoreIfNoMore(presenter.lastId, findViewById(R.id.rl_sign_selectclient_refresh))) {
                return@setOnLoadMoreListener
            }

            // Continues paging from the last id and add time that the presenter keeps.
            getData(key,presenter.lastId,presenter.lastAddTime)
        }

        val headView = layoutInflater.inflate(R.layout.select_client_headview, null, false)
        clientNumTextView = headView.findViewById(R.id.tv_sign_select_text)

        searchEditText = headView.findViewById(R.id.et_selectclient_search)
        adapter.addHeaderView(headView)

        adapter.onItemClickListener =
                object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                        val entity = entities.get(position)
                        entity.code = clientCode
                        // Posts the entity, with clientCode set, under the "SelectClient" tag and
                        // then closes the screen.
                        RxBus.getInstance().post("SelectClient", entity)
                        finish()
                    }

                }


        Observable.create(ObservableOnSubscribe<String> { emitter -> searchEditText.addTextChangedListener(SearchTextWatcher(emitter)) })
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<String> {
                    override fun accept(s: String?) {
                        searchActive = true
                        key = s
                        // Empty text becomes a null key, so the request is unfiltered.
                        if (!TextUtils.isEmpty(s)) {
                            getData(s, 0, "")
                        } else {
                            getData(null, 0, "")
                        }
                    }
                })

        presenter.checkStructureTree()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.signselectclient_activity_layout
    }

    override fun attachView() {
        this.presenter.attachView(this)
    }

    override fun isTitleBarHidden(titleBar: TitleBar)= true


    fun signSelectClick(view: View) {
        when (view.id) {
            R.id.tv_customer_select_bumen -> {
                tv_customer_select_my.setBackgroundResource(R.drawable.custom_titlebar_left_not_select)
                tv_customer_select_my.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv_customer_select_bumen.setTextColor(ContextCompat.getColor(this, R.color.main_theme_color))
                tv_customer_select_bumen.setBackgroundResource(R.drawable.custom_titlebar_right_select);
                // Switching scope reloads from the first page while keeping the current search
                // key; searchActive makes the result replace the list.
                currentScope = myManagerScope
                showUncancelableLoadingDialog()
                searchActive = true
                getData(key, 0, "")
            }
            R.id.tv_customer_select_my -> {
                tv_customer_select_my.setBackgroundResource(R.drawable.custom_titlebar_left_select)
                tv_customer_select_my.setTextColor(ContextCompat.getColor(this, R.color.main_theme_color))
                tv_customer_select_bumen.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv_customer_select_bumen.setBackgroundResource(R.drawable.custom_titlebar_right_not_select)
                currentScope = myResponsibleScope
                showUncancelableLoadingDialog()
                searchActive = true
                getData(key, 0, "")
            }
        }
    }

    override fun createPresenter(): CustomerManagerListPresenter {
        return CustomerManagerListPresenter()
    }

    override fun showStructureTree(shouldShow: Boolean) {
        if (shouldShow) {
            ll_customer_leader_parent.visibility = View.VISIBLE
            tv_customer_staff_parent.visibility = View.GONE
        } else {
            ll_customer_leader_parent.visibility = View.GONE
            tv_customer_staff_parent.visibility = View.VISIBLE
            tv_customer_staff_parent.text = "我的客户"
        }
        // Requests the first unfiltered page, which replaces whatever the list holds.
        searchActive = true;
        getData(null, 0, "")
    }

    private fun getData(s: String?, lastId: Int, lastAddTime: String) {
        // Builds the request from the paging cursor, the search text and the current scope.
        presenter.loadCustomers(CustomManagerParams(lastId, lastAddTime, s, currentScope),1)
    }

    @SuppressLint("SetTextI18n")
    override fun showCustomers(list: List<CustomerManagerEntity>, totalItems: Int) {
        dismissLoadingDialog()
        // Replaces the list on refresh or when searchActive is set, and appends otherwise. For
        // example, a load-more after searchActive was cleared adds 20 items to the 20 already
        // shown and leaves the count header unchanged.
        if (SmartRefreshHelper.isRefreshing(findViewById(R.id.rl_sign_selectclient_refresh)) || searchActive) {
            entities.clear()
            clientNumTextView.text = "共" + totalItems + "人"
        }
        entities.addAll(list)
        adapter.notifyDataSetChanged()
        SmartRefreshHelper.resetRefreshState(findViewById(R.id.rl_sign_selectclient_refresh))
        dismissLoadingDialog()
    }

    override fun showError(errorMsg: String) {
        // Resets the refresh state so the spinner stops even when the request fails.
        SmartRefreshHelper.resetRefreshState(findViewById(R.id.rl_sign_selectclient_refresh))
        showShortToast(errorMsg)
        dismissLoadingDialog()
    }

    override fun showAreas(data: List<AreaEntity>) {
    }

    override fun onComplete() {
        dismissLoadingDialog()
    }


}
