/*
 * The presenter reports to the screen through these calls: list pages with their total count, city
 * and search-filter data, the department list, collect and declare success, and errors and points
 * text. finishLoadMore and removeDialog cover the screen's own loading state.
 */
package com.ralvotra.yzy.unionwater.view.widget

import com.ralvotra.yzy.customer.entity.AreaEntity
import com.ralvotra.yzy.customer.entity.UnionCaijiEntity
import com.ralvotra.yzy.customer.entity.UnionListEntity
import com.ralvotra.yzy.customer.entity.UnionPopEntity
import com.ralvotra.yzy.customer.entity.UnionStructureEntity
import com.ralvotra.yzy.listener.OnCompleteListener

/**
 * 联盟公海页面：UnionWaterPresenter 把各请求的结果交给它
 */
interface UnionWaterView : OnCompleteListener {
    fun getUnionlistOk(list: MutableList<UnionListEntity>, totalcount: Int)

    fun finishLoadMore()

    fun removeDialog()

    fun getCityData(citylist: MutableList<AreaEntity>)

    fun getSearchListOk(data: UnionPopEntity)

    fun getUnionStructure(list: MutableList<UnionStructureEntity>)

    fun CaiJiSuccese(caijiEntity: UnionCaijiEntity)

    fun DealDeclareSuccese()

    fun showError(errorMsg: String?)

    fun showJifen(jifenStr: String?)
}
