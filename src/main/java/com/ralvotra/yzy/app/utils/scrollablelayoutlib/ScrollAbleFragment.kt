package com.ralvotra.yzy.app.utils.scrollablelayoutlib

import android.content.Context
import android.view.View
import com.ralvotra.yzy.app.view.fragment.BaseLazyFragment
import com.selrelor.mvp.jumeimvp.mvp.SelreLorPresenter

/**
 * A page of a scrollable header layout: it names the view (usually its list) whose scrolling
 * the header follows.
 */
abstract class ScrollAbleFragment : BaseLazyFragment<SelreLorPresenter<*, *>>() {
    abstract fun getScrollableView(): View?

    /** The context the page is attached to. */
    protected val mContext: Context
        get() = requireContext()

    /** The page's view, once it has been created. */
    fun requireView(): View = view ?: throw IllegalStateException("$this has no view yet")
}
