/*
 * Shows the list of passenger source options and keeps it current through two RxBus channels.
 * initEvent binds an adapter over listdata and subscribes to both channels: refresh events (keyed
 * by TAG) refetch the list through getOptionList, and "PassengerDelete" events drop the deleted
 * row locally. It then loads the list once. getData replaces listdata with each fetched list, so
 * later deletions search the latest data. Both subscriptions are registered when the activity is
 * built and unregistered in onDestroy under the same keys.
 */
package com.ralvotra.yzy.company.view.activity

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.company.select.PassengerDeleteUtil
import com.ralvotra.yzy.company.select.getOptionList
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.company.model.entity.DeleteEntity
import com.ralvotra.yzy.company.model.entity.PassengerOptionEntity
import com.ralvotra.yzy.company.view.adapter.PassengerOptionAdapter
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.lib.util.rxjava.RxBus
import io.reactivex.Observable
import kotlinx.android.synthetic.main.passenger_option_activity_layout.*

/**
 * 客源选项
 */

class PassengerSourceOptionActivity : QuickCustomBaseActivity() {
    companion object {
        /**
         * Key under which refresh is registered; onDestroy unregisters with the class simple name,
         * which is the same string.
         */
        const val TAG = "PassengerSourceOptionActivity"
    }

    private lateinit var mAdapter: PassengerOptionAdapter
    internal var listdata: MutableList<PassengerOptionEntity> = mutableListOf()
    //收到通知后重新获取选项
    private var refresh: Observable<Any> = RxBus.getInstance().register(TAG)
    //删除选项后刷新
    private val deleteObservable: Observable<DeleteEntity> = RxBus.getInstance().register("PassengerDelete")

    // The loading dialog is dismissed on both outcomes, and an error leaves the current rows
    // untouched.
    private fun getData() {
        showLoadingDialog();
        getOptionList(object : RequestCallback<MutableList<PassengerOptionEntity>> {
            override fun onError(msg: String) {
                dismissLoadingDialog()
                showShortToast(msg)
            }

            override fun onSuccess(data: MutableList<PassengerOptionEntity>) {
                dismissLoadingDialog()
                // Reassigned rather than filled in place, so the delete handler works on the list
                // the adapter was last given.
                listdata = data
                mAdapter.setNewData(listdata)
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getInstance().unregister(PassengerSourceOptionActivity::class.java.simpleName,
                refresh)
        RxBus.getInstance().unregister("PassengerDelete", deleteObservable)
    }

    fun onPassengerClick(v: View) {
        openActivity(PassengerSourceAddActivity::class.java)
    }

    @SuppressLint("CheckResult")
    override fun initEvent() {
        // The adapter must exist before the subscriptions below, since both handlers use mAdapter
        // and it is lateinit.
        smMenu_passenger_recycler.layoutManager = LinearLayoutManager(context)
        mAdapter = PassengerOptionAdapter(listdata)
        mAdapter.bindToRecyclerView(smMenu_passenger_recycler)
        mAdapter .setEmptyView(R.layout.empty_view)
        refresh.subscribe {
            getData()
        }
        // Only code 1 removes a row. The message toast shows for every code.
        deleteObservable.subscribe { (code, entityId, message) ->
            if (code.equals(PassengerDeleteUtil.SUCCESS_CODE)) {
                try {
                    if (listdata != null && mAdapter != null) {
                        // Removes only the first row whose id matches entityId. The break also
                        // keeps the range, fixed at the old size, from running past the shortened
                        // list. An empty list gives 0..-1, so the body never runs.
                        for (i in 0..listdata.size - 1) {
                            if (listdata.get(i).id.equals(entityId)) {
                                listdata.removeAt(i)
                                break
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            showCustomToast(message)

        }
        // Initial load; after this, the list is reloaded only by refresh events.
        getData()
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("客源选项")
        return false
    }

    override fun getContentView(): Int {
        return R.layout.passenger_option_activity_layout
    }
}
