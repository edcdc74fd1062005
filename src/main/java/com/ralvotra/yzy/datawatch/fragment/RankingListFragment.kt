/*
 * Shows one ranking list from a RankingTabsEntity taken out of the fragment's arguments under the
 * key "data". initViews sets up the RecyclerView with a RankingAdapter and fills it once through
 * updateList. When there are no ranking values to show, the empty view is shown in place of the
 * list.
 */
package com.ralvotra.yzy.datawatch.fragment

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.base.BaseFragment
import com.ralvotra.yzy.datawatch.model.entity.RankingTabsEntity
import com.ralvotra.yzy.datawatch.view.adapter.RankingAdapter
import kotlinx.android.synthetic.main.ranking_fagment_view.*

/**
 * Describe: 总排名
 */
class RankingListFragment : BaseFragment() {

    var tabsEntity: RankingTabsEntity? = null
    private lateinit var itemAdapter: RankingAdapter

    // Only stores the entity and does not touch the adapter. onAttach later replaces it with the
    // value from the arguments.
    fun setData(data: RankingTabsEntity) {
        this.tabsEntity = data
    }

    override fun onAttach(context: Context) {
        // arguments!! throws if the fragment was created without arguments. The safe cast gives
        // null when "data" is missing or has another type, and updateList then shows the empty
        // view.
        tabsEntity = arguments!!.get("data") as? RankingTabsEntity
        super.onAttach(context)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initViews() {
        itemAdapter = RankingAdapter()
        val layoutManager = LinearLayoutManager(context)
        rankingList.layoutManager = layoutManager
        rankingList.adapter = itemAdapter
        updateList()
    }

    //更新显示的数据列表
    private fun updateList() {
        // The empty view is shown for a null entity, a null valueArrar or an empty valueArrar.
        // Only a non-empty list reaches the adapter.
        if (tabsEntity != null) {
            if (tabsEntity!!.valueArrar != null) {
                if (tabsEntity!!.valueArrar!!.isNotEmpty()) {
                    // The row limit is set before the data, then notifyDataSetChanged redraws the
                    // list with both.
                    setEmptyViewVisible(false)
                    //设置显示数量
                    itemAdapter.setNum(tabsEntity!!.num)
                    //更新数据
                    itemAdapter.setData(tabsEntity!!.valueArrar!!)
                    itemAdapter.notifyDataSetChanged()
                } else {
                    setEmptyViewVisible(true)
                }
            } else {
                setEmptyViewVisible(true)
            }
        } else {
            setEmptyViewVisible(true)
        }
    }

    private fun setEmptyViewVisible(visible: Boolean) {
        // The null check guards against the synthetic lookup returning no view, for example before
        // the layout exists.
        if (empty_view != null) {
            if (visible) {
                empty_view.visibility = View.VISIBLE
            } else {
                // GONE rather than INVISIBLE, so the hidden empty view takes no layout space.
                empty_view.visibility = View.GONE
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.ranking_fagment_view


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
