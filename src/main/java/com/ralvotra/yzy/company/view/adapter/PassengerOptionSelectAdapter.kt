/*
 * Binds passenger option rows for a selectable list built on JmSelectAdapter. onCreateHolder
 * inflates each row. onBindViewHolder styles a status badge from the item's type, fills in the
 * name, and ticks the row's checkbox when its name equals selectedId. A tap clears selectedId and
 * then calls select with the row's position, so the preset name match no longer applies once the
 * user picks a row. PassengerOptionHolder hands the row's checkbox to SelectViewHolder.
 */
package com.ralvotra.yzy.company.view.adapter

import android.graphics.Color
import android.support.v7.widget.AppCompatCheckBox
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.company.model.entity.PassengerOptionEntity
import com.selrelor.lib.f.text.isValid
import com.selrelor.mvp.widget.selectadapter.JmSelectAdapter
import com.selrelor.mvp.widget.selectadapter.SelectViewHolder

class PassengerOptionSelectAdapter :
    JmSelectAdapter<PassengerOptionSelectAdapter.PassengerOptionHolder, PassengerOptionEntity>() {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): PassengerOptionHolder {
        return PassengerOptionHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.passenger_option_select_adapter, parent, false)
        )
    }

    override fun onBindViewHolder(
        holder: PassengerOptionHolder,
        position: Int,
        item: PassengerOptionEntity
    ) {

        // The badge has three looks: one literal type value gets the blue stroke, any other
        // non-empty type gets the orange stroke, and a missing type gets the gray shape with fixed
        // placeholder text.
        holder.itemView.findViewById<TextView>(R.id.tvPassengerStatue).apply {
            if (item.type.isValid()) {
                if ("线上" == item.type) {
                    setBackgroundResource(R.drawable.blue_stroke_1dp)
                    setTextColor(Color.parseColor("#277DD9"))
                } else {
                    setBackgroundResource(R.drawable.orgin_stroke_1dp)
                    setTextColor(Color.parseColor("#FF8E33"))
                }
                text = item.type
            } else {
                setBackgroundResource(R.drawable.gray_shape_stoke)
                setTextColor(Color.parseColor("#AEAEAE"))
                text = "无"
            }
        }

        // The preset selection is matched against item.name rather than an id, and this branch
        // only sets the box to checked.
        if (selectedId.isValid() && item.name == selectedId) {
            holder.itemView.findViewById<AppCompatCheckBox>(R.id.optionSelect).isChecked = true
        }

        holder.itemView.findViewById<TextView>(R.id.tvPassengerName).apply {
            text = item.name
        }

        // drop the preset selection before selecting the clicked row
        holder.itemView.setOnClickListener {
            setSelectedId("")
            select(position)
        }

    }

    inner class PassengerOptionHolder(view: View) : SelectViewHolder(view) {
        override fun getCheckBox(): AppCompatCheckBox {
            return itemView.findViewById(R.id.optionSelect)
        }
    }
}
