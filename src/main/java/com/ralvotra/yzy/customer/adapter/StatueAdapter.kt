/*
 * Binds a single-choice list of BottomCheckEntity rows, each with a checkbox and a label, and
 * highlights the chosen row. convert marks a row from its checked flag or a match against
 * lastSelectName, and records that row in selectpos. A click runs change, which unhighlights the
 * row at the old selectpos, moves the checked flag in data and highlights the new row, then
 * reports it through SelectListence. Because change finds rows through recyclerView, it only works
 * once the adapter is attached.
 */
package com.ralvotra.yzy.customer.adapter

import android.support.v7.widget.AppCompatCheckBox
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.selrelor.lib.view.ext.getCompatColor

class StatueAdapter(data: List<BottomCheckEntity>?) : BaseQuickAdapter<BottomCheckEntity, BaseViewHolder>(R.layout.statue_adaper, data) {

    /**
     * Adapter position of the highlighted row, or -1 when there is none; it is set both on bind
     * and on click.
     */
    private var selectpos : Int = -1

    /**
     * A row counts as selected on bind if its name or its value equals this (when not empty), until the user
     * picks a row.
     */
    var lastSelectName : String = ""

    /**
     * Called after a click has moved the selection, with the clicked row's entity.
     */
    var listence : StatueAdapter.SelectListence? = null

    interface SelectListence{

        fun onSelect(entity: BottomCheckEntity)
    }

    fun setOnSelectListence(listence : SelectListence){
        this.listence = listence
    }

    private fun change(helper: BaseViewHolder, entity: BottomCheckEntity) {
        try {
            // Null when the old row is off screen; its data flag is still cleared below, and
            // convert redraws it when it is bound again.
            var oldHolder = recyclerView.findViewHolderForLayoutPosition(selectpos) as BaseViewHolder?
            if (oldHolder != null) {
                var oldSelectCheck = oldHolder.getView(R.id.check_statue) as AppCompatCheckBox
                oldSelectCheck.isChecked = false
                oldSelectCheck.setButtonDrawable(R.drawable.white)
                var oldTv = oldHolder.getView(R.id.tv_statue_value) as TextView
                oldTv.setTextColor(getCompatColor(mContext, R.color.color_333333))
            }

            if(selectpos< data.size && selectpos!=-1){
                data[selectpos].checked = false
            }
            selectpos = helper.adapterPosition
            // Cleared so that a rebind no longer highlights the initial name match over the user's
            // choice.
            lastSelectName = ""
            var newHolder = recyclerView.findViewHolderForLayoutPosition(selectpos) as BaseViewHolder
            // Forced to true whatever the click toggled, so clicking the selected row keeps it
            // selected.
            data[selectpos].checked = true
            var newSelectCheck = newHolder.getView(R.id.check_statue) as AppCompatCheckBox
            newSelectCheck.isChecked = true
            newSelectCheck.setButtonDrawable(R.drawable.check_)
            var newTv = newHolder.getView(R.id.tv_statue_value) as TextView
            newTv.setTextColor(getCompatColor(mContext, R.color.other_theme_color))

            listence?.onSelect(entity)
        }catch (e : Exception){
            e.printStackTrace()
            Toast.makeText(mContext,"数据刷新失败:${e.message}",Toast.LENGTH_SHORT).show()
        }
    }

    override fun convert(helper: BaseViewHolder, item: BottomCheckEntity) {

        var rootView = helper.getView(R.id.fl_statue_content) as FrameLayout
        var tv_value = helper.getView(R.id.tv_statue_value) as TextView
        var checkBox = helper.getView(R.id.check_statue) as AppCompatCheckBox
        tv_value.text = item.name
        checkBox.isChecked = item.checked

        // Without an initial name, only the checked flag counts, because an empty lastSelectName
        // never matches.
        if(item.checked || lastSelectName.isNotEmpty() && (lastSelectName == item.name || item.value == lastSelectName)){
            selectpos = helper.adapterPosition
            checkBox.setButtonDrawable(R.drawable.check_)
            tv_value.setTextColor(getCompatColor(mContext, R.color.other_theme_color))
        }else{
            checkBox.setButtonDrawable(R.drawable.white)
            tv_value.setTextColor(getCompatColor(mContext, R.color.color_333333))
        }

        rootView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                checkBox.isChecked = !checkBox.isChecked
                data[helper.adapterPosition].checked = checkBox.isChecked
                change(helper,item)
            }
        })
    }
}
