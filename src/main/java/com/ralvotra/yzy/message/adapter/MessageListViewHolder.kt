/*
 * Abstract base ViewHolder for message list rows; each subclass fills its item view from a
 * MessageListTypeEntity and the row position in initView.
 */
package com.ralvotra.yzy.message.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

import com.ralvotra.yzy.message.model.entity.MessageListTypeEntity

/**
 * 消息适配器 ViewHolder
 */
abstract class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun initView(entity: MessageListTypeEntity, position: Int)
}
