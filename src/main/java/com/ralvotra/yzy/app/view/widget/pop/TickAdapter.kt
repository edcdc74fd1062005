/*
 * Routes BaseCheckAdapter's checked and unchecked hooks to setCheckUI and setNotCheckUI. The hooks
 * are final, so subclasses change the look by overriding those two methods; bindCheckEvent only
 * sets the row name.
 */
package com.ralvotra.yzy.app.view.widget.pop

import com.chad.library.adapter.base.BaseViewHolder
import com.ralvotra.yzy.R
import com.selrelor.mvp.widget.check.adapter.BaseCheckAdapter

/**
 * Single-choice list of BottomCheckEntity rows (name in tv_check_name); the chosen row shows the
 * tick iv_check when showTick is set.
 */
open class TickAdapter(layoutId: Int, data: List<BottomCheckEntity>, private val showTick: Boolean) :
    BaseCheckAdapter<BottomCheckEntity>(layoutId, data) {

    constructor(data: List<BottomCheckEntity>, showTick: Boolean) : this(R.layout.pop_bottom_tick_item, data, showTick)

    final override fun setCheckedUI(helper: BaseViewHolder, item: BottomCheckEntity) = setCheckUI(helper, item)

    final override fun setUncheckedUI(helper: BaseViewHolder, item: BottomCheckEntity) = setNotCheckUI(helper, item)

    override fun bindCheckEvent(helper: BaseViewHolder, item: BottomCheckEntity) {
        helper.setText(R.id.tv_check_name, item.checkName)
    }

    open fun setCheckUI(helper: BaseViewHolder, item: BottomCheckEntity) {
        // When showTick is false the tick stays hidden even on the checked row, so the list shows
        // no marks at all.
        helper.setVisible(R.id.iv_check, showTick)
    }

    open fun setNotCheckUI(helper: BaseViewHolder, item: BottomCheckEntity) {
        helper.setVisible(R.id.iv_check, false)
    }
}
