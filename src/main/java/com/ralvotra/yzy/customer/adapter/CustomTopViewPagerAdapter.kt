/*
 * Splits listData into pages of five CustomNumber entries for a ViewPager. Each page is a
 * RecyclerView grid of span columns, backed by a new CustomNumberAdapter that receives the
 * listence callback. getCount gives the number of pages. instantiateItem picks a page's slice,
 * hands it to that page's adapter, adds the inflated view to the container and returns the view as
 * the page key. listData must be set before the pager instantiates pages.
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

class CustomTopViewPagerAdapter(var context: Context, var span: Int, val listence: StringCallback) : PagerAdapter() {


    var listData: List<CustomNumber>? = null

    /**
     * instantiateItem returns the page view itself as its key, so identity of view and key decides
     * the match.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        try {
            // Any failure while removing the page is printed and swallowed.
            container.removeView(`object` as View)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Ceiling of size / 5: 12 entries give 2 + 1 = 3 pages and 10 give 2; a null listData gives 0
     * pages.
     */
    override fun getCount() =
            listData?.let {
                it.size / 5 + if ((it.size % 5) > 0) 1 else 0
            } ?: 0


    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val view = LayoutInflater.from(context).inflate(R.layout.custom_pager_item, null)
        val recyclerView: RecyclerView = view.findViewById(R.id.itemPagerList)

        val mAdapter = CustomNumberAdapter(listence)
        // The grid never scrolls horizontally; vertical scrolling keeps GridLayoutManager's
        // behaviour.
        val layoutManager: GridLayoutManager = object : android.support.v7.widget.GridLayoutManager(context, span) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        var list = mutableListOf<CustomNumber>()
        listData!!.let {
            var beginIndex = 0
            var endIndex = 0
            // every page shows up to five entries
            if (it.size > 5) {
                // Page 0 gets 0..4, the same as the position * 5 formula of later pages.
                when (position <= 0) {
                    true -> {
                        beginIndex = 0
                        endIndex = 4
                    }
                    false -> {
                        beginIndex = position * 5
                        endIndex = beginIndex + 4
                    }
                }
                // With 12 entries, page 2 clamps 14 to 11 and shows indices 10 and 11. When
                // endIndex equals size it is left unclamped, and the bounds check below skips that
                // index.
                if (it.size < endIndex) {
                    endIndex = it.size - 1
                }
                // Happens when the last page holds one entry: with 6 entries, page 1 gives 5..5
                // and the final element is added.
                if (beginIndex == endIndex) {
                    list.add(it[it.size - 1])
                } else {
                    for (index in beginIndex..endIndex) {
                        if (index < it.size) {
                            list.add(it[index])
                        }
                    }
                }

                Log.e("aaa", "$beginIndex >>>> $endIndex")

            } else {
                // Five or fewer entries fit on one page, so the list itself is handed over instead
                // of a slice.
                list = it as MutableList<CustomNumber>
            }

            mAdapter.setData(list)
            mAdapter.notifyDataSetChanged()
        }
        container.addView(view)
        return view
    }
}
