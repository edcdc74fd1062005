package com.ralvotra.yzy.unionwater.view.activity

import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.customer.entity.UnionListEntity
import com.ralvotra.yzy.unionwater.view.adapter.UnionWaterListAdapter

class CaijiClickListener(private val activity: UnionWaterActivity) :UnionWaterListAdapter.CaijiListner{
    override fun onCaiji(data: UnionListEntity, position: Int) {
        // Selection, agent id and score are stored on the activity first, because the collect
        // calls below and the success message read them back from it.
        activity.setAdapterSelectPosition(position)
        activity.setAgentmainid(data.id.toString())
        activity.setXhScore(data.score)
        // Mode 1 first loads the departments whose points pay for it; other modes ask for
        // confirmation and collect without one
        if (activity.getConnectConfig()==1){
            activity.presenter.loadStructureIntegral(activity.getAgentmainid())
        }else{
            ConfirmPopup(
                activity.context,
                "是否确认采集?"
            ) { activity.presenter.loadCaiji(activity.getAgentmainid(), null, activity.getConnectConfig()) }.show()
        }
    }
}
