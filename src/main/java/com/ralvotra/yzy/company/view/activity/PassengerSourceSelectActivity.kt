/*
 * Lets the user change one client's source by picking from the option list. initEvent reads the
 * client id and current source from the intent and preselects that source. It then loads all
 * options through getOptionList and refilters them with searchSource on each text change. Tapping
 * the title's right view runs submitSource, which asks for confirmation and saves through
 * saveClientSource. On success it posts an empty event to the "CustomerDetailActivity" bus key and
 * closes the screen.
 */
package com.ralvotra.yzy.company.view.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.company.select.getOptionList
import com.ralvotra.yzy.company.select.saveClientSource
import com.ralvotra.yzy.app.model.db.searchSource
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.company.model.entity.PassengerOptionEntity
import com.ralvotra.yzy.company.view.adapter.PassengerOptionSelectAdapter
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.lib.widget.text.SimpleTextWatcher
import com.selrelor.lib.util.rxjava.RxBus
import kotlinx.android.synthetic.main.passenger_select_activity.*

/**
 * 客源来源修改
 */

class PassengerSourceSelectActivity : QuickCustomBaseActivity() {


    private lateinit var selectAdapter: PassengerOptionSelectAdapter
    //绑定的id
    private var clientid: String = ""
    private var searchHint: String = "搜索来源"
    //原始来源
    private var defult: String = ""



    // Without a selection it only shows a toast; the save runs inside the block passed to
    // ConfirmPopup, so nothing is sent until the popup invokes it.
    private fun submitSource() {
        if (selectAdapter.getSelected() != null) {

            var entity: PassengerOptionEntity? = selectAdapter.getSelected()
            // The option's name, not its id, is what gets saved as the client's source.
            val source = entity?.name


            ConfirmPopup(context, "是否修改该客户来源？") {
                showLoadingDialog()
                saveClientSource(clientid, source, object : RequestCallback<String> {
                    override fun onError(msg: String) {
                        dismissLoadingDialog()
                        showShortToast(msg)
                    }

                    override fun onSuccess(data: String) {
                        dismissLoadingDialog()
                        // Notifies listeners on that key before finishing, with an empty string as
                        // payload.
                        RxBus.getInstance().post("CustomerDetailActivity", "")
                        showShortToast(data)
                        finish()
                    }
                })
            }.showPopup()
        } else {
            showShortToast("请选择要修改的来源")
        }
    }

    fun getSourceData() {
        rootView.showLoading()
        getOptionList(object : RequestCallback<MutableList<PassengerOptionEntity>> {
            override fun onError(msg: String) {
                rootView.showByMessage(msg)
            }

            override fun onSuccess(data: MutableList<PassengerOptionEntity>) {
                // An empty list shows the empty state and keeps the earlier hint. Otherwise the
                // count goes into the hint; for example, 12 options give "搜索来源，共12个来源".
                if (data.size > 0) {
                    rootView.showContent()
                    selectAdapter.setData(data)
                    searchHint = "搜索来源，共" + data.size + "个来源"
                    etPassengerSearch.hint = searchHint
                } else {
                    rootView.showEmpty()

                }
            }
        })
    }

    /**
     * 根据搜索词筛选客源列表
     */
    fun searchSourceValue(key: String) {
        // Matches replace the adapter's data. No matches shows the empty state and leaves the
        // adapter's previous rows in place.
        val list = searchSource(key)
        if (list.size > 0) {

            selectAdapter.setData(list)
            rootView.showContent()
        } else {
            rootView.showEmpty()

        }
    }


    override fun initEvent() {
        clientid = intent.getStringExtra("clientid")
        defult = intent.getStringExtra("defult")

        selectAdapter = PassengerOptionSelectAdapter()
        // Given to the adapter before any rows load, so it is already set when getSourceData fills
        // the list.
        selectAdapter.setSelectedId(defult)
        content_view.layoutManager = LinearLayoutManager(context)
        content_view.adapter = selectAdapter
        getSourceData()
        // The listener passed here reloads the options with getSourceData.
        rootView.CheckStatueNoWorkOrContent(View.OnClickListener {
            getSourceData()
        })
        etPassengerSearch.hint = searchHint
        etPassengerSearch.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Runs on every text change, deletions included, with the whole current text.
                searchSourceValue(s.toString())

            }

        })
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("修改来源", "完成")
        titleBar.rightView.setOnClickListener(View.OnClickListener { submitSource() })
        return false
    }




    override fun getContentView(): Int {
        return R.layout.passenger_select_activity
    }
}
