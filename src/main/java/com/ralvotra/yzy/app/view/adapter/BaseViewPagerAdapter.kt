package com.ralvotra.yzy.app.view.adapter

/** The pager adapter over the caller's own page views, under the name the recruit pages use. */
typealias BaseViewPagerAdapter<V> = ViewPagerAdapter<V>
