package com.ralvotra.yzy.union.mvp

import com.selrelor.mvp.jumeimvp.base.MvpView

/**
 * Extends MvpView, so implementers also take on that view contract.
 */
interface UnionPresenter : MvpView {

    fun loadData()
}
