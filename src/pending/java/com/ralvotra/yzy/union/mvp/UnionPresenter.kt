package com.ralvotra.yzy.union.mvp

import com.selrelor.mvp.jumeimvp.base.IView

/**
 * Extends IView, so implementers also take on that view contract.
 */
interface UnionPresenter : IView {

    fun loadData()
}
