/*
 * Runs a pop-up with two lists. Picking a type in the first list shows a loading view and hands
 * that type to onTypeSelect. Day lists arrive through the RxBus key "select_work_select", which is
 * subscribed only between showAsDropDown and dismiss. selectedType and selectedDay hold the
 * current choice across both adapters' callbacks, and reset and the confirm button read and clear
 * them. setUiChangeWeight must supply the arrow and title views before the pop-up is shown or
 * hidden, and the adapters exist only after initEvent runs, so setTypeList and reset rely on it.
 */
package com.ralvotra.yzy.workreport.view.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.app.utils.ToastUtils
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.customer.view.widget.popwindow.CustomerScreenPopWindow
import com.ralvotra.yzy.workreport.model.entity.WorkReportDayEntity
import com.ralvotra.yzy.workreport.adapter.WorkReportSelectAdapter
import com.ralvotra.yzy.workreport.adapter.WorkReportTimeAdapter
import com.selrelor.lib.anim.AnimHelper
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.view.ext.getCompatColor
import io.reactivex.Observable

/**
 * Drop-down filter that picks a report type and then a day, and passes the day to onConfirmListener
 * when confirmed.
 */
class WorkReportCheckView(context: Context) :
    CustomerScreenPopWindow(context, 0) {

    private lateinit var arrowIcon: ImageView
    private lateinit var titleText: TextView

    private lateinit var reportTypeView: RecyclerView
    private lateinit var reportTimeView: RecyclerView
    private lateinit var viewLoad: View
    private lateinit var dataAdapter: WorkReportTimeAdapter
    private lateinit var typeAdapter: WorkReportSelectAdapter
    private lateinit var resetView: View
    private lateinit var confirmButton: View

    /**
     * Passed to the day adapter only inside setTypeList, so a later change takes effect on the
     * next setTypeList call.
     */
    var scope: String = ""

    var onConfirmListener: ReportCheckLinserer? = null

    var onTypeSelect: OnBtnClickCallback<BottomCheckEntity>? = null

    private var selectedType: BottomCheckEntity? = null

    private var selectedDay: WorkReportDayEntity? = null

    private var selectObservable: Observable<MutableList<WorkReportDayEntity>>? = null

    override fun initView() {
        reportTypeView = findPopViewById(R.id.reportTypeView)
        reportTimeView = findPopViewById(R.id.reportTimeView)
        viewLoad = findPopViewById(R.id.viewLoad)
        resetView = findPopViewById(R.id.rv_first)
        confirmButton = findPopViewById(R.id.confirmButton)
    }

    override fun initEvent() {
        reportTypeView.layoutManager = LinearLayoutManager(context)
        reportTimeView.layoutManager = LinearLayoutManager(context)
        typeAdapter = WorkReportSelectAdapter()
        typeAdapter.onBtnClickCallback = object : OnBtnClickCallback<BottomCheckEntity> {
            override fun onClick(data: BottomCheckEntity) {
                selectedType = data
                // A day picked for the earlier type does not carry over to this one.
                selectedDay = null
                typeAdapter.defaultItem = data
                typeAdapter.notifyDataSetChanged()
                // The loading view stays visible until a day list is posted on the bus key.
                viewLoad.visibility = View.VISIBLE
                if (onTypeSelect != null) {
                    onTypeSelect!!.onClick(data)
                }
            }
        }
        reportTypeView.adapter = typeAdapter
        dataAdapter = WorkReportTimeAdapter()
        dataAdapter.onBtnClickCallback = object : OnBtnClickCallback<WorkReportDayEntity> {
            override fun onClick(data: WorkReportDayEntity) {
                selectedDay = data
                dataAdapter.notifyDataSetChanged()
            }
        }
        reportTimeView.adapter = dataAdapter
        resetView.setOnClickListener {
            reset()
        }
        confirmButton.setOnClickListener {
            // A type named "全部" may be confirmed with no day, and onConfirm then receives null.
            // Any other type, or no type at all (null?.checkName is null, which is not "全部"),
            // needs a picked day; otherwise a toast is shown and the pop-up stays open.
            if (selectedDay == null && selectedType?.checkName != "全部") {
                ToastUtils.showShortToast(it.context,"请选择日期")
            } else {
                popDismiss()
                onConfirmListener?.onConfirm(selectedDay)
            }
        }
    }

    /**
     * Goes back to the first type, if the list has any, and drops the day and the shown days. It
     * tells the listener through onReset but leaves the pop-up open.
     */
    fun reset() {
        if (typeAdapter.items.size > 0) {
            selectedType = typeAdapter.items[0]
            typeAdapter.defaultItem = selectedType
            typeAdapter.notifyDataSetChanged()
        }
        selectedDay = null
        dataAdapter.days.clear()
        dataAdapter.notifyDataSetChanged()
        onConfirmListener?.onReset()
    }

    override fun getPopViewLayout(): Int {
        return R.layout.workreport_check_view
    }

    override fun popShow() {
        // arrowIcon and titleText are lateinit and set only by setUiChangeWeight, so this throws
        // if that was never called.
        AnimHelper.rotate180Anim(arrowIcon, 300)//箭头旋转动画
        arrowIcon.setImageResource(R.drawable.svg_swich_select)
        titleText.setTextColor(getCompatColor(context, R.color.other_theme_color))
    }

    override fun popShowInAnimFinish() {

    }

    override fun popDissmiss() {
        if (isShowing) {
            AnimHelper.rotate180ResetAnim(arrowIcon, 500)//箭头旋转动画
            arrowIcon.setImageResource(R.drawable.svg_swich)
            titleText.setTextColor(getCompatColor(context, R.color.color_333333))
        }
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        // Each showing registers again. The subscription replaces the shown day list with each
        // list posted on the key and hides the loader.
        selectObservable =
            RxBus.getInstance().register("select_work_select")
        selectObservable?.subscribe {
            viewLoad.visibility = View.GONE
            dataAdapter.days = it
            dataAdapter.notifyDataSetChanged()
        }
    }

    override fun dismiss() {
        // Unregisters with the same key and observable, so no more bus posts reach the adapter
        // after the pop-up closes.
        selectObservable?.let {
            RxBus.getInstance()
                .unregister("select_work_select",
                    it
                )
        }
        super.dismiss()
    }

    fun setUiChangeWeight(
        iv: ImageView,
        tv: TextView
    ) {
        this.arrowIcon = iv
        this.titleText = tv
    }


    fun setTypeList(list: MutableList<BottomCheckEntity>) {
        // The first type becomes the default only while none is set and the list is not empty, so
        // later calls keep the user's current type. An empty list leaves the type null.
        if (null == typeAdapter.defaultItem && list.size > 0) {
            typeAdapter.defaultItem = list[0]
            selectedType = list[0]
        }
        dataAdapter.scope = scope
        typeAdapter.items = list
        typeAdapter.notifyDataSetChanged()
    }

    fun setLastCheckName(lastCheckName: String) {
    }

    /**
     * onReset fires from reset; onConfirm gets the chosen day, or null for the "全部" type.
     */
    interface ReportCheckLinserer {
        fun onReset()
        fun onConfirm(
            selectDays: WorkReportDayEntity?
        )
    }

}
