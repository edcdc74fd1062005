/*
 * Status filter popup that lists BottomCheckEntity choices in a RecyclerView and recolours a tab
 * arrow and label, given by the caller, while it is open. The base constructor inflates the layout
 * and finds the list. setData must be called before showing, because every show refreshes the
 * adapter. setUiChangeWeight must also be called before showing, because the show and dismiss
 * hooks change the tab views. Each show rechecks the panel height and caps a long list at five
 * rows plus a margin.
 */
package com.ralvotra.yzy.customer.view.widget.popwindow

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.widget.DatePickerPopup
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.customer.adapter.StatueAdapter
import com.selrelor.lib.anim.ration180Anim
import com.selrelor.lib.anim.ration180ResetAnim
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.util.system.StatusBarUtils
import com.selrelor.lib.view.ext.getCompatColor

class CustomerStatusPopWindow(context: Context) : CustomerScreenPopWindow(context, 0) {

    private lateinit var recyclerView: RecyclerView

    private lateinit var mAdapter: StatueAdapter
    private lateinit var imageView: ImageView//选中状态需要改变图片
    private lateinit var textView: TextView //选中状态要改变字体颜色
    private lateinit var dataPop: DatePickerPopup

    fun setLastCheckName(lastCheckName: String) {
        // Needs setData first, since mAdapter is lateinit.
        this.mAdapter.lastSelectName = lastCheckName
    }

    override fun initEvent() {
        recyclerView.layoutManager = LinearLayoutManager(context)

    }

    override fun initView() {
        recyclerView = findPopViewById<RecyclerView>(R.id.statue_recycler)
    }

    override fun getPopViewLayout(): Int {
        return R.layout.screen_popwindow_layout
    }

    override fun popDissmiss() {
        // Restores the tab only while the popup is open, so calling popDismiss on a closed popup
        // leaves the tab as it is.
        if (isShowing) {
            imageView.ration180ResetAnim(500)
            imageView.setImageResource(R.drawable.svg_swich)
            textView.setTextColor(getCompatColor(context, R.color.color_333333))
        }
    }

    override fun popShow() {
        imageView.ration180Anim(300)
        imageView.setImageResource(R.drawable.svg_swich_select)
        textView!!.setTextColor(getCompatColor(context, R.color.other_theme_color))
    }

    override fun popShowInAnimFinish() {

    }

    fun hasData(): Boolean {
        // False until setData has made an adapter, and false for an empty list.
        return this::mAdapter.isInitialized && mAdapter.data != null && mAdapter.data.size > 0
    }

    fun notifyDataSetChanged() {
        // Five 44 dp rows plus 30 dp; at density 3 that is 5 × 132 + 90 = 750 px.
        val cappedHeight = DensityUtils.dp2px(44) * 5 + DensityUtils.dp2px(30)
        contentView!!.layoutParams?.let {
            // A panel left at the cap is first set back to wrap content, so that a shorter list
            // can shrink it again.
            if (it.height == cappedHeight) {
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                contentView!!.layoutParams = it
            }
        }
        mAdapter.notifyDataSetChanged()
        contentView!!.post {
            val height = contentView!!.height
            // Checked after layout. For example, on a 1920 px screen at density 3 with a 72 px
            // status bar, the limit is 1920 - 360 - 72 = 1488 px, so a 1600 px panel is capped to
            // 750 px.
            if (height > context.resources.displayMetrics.heightPixels - DensityUtils.dp2px(120) - StatusBarUtils.getStatusBarHeight(context)) {
                val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(44) * 5 + DensityUtils.dp2px(30))

                contentView!!.layoutParams = layoutParams
            }
        }
    }

    // The popup keeps its list between showings: the choices and the ticked one may have changed since the last.
    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        notifyDataSetChanged()
        super.showAsDropDown(anchor, xoff, yoff)
    }

    fun setData(data: List<BottomCheckEntity>, listence: StatueAdapter.SelectListence) {
        // Each call builds a new adapter, so a lastSelectName set before this call does not carry
        // over.
        mAdapter = StatueAdapter(data)
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnSelectListence(listence)

    }



    fun setUiChangeWeight(iv: ImageView, tv: TextView) {
        imageView = iv
        textView = tv
    }

    /** Puts the tab's arrow and text back to the closed look. */
    fun resetUiChange() {
        imageView?.setImageResource(R.drawable.svg_swich)
        textView?.setTextColor(getCompatColor(context, R.color.color_333333))
    }
}
