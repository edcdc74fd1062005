package com.ralvotra.yzy.usercenter.fragment

import android.support.v4.app.Fragment
import com.ralvotra.yzy.usercenter.view.fagment.WorkIndexFragment

/**
 * The tabs of the work indicator screen: 0 received, 1 assigned.
 */
object WorkIndexFragmentFactory {
    fun newInstance(ismyadd: Int): Fragment = WorkIndexFragment.newInstance(ismyadd)
}
