/*
 * Builds a recruit header with three counted tabs, a brand selector, an area button and a paged
 * strip of per-service progress views with a dot indicator. Clicks go to brandSelectCallback,
 * either as a label plus an action key or as the clicked view. initView inflates the layout and
 * must run before any of the layout's views are touched. initServeceList then builds one
 * RecruitProgressView per service and hands them to the pager. The page listener keeps
 * currentPosition, the animated page and the highlighted dot in step.
 */
package com.ralvotra.yzy.recruit.view.widget

import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.adapter.BaseViewPagerAdapter
import com.ralvotra.yzy.callback2.RecruitViewCallback
import com.ralvotra.yzy.recruit.model.entity.RecruitBrandEntity
import com.ralvotra.yzy.recruit.model.entity.RecruitServiceEntity
import com.selrelor.lib.util.resource.ResourceUtils
import com.selrelor.lib.date2.DensityUtils
import kotlinx.android.synthetic.main.recruit_head_view.view.*

class RecruitHeadView : FrameLayout {
    // Once initServeceList assigns it, this holds the caller's list itself, not a copy; its size
    // sets the dot count.
    private var serviceList: MutableList<RecruitServiceEntity> = ArrayList()
    // Pages in the same order as serviceList; the adapter is built on this list.
    private var pagers = mutableListOf<RecruitProgressView>()
    private var currentPosition = 0
    // Receives tab, brand and area clicks; while it is null, clicks do nothing.
    var brandSelectCallback: RecruitViewCallback<String>? = null
    private lateinit var pagerAdapter: BaseViewPagerAdapter<RecruitProgressView>

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    // Needs pagerAdapter set and pagers non-empty, since it reads pagers[currentPosition] right
    // away.
    private fun initPager() {
        recruitViewPager.adapter = pagerAdapter
        recruitViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Each selection restarts the arc animation of the new page and redraws the dots.
            override fun onPageSelected(position: Int) {
                currentPosition = position
                pagers[currentPosition].startArcAnim()
                setDot(currentPosition)
            }

        })
        recruitViewPager.currentItem = currentPosition
        // Starts the first page's animation and draws the dots directly instead of relying on the
        // listener.
        pagers[currentPosition].startArcAnim()
        setDot(currentPosition)
    }

    // Rebuilds the indicator from scratch: one 8x3 dp bar per service, 10 dp apart, with bar i
    // darker. Example: three services and i = 1 give light, dark, light.
    private fun setDot(i:Int){
        llRecruitDots.removeAllViews()
        if(serviceList.size>0) {
            for (index in 0 until serviceList.size) {
                val dot = View(context)
                if (index == i) {
                    dot.setBackgroundColor(Color.parseColor("#999999"))
                } else {
                    dot.setBackgroundColor(Color.parseColor("#eeeeee"))
                }
                val layoutParams =
                    LinearLayout.LayoutParams(DensityUtils.dp2px(8), DensityUtils.dp2px(3))
                if (index != 0) {
                    layoutParams.leftMargin = DensityUtils.dp2px(10)
                }
                dot.layoutParams = layoutParams
                llRecruitDots.addView(dot)
            }
        }
    }

    // Because serviceList is the caller's list, clearing it here also empties the list the caller
    // passed in.
    fun onDistroy(){
        pagers.clear()
        serviceList.clear()
    }

    fun initView() {
        View.inflate(context,R.layout.recruit_head_view,this)
        tabToday.setOnClickListener {
            brandSelectCallback?.onSelect("今日代理商","re_open_list")
        }
        tabAll.setOnClickListener {
            brandSelectCallback?.onSelect("全部代理商","re_open_list")
        }
        tabSelect.setOnClickListener {
            brandSelectCallback?.onSelect("已采集代理商","re_open_list")
        }

    }

    // A null brand keeps the current brand text; the click listeners are set either way.
    fun setData(showBrand: RecruitBrandEntity?,tips:String){
        if (showBrand != null) {
            tvRecruitBrand.text = showBrand.name
        }

        llRecruitCompany.setOnClickListener {
            brandSelectCallback?.onSelect("", "re_brand_change")
        }
        llRecruitArea.setOnClickListener {
            brandSelectCallback?.onViewClick(it)
        }
    }

    fun selectBrand(brandName:String){
        tvRecruitBrand.text = brandName
    }


    // Resets to the first page and replaces all pages before rebuilding the adapter.
    fun initServeceList(serviceList:MutableList<RecruitServiceEntity>){
        this.serviceList = serviceList
        currentPosition = 0
        pagers.clear()
        serviceList.forEachIndexed { index, recruitServiceEntity ->
            val recruitServiceView =
                RecruitProgressView(context, recruitServiceEntity)
            // Only the first page gets the theme color.
            if(index==0){
                recruitServiceView.setTheme(ResourceUtils.getColor(context,R.color.red_themcolor))
            }
            pagers.add(recruitServiceView)
        }
        pagerAdapter = BaseViewPagerAdapter(pagers)
        initPager()

    }

    // Each count goes to the notice badge of its matching tab.
    fun setNumbers(today:Int,all:Int,select:Int){
        tabToday.setNoticeNumber(today)
        tabAll.setNoticeNumber(all)
        tabSelect.setNoticeNumber(select)
    }
}
