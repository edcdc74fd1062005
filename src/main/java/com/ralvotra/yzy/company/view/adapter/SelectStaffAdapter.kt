/*
 * Binds company staff rows for a single-pick list built on JmSelectAdapter. Each row shows the
 * name, optional cities and "post/structurename". Its checkbox reflects whether the item's id,
 * turned into a string, equals selectedId. On a match, the item's select flag is set and the item
 * is written back into dataList at that position, so a preset id marks the entity itself and not
 * only the view. Tapping a row clears selectedId before calling select with its position.
 */
package com.ralvotra.yzy.company.view.adapter

import android.support.v7.widget.AppCompatCheckBox
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.customer.entity.CompanyUserEntity
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.view.ext.showIfNotEmpty
import com.selrelor.mvp.widget.selectadapter.JmSelectAdapter
import com.selrelor.mvp.widget.selectadapter.SelectViewHolder

class SelectStaffAdapter : JmSelectAdapter<SelectStaffAdapter.StaffHolder, CompanyUserEntity>() {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): StaffHolder {
        return StaffHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.staff_user_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: StaffHolder, position: Int, item: CompanyUserEntity) {
        holder.itemView.findViewById<TextView>(R.id.tv_radio_value).apply {
            text = item.name
        }
        // With an empty selectedId the checkbox is not touched here. With selectedId "12", the
        // item whose id is 12 is checked and every other bound row is unchecked.
        if (selectedId.isValid()) {
            holder.getCheckBox()
                .isChecked = item.id.toString() == selectedId
            if (item.id.toString() == selectedId) {
                item.select = true
                dataList[position] = item
            }

        }

        holder.itemView.findViewById<TextView>(R.id.tvCitys).apply {
            if (showIfNotEmpty(this, item.citys)) {
                text = item.citys
            }
        }

        holder.itemView.findViewById<TextView>(R.id.tv_radio_desc).apply {
            text = "${item.post}/${item.structurename}"
        }

        // drop the preset selection before selecting the clicked row
        holder.itemView.setOnClickListener {
            selectedId = ""
            select(position)
        }

    }


    inner class StaffHolder(view: View) : SelectViewHolder(view) {
        override fun getCheckBox(): AppCompatCheckBox {
            return itemView.findViewById(R.id.stuffRadioSelect)
        }

    }

}
