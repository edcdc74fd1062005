/*
 * RecyclerView adapter over a list of RecruitListEntity that the owner sets and later drops with
 * release. Each row is a RecruitClientInfoView bound to its client. setList and release do not
 * notify the adapter, so the owner must call a notify method afterwards.
 */
package com.ralvotra.yzy.recruit.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.ralvotra.yzy.callback2.startRecruitDetail
import com.ralvotra.yzy.recruit.model.entity.RecruitListEntity
import com.ralvotra.yzy.recruit.view.widget.RecruitClientInfoView

/**
 * 旧版招商首页的代理商列表：每行一个 RecruitClientInfoView，点开代理商详情
 */
class RecruitClintAdapter : RecyclerView.Adapter<RecruitClintAdapter.ClientHolder>() {
    private var list: MutableList<RecruitListEntity>? = null

    fun setList(list: MutableList<RecruitListEntity>?) {
        this.list = list
    }

    fun getList(): MutableList<RecruitListEntity>? = list

    /**
     * 页面销毁时释放数据
     */
    fun release() {
        list = null
    }

    /**
     * After release, or before any setList, the count is 0 and no row is bound.
     */
    override fun getItemCount(): Int = list?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClientHolder =
        ClientHolder(RecruitClientInfoView(parent.context))

    override fun onBindViewHolder(holder: ClientHolder, position: Int) {
        val client = list!![position]
        val view = holder.itemView as RecruitClientInfoView
        view.setTimmerTag(client.id.toString())
        view.bindListEntity(client, false, position)
        // The listener is set on every bind, so a recycled row opens the client it now shows.
        view.setOnClickListener { it.context.startRecruitDetail(client.brandid, client.id.toString()) }
    }

    class ClientHolder(itemView: RecruitClientInfoView) : RecyclerView.ViewHolder(itemView)
}
