/*
 * Shows each message type's name, subtitle and on/off state from the entities held by
 * LoadMoreAdapter. A tap never changes the stored entity. Instead, the box is put back to the
 * stored state, and a new entity with the state flipped goes to the callback together with the row
 * position. What the row shows therefore follows only the entities in the list.
 */
package com.ralvotra.yzy.usercenter.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.message.model.entity.MessageGroupEntity
import com.selrelor.mvp.widget.loadmoreview.LoadMoreAdapter

/**
 * The push message types with their on/off state. A tap hands a copy with the state switched to
 * the callback; the row changes only when setItem brings the saved copy back.
 */
class NoticeSettingAdapter : LoadMoreAdapter<MessageGroupEntity, NoticeSettingAdapter.Holder>() {

    /**
     * Optional; when unset, taps only restore the box and nothing is reported.
     */
    private var onClickCallback: OnBtnClickCallback<MessageGroupEntity>? = null

    fun setOnClickCallback(callback: OnBtnClickCallback<MessageGroupEntity>) {
        onClickCallback = callback
    }

    override fun onCreateItem(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.notice_setting_item, parent, false))

    override fun onBindItem(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.name.text = item.msgTypeName
        holder.desc.text = item.subsubtitle
        // Set without a change listener, so binding a recycled row reports nothing.
        holder.state.isChecked = item.isSelect
        holder.state.setOnClickListener {
            // A CheckBox toggles itself before its click listener runs. Resetting it here undoes
            // that, so the box keeps showing the stored state until the list data changes.
            holder.state.isChecked = item.isSelect
            // A fresh entity carrying every shown field, so the list item keeps its old state.
            // Example: an item with isSelect true yields a copy with isSelect false.
            val changed = MessageGroupEntity().apply {
                id = item.id
                msgType = item.msgType
                msgTypeName = item.msgTypeName
                subsubtitle = item.subsubtitle
                num = item.num
                isSelect = !item.isSelect
            }
            // position is the one captured when this row was bound.
            onClickCallback?.onClick(changed, position)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvNoticeName)
        val desc: TextView = view.findViewById(R.id.tvNoticeDesc)
        val state: CheckBox = view.findViewById(R.id.cbNoticeState)
    }
}
