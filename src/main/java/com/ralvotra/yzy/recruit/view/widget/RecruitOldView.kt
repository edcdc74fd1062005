/*
 * A vertical panel holding a title, a head view, and a client list with a load-status view. init
 * sets up the list with an empty status and relays the head view's brand callbacks to
 * viewCallback. initData fills the title and head. It then either shows the clients and hides the
 * status view, or clears the list and shows the empty status. onDistory passes teardown to the
 * head view and the adapter, and selectBrand forwards to the head view.
 */
package com.ralvotra.yzy.recruit.view.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.datawatch.view.widget.WorkBrefingStatusView
import com.ralvotra.yzy.recruit.model.entity.RecreuitCVNumber
import com.ralvotra.yzy.recruit.model.entity.RecruitV1NumberEntity
import com.ralvotra.yzy.callback2.RecruitViewCallback
import com.ralvotra.yzy.recruit.adapter.RecruitClintAdapter

class RecruitOldView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Assigned in init, so every method can use it.
     */
    private lateinit var clientAdapter:RecruitClintAdapter

    var viewCallback:RecruitViewCallback<String>?=null

    init {
        View.inflate(context, R.layout.recruit_old_view,this)
        orientation = VERTICAL

        findViewById<RecyclerView>(R.id.recruitClientList).layoutManager = LinearLayoutManager(context)
        clientAdapter = RecruitClintAdapter()
        findViewById<RecyclerView>(R.id.recruitClientList).adapter = clientAdapter
        // The empty status shows until initData brings clients.
        findViewById<WorkBrefingStatusView>(R.id.vLoadStatesView).setStatus(WorkBrefingStatusView.StatusType.EMPTY,"暂无数据")

        bindBrandSelectCallback()
    }

    private fun bindBrandSelectCallback(){
        // viewCallback is read at event time, so it may be set after construction.
        findViewById<RecruitHeadView>(R.id.viewHead).brandSelectCallback = object :RecruitViewCallback<String>{
            override fun onSelect(value: String, type: String) {
                viewCallback?.onSelect(value, type)
            }

            override fun onViewClick(v: View) {
                viewCallback?.onViewClick(v)
            }

        }
    }


    fun initData(vcEntity:RecreuitCVNumber,v1Number: RecruitV1NumberEntity?){
        findViewById<TextView>(R.id.tvRecuitTitle).text = vcEntity.title

        findViewById<RecruitHeadView>(R.id.viewHead).setData(vcEntity.showBrand,vcEntity.areanames)

        if(v1Number!=null) {
            findViewById<RecruitHeadView>(R.id.viewHead).initServeceList(v1Number.serviceList)
            findViewById<RecruitHeadView>(R.id.viewHead).setNumbers(v1Number.today,v1Number.all,v1Number.islook)
            if(v1Number.clientList.size>0) {
                clientAdapter.setList(v1Number.clientList)
                clientAdapter.notifyDataSetChanged()
                // The status view is hidden only on this path.
                findViewById<FrameLayout>(R.id.vLoadStatesView).visibility = View.GONE
            }else{
                // Clearing the adapter's own list and notifying empties what is shown without
                // replacing the list.
                if (clientAdapter.getList() != null) {
                    clientAdapter.getList()?.clear()
                    clientAdapter.notifyDataSetChanged()
                }
                findViewById<WorkBrefingStatusView>(R.id.vLoadStatesView).setStatus(WorkBrefingStatusView.StatusType.EMPTY,"暂无数据")
            }
        }else{
            // A null v1Number is handled like an empty client list, but the head keeps whatever
            // service list and numbers were last set.
            if (clientAdapter.getList() != null) {
                clientAdapter.getList()?.clear()
                clientAdapter.notifyDataSetChanged()
            }
            findViewById<WorkBrefingStatusView>(R.id.vLoadStatesView).setStatus(WorkBrefingStatusView.StatusType.EMPTY,"暂无数据")
        }
    }

    fun onDistory(){
        findViewById<RecruitHeadView>(R.id.viewHead).onDistroy()
        clientAdapter.release()
    }

    fun selectBrand(branName: String) {
        findViewById<RecruitHeadView>(R.id.viewHead).selectBrand(branName)
    }
}
