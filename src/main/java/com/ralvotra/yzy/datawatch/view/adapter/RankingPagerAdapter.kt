/*
 * Feeds a ViewPager with one RankingListFragment per RankingTabsEntity. getItem runs only when
 * FragmentPagerAdapter has no fragment for a position, and it passes the tab in the arguments
 * under "data". instantiateItem then pushes the current tab into the fragment, whether that
 * fragment is new or reused. Returning POSITION_NONE makes each notifyDataSetChanged from
 * setRankingTabs instantiate the pages again, so reused fragments receive the new tab.
 */
package com.ralvotra.yzy.datawatch.view.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.ViewGroup
import com.ralvotra.yzy.datawatch.model.entity.RankingTabsEntity
import com.ralvotra.yzy.datawatch.fragment.RankingListFragment

class RankingPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    private var rankingTabs: List<RankingTabsEntity> = ArrayList()

    fun setRankingTabs(rankingTabsEntity: List<RankingTabsEntity>) {
        this.rankingTabs = rankingTabsEntity
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        val fragment: Fragment = RankingListFragment()
        val bundle = Bundle()
        // Arguments outlive a system re-creation of the fragment, while setData in instantiateItem
        // keeps reused fragments current.
        bundle.putSerializable("data", rankingTabs[position])
        fragment.arguments = bundle

        return fragment
    }

    override fun getCount(): Int {
        return rankingTabs.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The cast holds because getItem only ever creates RankingListFragment pages.
        val fragment = super.instantiateItem(container, position) as RankingListFragment

        fragment.setData(rankingTabs[position])
        return fragment
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
