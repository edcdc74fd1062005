/*
 * A filter popup where the user picks either a preset time option from a list or a custom
 * start/end date pair, then submits the choice as a BottomCheckEntity holding a display name and
 * an id. List taps, date picks, reset and setLastCheckName all write the shared pending pair
 * timeID/checkName, and the submit button reads it. A custom range id has the form "start#end",
 * with "0" standing for an open side. setData must run before any method that touches mAdapter,
 * and setUiChangeWeight before the show or dismiss animations run.
 */
package com.ralvotra.yzy.datawatch.view.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.ToastUtils
import com.ralvotra.yzy.app.view.widget.DatePickerPopup
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.customer.adapter.StatueAdapter
import com.ralvotra.yzy.customer.view.widget.popwindow.CustomerScreenPopWindow
import com.selrelor.lib.anim.AnimHelper
import com.selrelor.lib.date.formatWatchDate
import com.selrelor.lib.date.formatWatchRange
import com.selrelor.lib.date.getYmdFormat
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.system.StatusBarUtils
import com.selrelor.lib.view.ext.getCompatColor
import com.selrelor.mvp.widget.StateButton

class WatchTimePopWindow(context: Context) : CustomerScreenPopWindow(context, 0) {

    private lateinit var iv: ImageView
    private lateinit var tv: TextView

    private lateinit var recyclerView: RecyclerView
    private lateinit var tvStarttime: TextView
    private lateinit var tvEndtime: TextView
    private lateinit var btnSubmit: StateButton
    private lateinit var btnReset: StateButton


    /**
     * The same list instance is handed to the adapter in setData, so clearing checked flags here
     * changes what the list displays.
     */
    private var selectData: MutableList<BottomCheckEntity>? = null
    private lateinit var mAdapter: StatueAdapter
    private lateinit var datePopup: DatePickerPopup
    //判断使用了哪种时间
    private var timeID=""
    /**
     * Display text paired with timeID: a list item's name, a formatted date or range, or the raw
     * id after setLastCheckName.
     */
    private var checkName=""
    /**
     * Stays null until setData, so submitting earlier notifies no one.
     */
    private var listence: StatueAdapter.SelectListence? = null

    override fun getPopViewLayout(): Int {
        return R.layout.watch_timewindow_layout
    }

    override fun popShowInAnimFinish() {

    }

    override fun initView() {
        recyclerView = findPopViewById(R.id.statue_recycler)
        tvStarttime = findPopViewById(R.id.clearly_tv_startime)
        tvEndtime = findPopViewById(R.id.clearly_tv_endtime)
        btnSubmit = findPopViewById(R.id.btnSubmit)
        btnReset = findPopViewById(R.id.btnReset)
    }

    override fun initEvent() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        initDatePopView(context)

        // Both labels share one picker, and end mode tells its callback which label to fill.
        tvStarttime.setOnClickListener {
            datePopup.setEndMode(false)
            datePopup.show()

        }

        tvEndtime.setOnClickListener {
            datePopup.setEndMode(true)
            datePopup.show()

        }
        btnSubmit.setOnClickListener {
            // Labels are read only when no id is pending; a list tap clears the labels and a date
            // pick clears timeID, so only the most recent source counts.
            if (!timeID.isValid()) {
                val start = tvStarttime.text.toString().trim()
                val end = tvEndtime.text.toString().trim()
                when {
                    start.isValid() ->{
                        // A midnight time is appended, so start S and end E give "S 00:00:00#E
                        // 00:00:00".
                        val startTime="$start 00:00:00"
                        when {

                            end.isValid() -> {
                                val endTime = "$end 00:00:00"
                                timeID = "$startTime#$endTime"
                                // Equal dates show as a single day rather than a range.
                                checkName = if(startTime==endTime){
                                    formatWatchDate(startTime)
                                }else{
                                    formatWatchRange(startTime, endTime)
                                }

                            }
                            else -> {
                                // A missing end is encoded as "0" after the separator.
                                timeID = "$startTime#0"
                                checkName = formatWatchDate(startTime) + "之后"
                            }
                        }
                    }
                    end.isValid()->{
                        val endTime = "$end 00:00:00"
                        // A missing start is encoded as "0" before the separator.
                        timeID = "0#$endTime"
                        checkName="截至"+ formatWatchDate(endTime)
                    }
                    else -> {
                        timeID=""
                    }

                }
            }
            // An empty id here means no list item and no date was chosen, so a toast is shown and
            // the listener is not called.
            if(!timeID.isValid()){
                ToastUtils.showShortToast(context, "请选择时间")
                return@setOnClickListener
            }
            // The popup is not dismissed here; only the listener is told.
            val check = BottomCheckEntity(checkName, timeID)
            listence?.onSelect(check)
        }

        btnReset.setOnClickListener {
            //重置
            datePopup.reset()
            tvStarttime.text = ""
            tvEndtime.text = ""
            timeID=""
            if (selectData != null) {
                if (selectData!!.isNotEmpty()) {
                    for ((index, item) in selectData!!.withIndex()) {
                        item.checked = false
                        selectData!![index] = item
                    }
                    // The adapter's remembered name is restored if it matches an item; if none
                    // matches, timeID stays empty.
                    if(mAdapter.lastSelectName.isValid()){
                        val findLast = selectData?.find {
                            it.checkName == mAdapter.lastSelectName
                        }
                        if (findLast != null) {
                            checkName=findLast.checkName
                            timeID=findLast.postId
                        }
                    }else{
                        // With nothing remembered, the first entry becomes the default choice.
                        checkName = selectData!![0].checkName
                        timeID = selectData!![0].postId
                    }

                    mAdapter.notifyDataSetChanged()
                }
            }


        }
    }

    override fun popShow() {
        // iv and tv are lateinit and must be set through setUiChangeWeight first.
        AnimHelper.rotate180Anim(iv, 300)
        iv.setImageResource(R.drawable.svg_swich_select)
        tv.setTextColor(context.getCompatColor(R.color.other_theme_color))
    }

    fun hasData(): Boolean {
        // mAdapter is lateinit, so calling this before setData throws.
        if (mAdapter.data != null) {
            if (mAdapter.data.size > 0) {
                return true
            }
        }
        return false
    }

    fun notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged()
        // Posting waits for layout so the measured height is real; if the content is taller than
        // the screen minus 120dp and the status bar, it is fixed at 5 × 44dp + 30dp = 250dp.
        contentView.post {
            val contentHeight = contentView.height
            if (contentHeight > context.resources.displayMetrics.heightPixels - DensityUtils.dp(120) - StatusBarUtils.getStatusBarHeight(context)) {
                val lp = (FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 5 * DensityUtils.dp(44) + DensityUtils.dp(30)))
                contentView.layoutParams = lp
            }
        }
    }

    override fun popDissmiss() {
        // The arrow is only reset when the window is actually showing.
        if (isShowing) {
            AnimHelper.rotate180ResetAnim(iv, 500)
            iv.setImageResource(R.drawable.svg_swich)
            tv.setTextColor(context.getCompatColor(R.color.color_333333))
        }
    }


    private fun selectNone() {
        // Clearing the remembered name keeps a date pick and a list selection mutually exclusive.
        mAdapter.lastSelectName=""
        if (selectData != null) {
            if (selectData!!.isNotEmpty()) {
                for ((index, item) in selectData!!.withIndex()) {
                    item.checked = false
                    selectData!![index] = item
                }
            }

            // This calls the class's own refresh, which reapplies the height cap; it is skipped
            // when no data is set.
            notifyDataSetChanged()
        }
    }
    /**
     * Restores a previous selection: values containing "#" are range ids, and anything else is a
     * list item name.
     */
    fun setLastCheckName(lastCheckName: String)
    {
        if(selectData!=null){
            for ((index, item) in selectData!!.withIndex()) {
                item.checked = false
                selectData!![index] = item
            }
        }
        //日期类型
        if (lastCheckName.contains("#")) {

            timeID = lastCheckName
            mAdapter.lastSelectName=""
            // The raw id doubles as the name, and submit keeps it because timeID is already set.
            checkName = lastCheckName
            // dropLastWhile removes trailing empty pieces, so "0#E 00:00:00" yields ["0", "E
            // 00:00:00"] and only the end label is filled.
            val ends = lastCheckName.split(Regex("#")).dropLastWhile {
                it.isEmpty()
            }.toTypedArray()
            if(ends[0]!="0"){
                tvStarttime.text=getYmdFormat(ends[0])
            }
            if(ends[1]!="0"){
                tvEndtime.text=getYmdFormat(ends[1])
            }
        }else{
            // Only the adapter's remembered name changes here; timeID keeps its previous value.
            mAdapter.lastSelectName=lastCheckName
        }
    }

    /**
     * Each call builds a new adapter bound to the recycler. The inner listener only records the
     * pending choice, and the outer listener is called on submit.
     */
    fun setData(data: MutableList<BottomCheckEntity>, listence: StatueAdapter.SelectListence) {
        this.listence = listence
        selectData = data
        mAdapter = StatueAdapter(data)
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnSelectListence(object : StatueAdapter.SelectListence {
            override fun onSelect(value: BottomCheckEntity) {
                // Picking a list item clears the dates so submit uses this item's id.
                tvEndtime.text=""
                tvStarttime.text=""
                timeID = value.postId
                checkName = value.checkName
            }

        })
    }

    fun setUiChangeWeight(iv: ImageView, tv: TextView) {
        this.iv = iv
        this.tv = tv
    }

    /**
     * 初始化时间选择
     *
     */
    private fun initDatePopView(context: Context) {
        datePopup = DatePickerPopup(context)
        // Sets the message the picker shows when the chosen start is not before the end.
        datePopup.setInvalidRangeTip("开始时间必须早于结束时间")
        datePopup.setOnDateSelectListener(object : DatePickerPopup.DateSelectListener {
            override fun onDateSelected(dateStr: String) {
                //互斥
                selectNone()
                // Clearing the id makes the next submit build the range from the labels.
                timeID=""
                if (datePopup.isEndMode()) {
                    tvEndtime.text = dateStr
                } else {
                    tvStarttime.text = dateStr
                }

            }

        })
    }

}
