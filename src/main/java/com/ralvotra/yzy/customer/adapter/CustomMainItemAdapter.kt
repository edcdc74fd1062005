/*
 * Shows each CustomNumber in a DoubleTextView, with its number on top and its title below. When an
 * item is tapped, its title goes back through the StringCallback given to the constructor. The
 * caller sets listData and numberColor before binding.
 */
package com.ralvotra.yzy.customer.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.widget.DoubleTextView
import com.ralvotra.yzy.callback.StringCallback
import com.ralvotra.yzy.customer.entity.CustomNumber
import com.selrelor.lib.date2.ClickThrottle
import com.selrelor.lib.f.text.isValid

/**
 * Items shown inside the customer management home page.
 */
class CustomMainItemAdapter(
    val l: StringCallback
) : RecyclerView.Adapter<CustomMainItemAdapter.CustomItemHolder>() {
    //客户主页item下的居中 TextView color
    var numberColor: String? = null
    /**
     * getItemCount treats null as empty, so rows are bound only while a list is set.
     */
    var listData: List<CustomNumber>? = null

    override fun getItemCount(): Int {
        return listData?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomItemHolder {
        val contentView =
            LayoutInflater.from(parent.context).inflate(R.layout.custom_main_childitem, parent, false)
        return CustomItemHolder(contentView)
    }

    override fun onBindViewHolder(holder: CustomItemHolder, position: Int) {
        val entity = listData!![position]

        holder.itemView.findViewById<DoubleTextView>(R.id.dtvCustomerItem).topTextView.text =
            entity.number.toString()
        holder.itemView.findViewById<DoubleTextView>(R.id.dtvCustomerItem).bottomTextView.text =
            entity.title

        // Without a valid numberColor, the top text falls back to a fixed default color.
        if (numberColor.isValid()) {
            holder.itemView.findViewById<DoubleTextView>(R.id.dtvCustomerItem).topTextView
                .setTextColor(Color.parseColor(numberColor))
        } else {
            holder.itemView.findViewById<DoubleTextView>(R.id.dtvCustomerItem).topTextView
                .setTextColor(Color.parseColor("#4BCFFF"))
        }

        holder.itemView.setOnClickListener {
            // Taps for which ClickThrottle.isRapidClick returns true are dropped, so l receives no
            // result for them.
            if (!ClickThrottle.isRapidClick()) {
                l.onResult(entity.title)
            }
        }
    }

    inner class CustomItemHolder(contentView: View) : RecyclerView.ViewHolder(contentView)
}
