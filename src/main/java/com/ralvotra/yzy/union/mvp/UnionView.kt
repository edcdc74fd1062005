/*
 * View contract for union screens: it shows lists with a status value, loading states, network
 * errors, messages, structures, areas and popup data. It extends OnCompleteListener, so
 * implementers must also handle that listener's callbacks.
 */
package com.ralvotra.yzy.union.mvp

import com.ralvotra.yzy.listener.OnCompleteListener
import com.ralvotra.yzy.customer.entity.AreaEntity
import com.ralvotra.yzy.customer.entity.UnionCaijiEntity
import com.ralvotra.yzy.customer.entity.UnionListEntity
import com.ralvotra.yzy.customer.entity.UnionPopEntity
import com.ralvotra.yzy.customer.entity.UnionStructureEntity

interface UnionView : OnCompleteListener{

    fun showUnionList(data: List<UnionListEntity>, status: Int)

    fun hideLoading()

    fun showLoading()

    fun showNetworkError()

    fun showMessage2(errorMsg: String?)

    fun showStructures(data: List<UnionStructureEntity>)

    fun showAreas(data: List<AreaEntity>)

    fun showCaiji(data: UnionCaijiEntity)

    fun showPop(data: UnionPopEntity)

}
