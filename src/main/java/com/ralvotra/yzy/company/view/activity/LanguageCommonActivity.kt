/*
 * A screen that fetches a list of common phrases and shows it in a TextAdapter. The activity and
 * the adapter share one mutable list, which is refilled in place on each successful response. Any
 * event posted to RxBus under TAG triggers a fresh fetch, and the add button opens
 * LanguageAddActivity.
 */
package com.ralvotra.yzy.company.view.activity

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.usercenter.model.entity.LanguageEntity
import com.ralvotra.yzy.usercenter.view.adapter.TextAdapter
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import com.tubb.smrv.SwipeMenuRecyclerView

import kotlinx.android.synthetic.main.common_lanuage_layout.*

class LanguageCommonActivity : QuickCustomBaseActivity() {
    // Handed to TextAdapter by reference, so every change here is what the adapter renders.
    private var data: MutableList<LanguageEntity> = ArrayList<LanguageEntity>()
    private lateinit var adapter: TextAdapter

    override fun getContentView(): Int {
        return R.layout.common_lanuage_layout
    }

    override fun isTitleBarHidden(titleBar: TitleBar): Boolean {
        titleBar.setTitle("客户日志常用语")
        return false
    }

    @SuppressLint("CheckResult")
    override fun initViews() {

        // Every event posted under TAG refetches; no loading dialog is shown for these reloads.
        refresh?.subscribe{
            getData()
        }

        rl_commom_lanuage_list.layoutManager = LinearLayoutManager(context)

        adapter = TextAdapter(data)
        // The view in the layout must be a SwipeMenuRecyclerView, or this cast throws.
        adapter.bindToRecyclerView(rl_commom_lanuage_list as SwipeMenuRecyclerView)

        showLoadingDialog()
        getData()

    }

    private fun getData() {
        observeData(ApiRequests2.getYujuList(), object : RequestCallback<String> {

            override fun onSuccess(response: String) {
                dismissLoadingDialog()
                // Cleared first so repeated loads do not duplicate entries.
                data.clear()

                // parserJsonData returns the same list it filled, so data and the adapter still
                // share one instance.
                data = parserJsonData(response, data)

                adapter.notifyDataSetChanged()
            }

            override fun onError(message: String?) {
                dismissLoadingDialog()
                showShortToast(message)
            }

            override fun onLoading(message: String?) {

            }

            override fun onComplete() {}

        })
    }

    // Reads the "list" array inside "data". If either is missing, the list is left unchanged. A
    // failure mid-loop keeps the earlier entries: with three items where the third is malformed,
    // two remain.
    private fun parserJsonData(json: String?, data: MutableList<LanguageEntity>): MutableList<LanguageEntity> {
        val objData = json.getJsonToObject("data")

        if (objData != null) {
            try {
                val objList = objData!!.optJSONArray("list")
                if (objList != null) {
                    val size = objList!!.length()
                    for (i in 0 until size) {
                        val obj = objList!!.getJSONObject(i)
                        val entity = GsonHolder.gsonFor().fromJson<LanguageEntity>(obj.toString(), LanguageEntity::class.java)
                        data.add(entity)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return data
    }

    // Dispatches by view id; only the add card is handled, and other ids do nothing.
    fun onCommonClick(view: View) {
        when (view.id) {
            R.id.cv_add_lanuage -> openActivity(LanguageAddActivity::class.java)
        }
    }

    companion object {
        const val TAG = "CommonLanguageActivity"
    }

    // Created at construction, so it exists before initViews subscribes to it.
    private var refresh = RxBus.getInstance().register<Any>(TAG)
    override fun onDestroy() {
        super.onDestroy()

        refresh?.let {
            RxBus.getInstance().unregister(TAG, it)
        }
    }
}
