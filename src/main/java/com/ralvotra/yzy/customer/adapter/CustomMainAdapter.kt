/*
 * Binds the customer home list in two row types: a top view with a banner and a horizontal pager,
 * and titled sections that each hold their own pager or an empty-state message. Each bind builds a
 * new pager adapter and gives it the shared StringCallback, which forwards a picked string to the
 * constructor lambda. initPagerSelectTag draws the indicator row for page 0 and redraws it on
 * every page change. Section rows also change their top margin and show or hide the top and bottom
 * frames based on their adapter position.
 */
package com.ralvotra.yzy.customer.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.HomeBannerView
import com.ralvotra.yzy.callback.StringCallback
import com.ralvotra.yzy.customer.entity.CustomMainEntity
import com.selrelor.lib.android.dp2px

/**
 * Each entity's item type picks the layout registered in init, and convert branches on the same
 * numbers.
 */
class CustomMainAdapter(
    var listData: List<CustomMainEntity>?,
    l: ((type: String) -> Unit)
) : BaseMultiItemQuickAdapter<CustomMainEntity, BaseViewHolder>(listData) {

    /**
     * One instance is passed to every pager adapter created below, so a tap in any row reaches the
     * lambda l.
     */
    private val listener: StringCallback = TypeSelectListener(l)

    // the banner is only started on the first bind of the top view
    private var loadBannerOnBind = true

    init {
        // Types must be registered before the first bind; a type without a registered layout has
        // no view to inflate.
        addItemType(1, R.layout.custom_main_topview)
        addItemType(2, R.layout.custom_main_item)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, entity: CustomMainEntity?) {
        when (helper!!.itemViewType) {
            1 -> {
                if (loadBannerOnBind) {
                    helper.getView<HomeBannerView>(R.id.vHomeBanner).loadBanner()
                    // Once this is reset, later rebinds of the top view leave the running banner
                    // alone.
                    loadBannerOnBind = false
                }
                val pager = helper.itemView.findViewById<ViewPager>(R.id.rlvItemView)
                entity?.itemList?.let {
                    // The count is capped at five: a list of 8 items passes 5, and a list of 3
                    // passes 3.
                    val adapter = CustomTopViewPagerAdapter(
                        mContext,
                        if (it.size > 5) 5 else it.size,
                        listener
                    )
                    // Recycled views keep listeners from earlier binds, and those listeners
                    // capture old adapters. Without clearing them, each page change would run
                    // several stale callbacks.
                    pager.clearOnPageChangeListeners()
                    pager.addOnPageChangeListener(object :
                        ViewPager.OnPageChangeListener {
                        override fun onPageScrollStateChanged(state: Int) {

                        }

                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {

                        }

                        override fun onPageSelected(position: Int) {
                            initPagerSelectTag(
                                helper.itemView.findViewById(R.id.pagerSelect),
                                adapter.count,
                                position
                            )
                        }

                    })

                    // The data is set before the adapter is attached, so the pager sees the full
                    // count when it first queries it.
                    adapter.listData = entity?.itemList
                    pager.adapter = adapter
                    pager.setCurrentItem(0)

                    // The page 0 indicator is drawn directly, so the row is correct before any
                    // page-change callback fires.
                    initPagerSelectTag(
                        helper.itemView.findViewById(R.id.pagerSelect),
                        adapter.count,
                        0
                    )
                }


            }
            // Each bind creates a new CustomViewPagerAdapter, so nothing from a previous entity
            // carries over.
            2 -> {
                val context = helper.itemView.context
                val pagerAdapter = CustomViewPagerAdapter(context, listener)
                val pager = helper.itemView.findViewById<ViewPager>(R.id.rlvItemView)

                entity?.apply {
                    // The section's color is set before the data so the child items are bound with
                    // it.
                    pagerAdapter.numberColor = listColor
                    helper.setText(R.id.dtvLineTitle, listTitle)
                    // A null or empty itemList hides the pager path and shows tvError, with a
                    // message built from listTitle.
                    if (itemList != null && itemList.size > 0) {
                        helper.itemView.findViewById<TextView>(R.id.tvError).visibility = View.GONE
                        pagerAdapter.listData = itemList
                        pager.adapter = pagerAdapter
                        pagerAdapter.notifyDataSetChanged()
                        // The limit equals the page count, so with 3 pages, up to 3 pages on each
                        // side stay alive and none is rebuilt while swiping.
                        pager.offscreenPageLimit = pagerAdapter.count
                        // The count is captured once so that the listener below redraws with this
                        // bind's value.
                        val count = pagerAdapter.count
                        pager.currentItem = 0
                        initPagerSelectTag(helper.itemView.findViewById(R.id.pagerSelect),count,0)
                        // This clears the listeners left by earlier binds, for the same reason as
                        // in the top view.
                        pager.clearOnPageChangeListeners()
                        pager.addOnPageChangeListener(object :
                            ViewPager.OnPageChangeListener {
                            override fun onPageScrollStateChanged(state: Int) {

                            }

                            override fun onPageScrolled(
                                position: Int,
                                positionOffset: Float,
                                positionOffsetPixels: Int
                            ) {

                            }

                            override fun onPageSelected(position: Int) {
                                initPagerSelectTag(
                                    helper.itemView.findViewById(R.id.pagerSelect),
                                    count,
                                    position
                                )
                            }

                        })
                    } else {
                        helper.itemView.findViewById<TextView>(R.id.tvError).visibility =
                            View.VISIBLE
                        helper.itemView.findViewById<TextView>(R.id.tvError).text = "暂无${listTitle}数据"
                    }

                }


                // At position 1 the section gets a 7dp top margin and fltop is hidden. Every other
                // section gets 4dp and shows fltop.
                if (helper.adapterPosition == 1) {
                    val llbody =
                        helper.itemView.findViewById<LinearLayout>(R.id.llBodyItemView)
                    // The cast requires llBodyItemView to sit inside a RelativeLayout. The params
                    // object is changed in place.
                    val params = llbody.layoutParams as RelativeLayout.LayoutParams
                    params.topMargin = llbody.dp2px(7)
                    helper.itemView.findViewById<FrameLayout>(R.id.fltop).visibility = View.GONE
                } else {
                    val llbody =
                        helper.itemView.findViewById<LinearLayout>(R.id.llBodyItemView)
                    val params = llbody.layoutParams as RelativeLayout.LayoutParams
                    params.topMargin = llbody.dp2px(4)
                    helper.itemView.findViewById<FrameLayout>(R.id.fltop).visibility = View.VISIBLE
                }

                // Only the row at itemCount - 1 hides flBottom; for example, with 5 items that is
                // position 4.
                if (helper.adapterPosition == itemCount - 1) {
                    helper.itemView.findViewById<FrameLayout>(R.id.flBottom).visibility = View.GONE
                } else {
                    helper.itemView.findViewById<FrameLayout>(R.id.flBottom).visibility =
                        View.VISIBLE
                }
            }
        }
    }

    /**
     * Rebuilds the indicator row from scratch. A count of 1 hides it. Otherwise it adds count
     * bars, each 12dp wide with a 4dp gap, and colors the bar at position differently. For count 3
     * and position 1, the middle bar is dark and the outer two are light. A count of 0 leaves the
     * row visible but empty.
     */
    fun initPagerSelectTag(rootView: LinearLayout, count: Int, position: Int) {
        // This is called on every page change and on reused views, so old bars must go first or
        // the row would keep growing.
        rootView.removeAllViews()
        if (count == 1) {
            rootView.visibility = View.GONE
        } else {
            rootView.visibility = View.VISIBLE
            for (i in 0 until count) {
                val view = View(rootView.context)
                val layoutParams =
                    LinearLayout.LayoutParams(rootView.dp2px(12), LinearLayout.LayoutParams.MATCH_PARENT)
                layoutParams.rightMargin = rootView.dp2px(4)
                view.layoutParams = layoutParams

                if (i == position) {
                    view.setBackgroundColor(Color.parseColor("#3AA1FF"))
                } else {
                    view.setBackgroundColor(Color.parseColor("#C3E3FF"))
                }
                rootView.addView(view)
            }
        }

    }
}
