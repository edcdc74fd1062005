/*
 * listData is swapped wholesale by setData without any notify, so callers refresh the adapter
 * themselves. Taps go through ClickThrottle.isRapidClick, and any tap it flags is dropped. The
 * secondary constructor sets the list and colour in one go and wraps a plain lambda in
 * TypeSelectListener so it can serve as the StringCallback l.
 */
package com.ralvotra.yzy.customer.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.callback.StringCallback
import com.ralvotra.yzy.customer.entity.CustomNumber
import com.selrelor.lib.date2.ClickThrottle

/**
 * Grid cells of CustomNumber: an icon entry when drawableID is set, otherwise a count in numberColor.
 * A tap reports clickType, or the title when there is none.
 */
class CustomNumberAdapter(val l: StringCallback) : RecyclerView.Adapter<CustomNumberAdapter.NumberHolder>() {

    private var listData: MutableList<CustomNumber> = mutableListOf()
    /**
     * Parsed with Color.parseColor at bind time, so it must be a colour string such as "#4BCFFF";
     * an unparseable value throws while binding.
     */
    private var numberColor = "#4BCFFF"

    constructor(list: ArrayList<CustomNumber>, color: String, callback: (String) -> Unit) : this(TypeSelectListener(callback)) {
        listData = list
        numberColor = color
    }

    fun setData(list: MutableList<CustomNumber>) {
        listData = list
    }

    override fun getItemCount() = listData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NumberHolder {
        return NumberHolder(LayoutInflater.from(parent.context).inflate(R.layout.custom_number_item, parent, false))
    }

    override fun onBindViewHolder(holder: NumberHolder, position: Int) {
        val entity = listData[position]
        val icon = holder.itemView.findViewById<ImageView>(R.id.ivNumberIcon)
        val number = holder.itemView.findViewById<TextView>(R.id.tvNumber)
        holder.itemView.findViewById<TextView>(R.id.tvNumberTitle).text = entity.title
        // Both views are set on every bind because holders are recycled: a cell that showed an
        // icon may next show a number.
        if (entity.drawableID != 0) {
            icon.visibility = View.VISIBLE
            number.visibility = View.GONE
            icon.setImageResource(entity.drawableID)
        } else {
            icon.visibility = View.GONE
            number.visibility = View.VISIBLE
            number.text = entity.number.toString()
            number.setTextColor(Color.parseColor(numberColor))
        }
        holder.itemView.setOnClickListener {
            if (!ClickThrottle.isRapidClick()) {
                l.onResult(entity.clickType ?: entity.title)
            }
        }
    }

    class NumberHolder(view: View) : RecyclerView.ViewHolder(view)
}
