/*
 * Supplies a view pager with a fixed list of fragments and a matching title for each page. Page
 * count comes from the fragment list, and each title is looked up at the same position, so the
 * title list must be at least as long as the fragment list.
 */
package com.ralvotra.yzy.app.view.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class FragmentTitleAdapter<F : Fragment>(fm: FragmentManager, fragmentList: List<F>, titleList: List<String>) : FragmentPagerAdapter(fm) {


    private var fragments: List<F> = ArrayList()
    private var titles: List<String> = ArrayList()

    init {
        fragments = fragmentList
        titles = titleList
    }

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
