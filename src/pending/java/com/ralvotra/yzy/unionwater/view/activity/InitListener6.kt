package com.ralvotra.yzy.unionwater.view.activity

import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.customer.entity.UnionListEntity
import com.ralvotra.yzy.unionwater.view.adapter.UnionWaterListAdapter

class InitListener6(private val activity: UnionWaterActivity) :UnionWaterListAdapter.CaijiListner{
    override fun OnClick(data: UnionListEntity, position: Int) {
        // Selection, connect config and agent id are stored on the activity first, because both
        // collect calls below read the config back from it.
        activity.setAdapterSelectPosition(position)
        activity.setConnectConfig(data.id)
        activity.setAgentmainid(data.score)
        // Mode 1 collects right away; other modes ask for confirmation first
        if (activity.getUnionMode()==1){
            activity.presenter.quickCollect(activity.getConnectConfig())
        }else{
            ConfirmPopup(
                activity.context,
                "是否确认采集?"
            ) { activity.presenter.collect(activity.getConnectConfig(), null, activity.getUnionMode()) }.shouldConfirmExit()
        }
    }
}
