/*
 * Shows two grids of four counters for a brand or a user, and a tap on a counter above zero opens
 * a customer list. The host first passes the selectable users through setSelectList, then the
 * counts through setData and setChooseData. Building the view and calling setSelectList both show
 * the loading placeholder, and only setData hides it again. Picking an entry in
 * SelectBumenPopWindow stores its id in brandid and reports that id through onLoadCallback so the
 * host can reload. Each list launch posts an RxBus refresh event.
 */
package com.ralvotra.yzy.workbench.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import cn.carbs.android.segmentcontrolview.library.SegmentControlView

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.UmengUtils
import com.ralvotra.yzy.customer.adapter.CustomNumberAdapter
import com.ralvotra.yzy.customer.entity.CustomNumber
import com.ralvotra.yzy.listener.OnResultCallback
import com.ralvotra.yzy.workbench.model.entity.WorkPlanDynamic
import com.ralvotra.yzy.workbench.model.entity.WorkPlanYizhaoyin
import com.selrelor.lib.util.rxjava.RxBus
import kotlinx.android.synthetic.main.workbenck_yizhaoyin_view.view.*

class WorkBenchYiZhaoYinView : RelativeLayout {
    // Created in initPop during construction, so setSelectList and showPop can use it on any
    // constructed view.
    private lateinit var selectWindow: SelectBumenPopWindow
    // Receives the chosen id as text when an entry is picked in the popup; "0" is the brand-wide
    // entry.
    var onLoadCallback: OnResultCallback<String>? = null
    // Id passed to every list launch; while it is "0" the title shows the fixed brand text instead
    // of a user name.
    private var brandid: String = "0"
    // Converted to an array only when the fourth entry of the second grid is tapped, so changes
    // made after setChooseData still apply.
    var v2AllTypes = mutableListOf<String>()

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    // Asks the workbench page to refresh after leaving for a customer list
    private fun YzyRefresh() {
        RxBus.getInstance().post("WorkBenchFragment", "易招赢刷新")
    }

    private fun initPop() {
        selectWindow = SelectBumenPopWindow(context)
        loading()
        onLoadCallback?.onResult(true, "0")
    }

    private fun initView() {
        inflate(context, R.layout.workbenck_yizhaoyin_view, this)
        initPop()
        setOnClick()
    }

    private fun loading() {
        vPlace.showLoading()
    }

    private fun setOnClick() {
        tvWorkBenchChangebumen.setOnClickListener {
            showPop()
        }
        ivWorkBenchChangebumen.setOnClickListener {
            showPop()
        }
    }

    // Fills the second grid, or hides it and shows the error text when the data is null. Each tap
    // builds a new filter and then adds one flag for the tapped entry. A tap on an entry whose
    // count is 0 or less does nothing.
    private fun showChooseContent(yizhaoyin: WorkPlanYizhaoyin?) {
        if (yizhaoyin != null) {

            ryxylvItemView2.visibility = View.VISIBLE
            tvyzyError2.visibility = View.GONE
            val list = ArrayList<CustomNumber>()
            list.add(CustomNumber("重点意向", yizhaoyin.zhongdian))
            list.add(CustomNumber("平台反馈", yizhaoyin.fankui))
            list.add(CustomNumber("未反馈", yizhaoyin.weifankui))
            list.add(CustomNumber("已采集", yizhaoyin.yicaiji))
            val adapter = CustomNumberAdapter(list, "#FF8E33") {
                val filter = LinkedHashMap<String, String>()
                val datetypes = resources.getStringArray(R.array.datetype)
                // The segment index is read when the entry is tapped, not when the grid is bound,
                // so switching segments changes the filter without rebinding. The index is used
                // directly into R.array.datetype, and one character is removed from the chosen
                // item.
                filter["datetype"] = datetypes[segmentcontrolview.selectedIndex].replace("本", "")
                when (it) {
                    "重点意向" -> {
                        when {
                            yizhaoyin.zhongdian > 0 -> {
                                filter["iszhongdian"] = "1"
                                CustomerListLauncher.openFilteredList(context, it, brandid, emptyArray(), filter)
                                YzyRefresh()
                            }

                        }
                    }
                    "平台反馈" -> {
                        when {
                            yizhaoyin.fankui > 0 -> {
                                filter["hasfankui"] = "1"
                                CustomerListLauncher.openFilteredList(context, it, brandid, emptyArray(), filter)
                                YzyRefresh()
                            }

                        }
                    }
                    "未反馈" -> {
                        when {
                            yizhaoyin.weifankui > 0 -> {
                                filter["notfankui"] = "1"
                                CustomerListLauncher.openFilteredList(context, it, brandid, emptyArray(), filter)
                                YzyRefresh()
                            }

                        }
                    }
                    "已采集" -> {
                        when {
                            yizhaoyin.yicaiji > 0 -> {
                                // Only this entry passes v2AllTypes as the type filter. The other
                                // three pass an empty array and use one flag in filter instead.
                                CustomerListLauncher.openFilteredList(context, it, brandid, v2AllTypes.toTypedArray(), filter)
                                YzyRefresh()
                            }

                        }
                    }
                }
            }
            ryxylvItemView2.adapter = adapter
        } else {
            ryxylvItemView2.visibility = View.GONE
            tvyzyError2.visibility = View.VISIBLE
        }
    }

    // Fills the first grid, and hides the loading placeholder first even when the data is null.
    // The first two entries open the recommend list and differ only in the last argument. The
    // other two open a plain list with no filter. As in the second grid, a count of 0 or less
    // ignores the tap.
    private fun showContent(yizhaoyin: WorkPlanYizhaoyin?) {
        vPlace.hide()
        if (yizhaoyin != null) {
            ryxylvItemView.visibility = View.VISIBLE
            tvyzyError.visibility = View.GONE
            val list = ArrayList<CustomNumber>()
            list.add(CustomNumber("最新推荐", yizhaoyin.zuixindaicai))
            list.add(CustomNumber("超时待采", yizhaoyin.chaoshidaicai))
            list.add(CustomNumber("历史推荐", yizhaoyin.lishidaicai))
            list.add(CustomNumber("精准选择", yizhaoyin.chuda))
            val adapter = CustomNumberAdapter(list, "#4BCFFF") {
                when (it) {
                    "最新推荐" -> {
                        when {
                            yizhaoyin.zuixindaicai > 0 -> {
                                CustomerListLauncher.openRecommendList(context, brandid, "", "", "精准推荐", "0", "", "zuixin")
                                YzyRefresh()
                            }

                        }
                    }
                    "超时待采" -> {
                        when {
                            yizhaoyin.chaoshidaicai > 0 -> {
                                CustomerListLauncher.openRecommendList(context, brandid, "", "", "精准推荐", "0", "", "chaoshi")
                                YzyRefresh()
                            }

                        }
                    }
                    "历史推荐" -> {
                        when {
                            yizhaoyin.lishidaicai > 0 -> {
                                CustomerListLauncher.openList(context, it, brandid, emptyArray(), null)
                                YzyRefresh()
                            }
                        }
                    }
                    "精准选择" -> {
                        when {
                            yizhaoyin.chuda > 0 -> {
                                CustomerListLauncher.openList(context, it, brandid, emptyArray(), null)
                                YzyRefresh()
                            }
                        }
                    }
                }
            }
            ryxylvItemView.adapter = adapter
        } else {
            ryxylvItemView.visibility = View.GONE
            tvyzyError.visibility = View.VISIBLE
        }
    }

    private fun showPop() {
        // Records the analytics event, then marks the current brandid as selected before anchoring
        // the popup to the title label.
        UmengUtils.trackEvent(context, "Workbench10")
        selectWindow.setSelectedId(brandid)
        selectWindow.showAt(tvWorkBenchChangebumen)
    }

    // Replaces the popup's users and the current id, and registers a new selection listener on
    // every call.
    fun setSelectList(userlist: ArrayList<WorkPlanDynamic.WorkDynamic.Userlist>, bid: String) {
        selectWindow.setUserList(userlist)
        this.brandid = bid
        selectWindow.setOnSelectListener(object : OnUserSelectListener<WorkPlanDynamic.WorkDynamic.Userlist> {
            override fun onSelected(data: WorkPlanDynamic.WorkDynamic.Userlist) {
                // The host is notified before brandid changes; the id is sent as text, which
                // matches the "0" check below.
                onLoadCallback?.onResult(true, data.userid.toString())
                brandid = data.userid.toString()

                if (data.userid.toString() == "0") {
                    tvWorkBenchChangebumen.text = "易招赢品牌"
                } else {
                    tvWorkBenchChangebumen.text = data.username
                }
            }

        })

        if (brandid == "0") {
            tvWorkBenchChangebumen.text = "易招赢品牌"
        } else {
            var username: String? = ""
            // There is no early exit, so if several users share the id the last one wins. If no
            // user matches, the title is set to an empty string.
            userlist.forEach {
                if (it.userid.toString() == brandid) {
                    username = it.username
                }
            }
            tvWorkBenchChangebumen.text = username
        }

        // The placeholder stays visible until the next setData call hides it.
        loading()
    }

    fun setChooseData(yizhaoyin: WorkPlanYizhaoyin?) {
        showChooseContent(yizhaoyin)
    }

    fun setData(yizhaoyin: WorkPlanYizhaoyin?) {
        showContent(yizhaoyin)
    }

    // Only forwards the listener, so reloading for the new period is left to the caller. Taps in
    // the second grid still pick up the new index on their own.
    fun setOnTimeChange(funcs: SegmentControlView.OnSegmentChangedListener) {
        segmentcontrolview.setOnSegmentChangedListener(funcs)
    }
}
