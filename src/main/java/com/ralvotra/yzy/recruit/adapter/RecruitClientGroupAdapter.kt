/*
 * Feeds an expandable list in which each group is a header showing an optional time and its
 * children are RecruitClientInfoView rows. setListData appends the new groups while refreshLayout
 * is loading more, and otherwise replaces the list; it reports empty results through
 * loadmoreAdapterCallback. Tapping a child opens its detail through RecruitNavigator, and tag
 * decides which arguments are passed. Each notifyFollotime call removes one minute from every
 * child with a nonzero expiredtime and then rebinds everything.
 */
package com.ralvotra.yzy.recruit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.callback2.RecruitNavigator
import com.ralvotra.yzy.callback2.isRecruitNewVersion
import com.ralvotra.yzy.recruit.model.entity.RecruitClientGroup
import com.ralvotra.yzy.recruit.view.widget.RecruitClientInfoView
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.ui.recyclerview.SmartRefreshHelper
import com.selrelor.mvp.widget.loadmoreview.LoadStateListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class RecruitClientGroupAdapter : AbstractExpandableItemAdapter<RecruitClientGroupAdapter.ClientGroupHolder
        , RecruitClientGroupAdapter.ClientChildHolder>() {

    // setListData, clear and notifyFollotime all change this list in place; each group and child
    // position indexes straight into it.
    var listdata:MutableList<RecruitClientGroup> = ArrayList()
    var refreshLayout:SmartRefreshLayout? = null
    // Passed as the last argument to the detail screen; the value "已采集" together with
    // isRecruitNewVersion selects the other call form.
    var tag = "";
    var isloadmore = false
    var loadmoreAdapterCallback: LoadStateListener? = null
    override fun getGroupCount(): Int {
        return listdata.size
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): ClientGroupHolder {
        return ClientGroupHolder(LayoutInflater.from(parent.context).inflate(R.layout.recruit_client_group,parent,false))
    }

    // Returning the position gives each group position its own view type; children do the same
    // with childPosition.
    override fun getGroupItemViewType(groupPosition: Int): Int {
        return groupPosition
    }

    override fun onBindGroupViewHolder(holder: ClientGroupHolder, groupPosition: Int, viewType: Int) {//刷新头部数据
        var recruitClient = listdata[groupPosition]
        // The header time is shown only when isValid accepts it, and is hidden otherwise.
        if(isValid(recruitClient.time)){
            holder.itemView.findViewById<TextView>(R.id.tvHeadTime).text = recruitClient.time
            holder.itemView.findViewById<TextView>(R.id.tvHeadTime).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<TextView>(R.id.tvHeadTime).visibility = View.GONE
        }
        holder.itemView.findViewById<TextView>(R.id.tvHeadTime).text = recruitClient.time
    }

    fun clear(){
        listdata.clear()
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ClientChildHolder {
        return ClientChildHolder(LayoutInflater.from(parent.context).inflate(R.layout.recruit_list_item,parent,false))
    }

    override fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int {
        return childPosition
    }

    override fun onBindChildViewHolder(holder: ClientChildHolder, groupPosition: Int, childPosition: Int, viewType: Int) {//子list加载
        var client = listdata[groupPosition].recruitList[childPosition]
        // The view is tagged with the client id as a string before the entity is bound.
        holder.itemView.findViewById<RecruitClientInfoView>(R.id.recruitinfo).setTimmerTag(client.id.toString())
        holder.itemView.findViewById<RecruitClientInfoView>(R.id.recruitinfo)
            .bindListEntity(client,false,childPosition)

        holder.itemView.setOnClickListener {
            // The new-version branch passes fixed extra strings instead of tag.
            if("已采集" == tag && isRecruitNewVersion()){
                RecruitNavigator.startRecruitDetail(
                    holder.itemView.context,
                    client.brandid,client.id.toString(),"","易招赢","1"
                )
            }else{
                RecruitNavigator.startRecruitDetail(
                    holder.itemView.context,client.brandid, client.id.toString(),tag
                )
            }
        }
    }

    override fun getChildCount(groupPosition: Int): Int {
        return listdata[groupPosition].recruitList.size
    }

    // Ids are bare positions, so child ids repeat across groups; for example, the first child of
    // every group has id 0.
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    fun setListData(list: List<RecruitClientGroup>?) {
        if(null == refreshLayout){
            NullPointerException("must bandRefreshLayout")
        }
        // The loading state of refreshLayout decides between append and replace.
        isloadmore = SmartRefreshHelper.isLoading(refreshLayout)
        if(null == listdata)listdata = ArrayList()
        // Load-more path: with 3 groups held and 2 arriving, the list grows to 5; an empty or null
        // result leaves it unchanged and calls onLoadFinished.
        if(isloadmore){
            if(list.isNullOrEmpty()){
                loadmoreAdapterCallback?.let {just ->
                    loadmoreAdapterCallback?.onLoadFinished()
                }
            }else{
                listdata.addAll(list)
            }
        }else{
            // Refresh path: the old groups are dropped first, so receiving 2 groups leaves exactly
            // 2; an empty result leaves none and calls onLoadMore.
            listdata.clear()
            if(list.isNullOrEmpty()){
                loadmoreAdapterCallback?.let { just ->
                    loadmoreAdapterCallback?.onLoadMore()
                }
            }else{
                listdata.addAll(list)
            }
        }
        // Whichever path was taken, an empty list also triggers onRetry before the full redraw.
        if(listdata.size == 0){
            loadmoreAdapterCallback?.let { just ->
                loadmoreAdapterCallback?.onRetry()
            }
            notifyItemInserted(0);
        }
        notifyDataSetChanged()
    }

    // Every group may expand or collapse wherever it is touched.
    override fun onCheckCanExpandOrCollapseGroup(holder: ClientGroupHolder, groupPosition: Int, x: Int, y: Int, expand: Boolean): Boolean {
        return true
    }

    inner class ClientGroupHolder(itemView: View) : AbstractExpandableItemViewHolder(itemView)
    inner class ClientChildHolder(itemView: View) : AbstractExpandableItemViewHolder(itemView)


    fun notifyFollotime(){
        listdata?.let { beanList ->
            beanList.forEachIndexed beanList_label@{ indexBen,bean ->
                bean.recruitList?.let { client ->
                    client.forEachIndexed client_label@{ indexClient,clientBean ->
                        if(clientBean.expiredtime != 0L){
                            // Example: 180000 ms becomes 120000 after one call and 0 after three;
                            // the code sets no lower bound, so further calls go negative.
                            clientBean.remainingTime -= 60 * 1000
                            client.set(indexClient,clientBean)
                        }
                    }
                }
                bean.recruitList = bean.recruitList
                beanList.set(indexBen,bean)
            }
        }
        /**
         * A full redraw rebinds every child, so each RecruitClientInfoView receives its reduced
         * remaining time.
         */
        notifyDataSetChanged()
    }
}
