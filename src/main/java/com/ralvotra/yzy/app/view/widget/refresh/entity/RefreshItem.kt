package com.ralvotra.yzy.app.view.widget.refresh.entity

/**
 * <pre>
 * 类描述：RefreshItem接口，主要用于下拉刷新，上拉加载，标记lasttime和lastId
 * </pre>
 */
interface RefreshItem {

    /**
     * 最后一条添加的时间戳
     */
    val lastAddTime: String

    /**
     * 最后一条数据的id
     */
    val lastId: Int
}
