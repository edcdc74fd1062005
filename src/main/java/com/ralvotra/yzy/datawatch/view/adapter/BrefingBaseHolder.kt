/*
 * Declares the base holder type whose subclasses fill one briefing row from an entity and its
 * position.
 */
package com.ralvotra.yzy.datawatch.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.ralvotra.yzy.datawatch.model.entity.BrefingDataEntity

abstract class BrefingBaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(itemData: BrefingDataEntity, position: Int)
}
