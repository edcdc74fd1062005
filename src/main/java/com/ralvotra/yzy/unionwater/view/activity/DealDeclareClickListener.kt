/*
 * Asks for confirmation before submitting a row's deal declaration. Once confirmed, it shows a
 * timed loading dialog and passes the row's chooseid to the presenter, or shows a toast asking for
 * a refresh when that id is empty.
 */
package com.ralvotra.yzy.unionwater.view.activity

import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.customer.entity.UnionListEntity
import com.ralvotra.yzy.unionwater.view.adapter.UnionWaterListAdapter

import com.selrelor.lib.android.showToast
import com.selrelor.lib.util.isEmptyOrNullText

class DealDeclareClickListener(private val activity: UnionWaterActivity) : UnionWaterListAdapter.DealDeclareListener{
    override fun onDealDeclare(data: UnionListEntity, position: Int) {
        ConfirmPopup(
            activity.context,
            "是否确认提交" + data.name + "的成交申报?"
        ) {
            activity.showTimedLoadingDialog()
            if (!data.chooseid.isEmptyOrNullText()){
                // The selected position is set only when the id is present, so an empty id leaves
                // the current selection unchanged.
                activity.setAdapterSelectPosition(position)
                activity.presenter.dealDeclare(data.chooseid)
            }else{
                activity.showToast("操作失败,请刷新列表重试")
            }
        }.show()
    }
}
