/*
 * A check change writes isSelect into the entity itself and reports (checked, item) to the
 * callback from setOnResultCallback. The arrow icon shows only for departments with
 * sub-departments. Tapping the row area of such a department opens SelectManagerBumenActivity with
 * its id. Otherwise the tap flips the check box, which goes through the same listener.
 */
package com.ralvotra.yzy.company.view.adapter

import android.content.Intent
import android.support.v7.widget.AppCompatCheckBox
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvotra.yzy.R
import com.ralvotra.yzy.company.view.activity.SelectManagerBumenActivity
import com.ralvotra.yzy.listener.OnResultCallback
import com.ralvotra.yzy.usercenter.model.entity.OrganizeEntity

/**
 * Departments to manage: the check box reports each (un)selection to the result callback; a
 * department with sub-departments opens the next level on tap.
 */
class SelectManagerAdapter(data: List<OrganizeEntity>) :
    BaseQuickAdapter<OrganizeEntity, BaseViewHolder>(R.layout.select_bumen_item, data) {

    private var onResultCallback: OnResultCallback<OrganizeEntity>? = null

    fun setOnResultCallback(callback: OnResultCallback<OrganizeEntity>) {
        onResultCallback = callback
    }

    override fun convert(helper: BaseViewHolder, item: OrganizeEntity) {
        helper.setText(R.id.tv_bumen_name, item.name)
        val check = helper.getView<AppCompatCheckBox>(R.id.check_bumen_select)
        // The listener is cleared before isChecked is restored from the item. Without this, a
        // recycled view setting its state would report a change for the new item and write into
        // the old one.
        check.setOnCheckedChangeListener(null)
        check.isChecked = item.isSelect
        check.setOnCheckedChangeListener { _, checked ->
            item.isSelect = checked
            onResultCallback?.onResult(checked, item)
        }
        helper.getView<View>(R.id.iv_icon).visibility = if (item.childcount > 0) View.VISIBLE else View.GONE
        helper.getView<View>(R.id.fl_bumen_select).setOnClickListener {
            if (item.childcount > 0) {
                val intent = Intent(it.context, SelectManagerBumenActivity::class.java)
                intent.putExtra("id", item.id)
                it.context.startActivity(intent)
            } else {
                check.isChecked = !check.isChecked
            }
        }
    }
}
