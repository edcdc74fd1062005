/*
 * A filter panel for joint water use that slides down from the top. It combines a customer-name
 * field, an area picker, start and end date pickers, a RecyclerView of selectable options, and
 * confirm and reset buttons. The constructor inflates the layout and calls initView, which finds
 * the views and creates the adapter and both popups, then calls initEvent to attach the listeners
 * that use them. popAnimIn and popAnimOut slide and fade the panel by layoutHeight. The buttons
 * report to a CacheStore only after setOnSelectListener registers one.
 */
package com.ralvotra.yzy.customer.view.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.widget.DatePickerPopup
import com.ralvotra.yzy.customer.entity.AreaEntity
import com.ralvotra.yzy.customer.entity.UnionScreenOneEntity
import com.ralvotra.yzy.app.cache.CacheStore
import com.ralvotra.yzy.unionwater.view.adapter.UnionScrennOneAdapter
import com.selrelor.lib.android.closeKeyboard
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.util.system.StatusBarUtils
import com.selrelor.mvp.widget.StateButton
import java.util.Locale
import java.util.WeakHashMap

/**
 * 联合用水条件筛选
 */
class UnionScreenPopWindow : FrameLayout {

    /**
     * Public so callers can reach its selectMap, which is the map sent to onConfirm.
     */
    lateinit var unionOneAdapter: UnionScrennOneAdapter
    private lateinit var screenList: RecyclerView

    //姓名
    private lateinit var customerNameEdit: EditText

    //开始时间 结束时间
    private lateinit var startTimeText: TextView
    private lateinit var endTimeText: TextView

    //确认 重置
    private lateinit var confirmButton: StateButton
    private lateinit var resetButton: StateButton

    //选择区域
    private lateinit var popCity: SelectAreaPop
    private lateinit var customerSelectAreaLayout: FrameLayout
    private lateinit var selectAreaText: TextView
    /**
     * Set by the area popup's confirm callback, emptied again by clearSelectArea, and passed
     * unchanged to onConfirm.
     */
    private var areaId: String = ""

    //时间采集
    private lateinit var datePop: DatePickerPopup

    /**
     * Distance in pixels the panel travels when it slides. For example, if dp2px(94) returns 188
     * and the status bar is 48, the panel starts 236 pixels above its resting place.
     */
    private var layoutHeight: Float = 0.0f

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_union_screen, this)
        initView()
        // Computed once here, so a later change in status bar height does not affect the
        // animations.
        layoutHeight = DensityUtils.dp2px(94).toFloat() + StatusBarUtils.getStatusBarHeight(context)
    }

    fun popAnimIn() {
        // Moves from -layoutHeight to 0, so the panel enters from above while alpha rises from 0
        // to 1 over the same 350 ms.
        val translation = ObjectAnimator.ofFloat(this, "translationY", -layoutHeight, 0f)
        val alpha = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)

        val animator = AnimatorSet()
        animator.duration = 350
        animator.interpolator = DecelerateInterpolator()
        animator.playTogether(translation, alpha)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // The panel is made visible at the start, because popAnimOut leaves it GONE and
                // the slide would otherwise be hidden.
                visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
            }
        })
        animator.start()

    }

    /**
     * Each call builds a new AnimatorSet and does not cancel one that is still running from
     * popAnimIn.
     */
    fun popAnimOut() {

        val translation = ObjectAnimator.ofFloat(this, "translationY", 0f, -layoutHeight)
        val alpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)

        val animator = AnimatorSet()
        animator.duration = 300
        animator.interpolator = DecelerateInterpolator()
        animator.playTogether(translation, alpha)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Hidden only at the end, so the fade-out stays on screen for its 300 ms.
                visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        animator.start()

    }


    fun setOnSelectListener(onSelectlistener: CacheStore) {

        // The texts are read at click time, so the callback gets the current field contents, which
        // are empty strings after the clear methods.
        confirmButton.setOnClickListener {
            onSelectlistener.onConfirm(
                    unionOneAdapter.selectMap,
                    areaId,
                    startTimeText.text.toString(),
                    endTimeText.text.toString(),
                    customerNameEdit.text.toString())
        }

        resetButton.setOnClickListener {
            // Only the adapter's reset flag is set here; the name, area and times are left for the
            // listener to clear through the clear methods.
            unionOneAdapter.setmReset(true)
            onSelectlistener.onReset()
        }
    }

    fun clearCustomerName() {
        customerNameEdit.setText("")
    }
    fun clearSelectArea(){
        areaId = ""
        selectAreaText.text = ""
    }

    fun initEvent() {

        customerSelectAreaLayout.setOnClickListener {

            closeKeyboard(context, customerNameEdit)

            // The data is empty until loadCities has been called with a non-empty list, and in
            // that case a toast is shown instead of the picker.
            if (popCity.getData().isNotEmpty()) {
                popCity.showPopupWindow()
            } else {
                Toast.makeText(context, "获取地区数据失败", Toast.LENGTH_SHORT).show()
            }
        }

        // The picked id is stored as a string through toString, so it matches the String passed to
        // onConfirm.
        popCity.setOnConfirmListence { areaName, pickedAreaId ->
            areaId = pickedAreaId.toString()
            selectAreaText.text = areaName
        }

        startTimeText.setOnClickListener {
            closeKeyboard(context, customerNameEdit)
            // Both time fields share one datePop. The mode must be set before showing it, because
            // the date callback reads the mode to pick the field to fill.
            datePop.setEndMode(false)
            datePop.showPopupWindow()
        }

        endTimeText.setOnClickListener {
            closeKeyboard(context, customerNameEdit)
            datePop.setEndMode(true)
            datePop.showPopupWindow()
        }

    }

    /**
     * 初始化view
     */
    fun initView() {

        customerNameEdit = findViewById<EditText>(R.id.et_customer_name)
        startTimeText = findViewById<TextView>(R.id.tv_starttime)
        endTimeText = findViewById<TextView>(R.id.tv_endtime)
        customerSelectAreaLayout = findViewById<FrameLayout>(R.id.fl_customer_select_quyu)
        selectAreaText = findViewById<TextView>(R.id.tv_select_quyu)

        confirmButton = findViewById<StateButton>(R.id.sb_pop_confirm)
        resetButton = findViewById<StateButton>(R.id.sb_pop_reset)
        screenList = findViewById<RecyclerView>(R.id.rl_screen)

        //蒙层点击事件
        findViewById<View>(R.id.view_layer).setOnClickListener {
            popAnimOut()
        }


        val unionOneLayoutManager = LinearLayoutManager(context)
        screenList.layoutManager = unionOneLayoutManager

        unionOneAdapter = UnionScrennOneAdapter()
        screenList.adapter = unionOneAdapter

        popCity = SelectAreaPop(context)

        // The callback names datePop, but it only runs after the apply block returns and the
        // property has been assigned.
        datePop = DatePickerPopup(context).apply {
            setOnDateSelectListener(object : DatePickerPopup.DateSelectListener{
                override fun onDateSelected(date: String?) {
                    // The mode last set by the start or end click decides which field receives the
                    // date.
                    if (datePop.isEndMode()){
                        endTimeText.text = date
                    }else{
                        startTimeText.text = date
                    }
                }
            })
        }

        // This runs last because its listeners use popCity and datePop, which are created above.
        initEvent()

    }

    /**
     * Replaces the adapter's list but keeps its current selectMap, unlike refreshSelectList.
     */
    fun setSelectedEntities(selectEntities: MutableList<UnionScreenOneEntity>) {
        unionOneAdapter.setSelectOnelist(selectEntities)
        unionOneAdapter.notifyDataSetChanged()

    }

    fun clearTimes() {
        startTimeText.text = ""
        endTimeText.text = ""
    }

    fun clearSelection() {
        unionOneAdapter.clear()
    }

    /**
     * Pads to two digits, for example 7 becomes "07" and 12 stays "12".
     */
    private fun getSimpleFormatValue(value: Int) = String.format(Locale.CHINA, "%02d", value)

    fun refreshSelectList(selectEntities: MutableList<UnionScreenOneEntity>, weakHashMap: WeakHashMap<String, String>) {
        // Swapping in the caller's map means the next confirm reports these selections.
        unionOneAdapter.selectMap = weakHashMap
        unionOneAdapter.setSelectOnelist(selectEntities)
        unionOneAdapter.notifyDataSetChanged()
    }

    fun loadCities(citylist: MutableList<AreaEntity>) {
        // Until this has been called with a non-empty list, tapping the area row shows the failure
        // toast.
        popCity.setData(citylist)
    }

}
