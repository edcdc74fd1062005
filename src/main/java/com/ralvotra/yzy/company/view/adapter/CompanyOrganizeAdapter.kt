/*
 * Keeps the hosting CompanyOrganizeActivity so that a row tap can push the next level through its
 * addOrganizeActivity or start CompanyOrganizeDetailActivity. The rows show each department's name
 * and head count. setData only swaps the list and does not notify the adapter, so the caller
 * refreshes the view itself after calling it.
 */
package com.ralvotra.yzy.company.view.adapter

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.company.view.activity.CompanyOrganizeActivity
import com.ralvotra.yzy.company.view.activity.CompanyOrganizeDetailActivity
import com.ralvotra.yzy.usercenter.model.entity.OrganizeEntity

/**
 * The departments of one organisation level: a tap on a department with sub-departments opens
 * the next level, "详情" opens the department's detail.
 */
class CompanyOrganizeAdapter(private val activity: CompanyOrganizeActivity) :
    RecyclerView.Adapter<CompanyOrganizeAdapter.Holder>() {

    private var data: List<OrganizeEntity> = emptyList()

    fun setData(data: MutableList<OrganizeEntity>) {
        this.data = data
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.company_organize_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.name.text = item.name
        // The head count gets the 人 suffix, e.g. a usercount of 12 shows as "12人".
        holder.count.text = "${item.usercount}人"
        holder.itemView.setOnClickListener {
            // A department with childcount 0 has no lower level, so a row tap falls back to its
            // detail. A null name goes to the next level as an empty string.
            if (item.childcount > 0) {
                activity.addOrganizeActivity(item.id, item.name ?: "")
            } else {
                openDetail(item)
            }
        }
        holder.detail.setOnClickListener { openDetail(item) }
    }

    /**
     * The detail screen gets the department's id and parentid as extras.
     */
    private fun openDetail(item: OrganizeEntity) {
        val intent = Intent(activity, CompanyOrganizeDetailActivity::class.java)
        intent.putExtra("id", item.id)
        intent.putExtra("parentid", item.parentid)
        activity.startActivity(intent)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvOrganizeName)
        val count: TextView = view.findViewById(R.id.tvOrganizeCount)
        val detail: TextView = view.findViewById(R.id.tvOrganizeDetail)
    }
}
