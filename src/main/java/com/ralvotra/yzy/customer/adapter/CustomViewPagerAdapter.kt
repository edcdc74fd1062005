/*
 * Splits a list of CustomNumber items into pages of five for a ViewPager, each page a five-column
 * grid with horizontal scrolling off, driven by its own CustomMainItemAdapter. getCount derives
 * the page count from listData, and instantiateItem slices the five items for the requested
 * position. So listData and numberColor must be set before the pager asks for pages. Each page's
 * inflated view is both added to the container and returned as its key object, which
 * isViewFromObject compares and destroyItem removes.
 */
package com.ralvotra.yzy.customer.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvotra.yzy.R
import com.ralvotra.yzy.customer.entity.CustomNumber
import com.ralvotra.yzy.callback.StringCallback
import com.selrelor.lib.f.text.isValid

class CustomViewPagerAdapter(var context: Context, val l: StringCallback) : PagerAdapter() {

    /**
     * Null means no pages, since getCount then returns 0. The non-null assertions in
     * instantiateItem rely on this being set first.
     */
    var listData: List<CustomNumber>? = null

    var numberColor: String? = null

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        try {
            container.removeView(`object` as View)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getCount(): Int {
        // One page per five items, plus a page for any remainder
        var count = 0
        if (listData != null) {
            // For 12 items: 12 / 5 gives 2 full pages, and the remainder of 2 adds a third, giving
            // 3.
            count = listData!!.size / 5
            if ((listData!!.size % 5) > 0) {
                count += 1
            }
        }
        return count
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val view = LayoutInflater.from(context).inflate(R.layout.custom_pager_item, null)

        val pagerList = view.findViewById<RecyclerView>(R.id.itemPagerList)
        val mItemAdapter = CustomMainItemAdapter(l)
        val layoutManager = object : GridLayoutManager(context, 5){
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        pagerList.layoutManager = layoutManager
        if(numberColor.isValid()){
            mItemAdapter.numberColor = numberColor
        }
        pagerList.adapter = mItemAdapter


        var itemList: MutableList<CustomNumber> = mutableListOf()
        // For 12 items at position 2: firstIndex is 10 and lastIndex 14, which is clamped to 11,
        // so the page shows items 10 and 11.
        if (listData!!.size > 5) {
            var firstIndex : Int = 0
            var lastIndex : Int = 4
            if(position > 0){
                firstIndex = position * 5
                lastIndex = firstIndex+4
            }
            if(listData!!.size<lastIndex){
                lastIndex = listData!!.size-1
            }
            // Reached when one item remains: for 11 items at position 2, lastIndex is clamped to
            // 10, equal to firstIndex.
            if (firstIndex == lastIndex) {
                itemList.add(listData!![listData!!.size - 1])
            } else if (firstIndex <= lastIndex) {
               for(i in firstIndex .. lastIndex){
                   // Covers a size equal to lastIndex, where the clamp above does not apply.
                   if(i < listData!!.size){
                       itemList.add(listData!![i])
                   }
               }
            }
            Log.e("aaa","${firstIndex} >>>> ${lastIndex} >>> ${position}")
        } else {
            // Five or fewer items fit on one page, so the whole list is handed over without
            // slicing.
            itemList = listData as MutableList<CustomNumber>
        }
        mItemAdapter.listData = itemList

        mItemAdapter.notifyDataSetChanged()

        container.addView(view)

        return view
    }


}
