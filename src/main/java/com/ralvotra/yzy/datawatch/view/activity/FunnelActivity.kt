/*
 * Shows a customer funnel chart filtered by one department and one date range, both seeded from
 * intent extras. initEvent reads the extras and calls initPop, which wires the department popup
 * and the date selector, and then calls getData. getData requests data using the structID and
 * times fields. Each new department or date choice updates one of these fields and calls getData
 * again. The response's "data" array is parsed into the data list, and that list sets the chart
 * height or shows the empty state.
 */
package com.ralvotra.yzy.datawatch.view.activity

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.common.kehuloudouUrl
import com.ralvotra.yzy.customer.adapter.StatueAdapter
import com.ralvotra.yzy.customer.view.widget.popwindow.CustomerStatusPopWindow
import com.ralvotra.yzy.datawatch.model.entity.FunnelData
import com.ralvotra.yzy.datawatch.view.widget.BrefingSreenView
import com.ralvotra.yzy.datawatch.view.widget.WorkBrefingStatusView
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.view.ext.hide
import com.selrelor.lib.view.ext.setHeight
import com.selrelor.lib.view.ext.show
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.analytics.JmClickAgent
import kotlinx.android.synthetic.main.funnel_layout_activity.*
import org.json.JSONArray
import org.json.JSONObject

class FunnelActivity : QuickCustomBaseActivity() {

    private lateinit var bumenPop: CustomerStatusPopWindow//部门筛选弹窗
    private var bumenData: ArrayList<BottomCheckEntity> = arrayListOf()//部门数据
    private var bumenDefult: String? = null//默认部门
    private var riqiData: ArrayList<BottomCheckEntity> = arrayListOf()//日期数据
    /**
     * Display name of the chosen date entry; initPop and the selector match entries by this name.
     */
    private var timesStr: String = "" //日期默认值
    /**
     * postId of the chosen date entry, sent with structID in the funnel request.
     */
    private var times: String = "" //日期默认值
    /**
     * Department id sent in the request; it stays empty until a department is matched or picked.
     */
    private var structID: String = ""
    private var data: MutableList<FunnelData> = mutableListOf()
    private var userName: String? = null

    override fun initTitle(titleBar: TitleBar) = titleBar.setTitleText("客户漏斗")

    override fun getContentView(): Int = R.layout.funnel_layout_activity

    override fun initEvent() {
        JmClickAgent.save("17")
        // The launcher is expected to supply these extras, since they are assigned to non-null
        // properties.
        riqiData = intent.getParcelableArrayListExtra("riqiData")
        times = intent.getStringExtra("times")
        bumenDefult = intent.getStringExtra("bumenDefult")
        bumenData = intent.getParcelableArrayListExtra("bumenData")
        timesStr = intent.getStringExtra("riqiDefult")
        userName = intent.getStringExtra("userName")
        initPop()
        // initPop may already have replaced times with the postId of the date entry named
        // timesStr, so the selector is synced to that value.
        if (times.isValid()) {
            sreenTime.setCheckedItem(timesStr, times)
        }
        // The first department is used only when no default name was passed. A default name that
        // matches no entry leaves structID empty.
        if (bumenDefult.isNullOrEmpty()) {
            if (bumenData.size > 0) {
                structID = bumenData[0].checkId.toString()
                tvFunnelName.text = bumenData[0].checkName
            }
        }
        getData()
    }

    private fun initPop() {
        bumenPop = CustomerStatusPopWindow(context)//部门筛选弹窗
        if (bumenData.size > 0) {
            ivFunnelName.show()
            // If several entries share the default name, the last match sets the label and
            // structID.
            bumenData.forEachIndexed { index, bottomCheckEntity ->
                if (bottomCheckEntity.checkName == bumenDefult) {
                    tvFunnelName.text = bottomCheckEntity.checkName
                    structID = bottomCheckEntity.checkId.toString()
                }
            }

        } else {
            // With no departments, the arrow is hidden and the user's own name is shown instead.
            ivFunnelName.hide()
            tvFunnelName.text = userName
        }

        // A pick closes the popup, updates the label and structID, and reloads the chart.
        bumenPop.setData(bumenData, object : StatueAdapter.SelectListence {
            override fun onSelect(value: BottomCheckEntity) {
                bumenPop.popDismiss()
                tvFunnelName.text = value.checkName
                structID = value.checkId.toString()
                getData()
            }

        })

        bumenPop.setUiChangeWeight(ivFunnelName, tvFunnelName)

        // The date popup is closed first so the two popups never show together. The department
        // popup opens only when there are departments.
        flWatchBumen.setOnClickListener { view ->
            sreenTime.dismissPopup()
            if (bumenData.size > 0) {
                bumenPop.showAtAnchor(view)
            }
        }

        // Marks the entry named timesStr as checked and takes its postId, overriding the times
        // extra.
        if (riqiData.size > 0) {
            riqiData.forEachIndexed { index, entity ->
                if (entity.checkName == timesStr) {
                    entity.checked = true
                    times = entity.postId
                }
            }
        }

        sreenTime.setCheckList(riqiData, object : BrefingSreenView.OnCheckSelectedListener<BottomCheckEntity> {
            override fun onCheckSelected(item: BottomCheckEntity) {
                times = item.postId
                timesStr = item.checkName
                getData()
            }
        })

        // Re-applies the current selection before showing, so the popup reflects the last
        // confirmed choice.
        sreenTime.setOnClickListener {
            bumenPop.popDismiss()
            sreenTime.setCheckedItem(timesStr, times)
            sreenTime.showPopup(sreenTime)
        }

    }

    private fun getData() {
        observeData(kehuloudouUrl(structID, times), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                dismissLoadingDialog()
                // Cleared before parsing so the list never mixes old and new results.
                data.clear()
                var jsonobj = JSONObject(response)
                // An item that fails to parse stops the loop, and the items already added are
                // kept.
                try {
                    val jsonarr: JSONArray? = jsonobj.optJSONArray("data")
                    jsonarr?.let {
                        for (i in 0 until jsonarr.length()) {
                            val jsonItemObject: JSONObject = jsonarr.getJSONObject(i)
                            data.add(GsonHolder.gsonFor().fromJson(jsonItemObject.toString(), FunnelData::class.java))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (data.size > 0) {
                    funnelView.show()
                    // Height grows in steps of four items. For example, 6 items give 300dp, and 13
                    // or more give 500dp.
                    when (data.size) {
                        //根据数据的数量设置漏斗视图的高度值
                        in 1..4 -> funnelView.setHeight(DensityUtils.dp2px(200))
                        in 5..8 -> funnelView.setHeight(DensityUtils.dp2px(300))
                        in 9..12 -> funnelView.setHeight(DensityUtils.dp2px(400))
                        else -> funnelView.setHeight(DensityUtils.dp2px(500))
                    }
                    statueView.hide()
                    funnelView.setChartData(data)
                } else {
                    // An empty or unparsable "data" array shows the empty state instead of the
                    // chart.
                    statueView.setStatus(WorkBrefingStatusView.StatusType.EMPTY, "暂无漏斗数据")
                    funnelView.hide()
                }

            }

            override fun onError(errorInfo: String?) {
                // On error only a toast is shown, and the chart keeps its previous contents.
                showShortToast(errorInfo)
            }

            override fun onComplete() {
                dismissLoadingDialog()
            }

            override fun onLoading(msg: String?) {
                showLoadingDialogWithMessage("数据加载中")
            }

        })
    }

}
