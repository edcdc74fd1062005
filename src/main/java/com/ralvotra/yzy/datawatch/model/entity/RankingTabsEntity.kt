/*
 * Ranking categories and their entries both implement Serializable, which lets them be passed as
 * Intent extras; valueArrar may be null.
 */
package com.ralvotra.yzy.datawatch.model.entity

import java.io.Serializable

/**
 * 排行榜的一个分类：显示数量、名称、排名列表
 */
class RankingTabsEntity(val num: Int, val name: String, val valueArrar: MutableList<RankingItemData>?) : Serializable

/**
 * 排行榜的一项
 */
class RankingItemData : Serializable {
    var cots: Int = 0
    var user_nickname: String = ""
    var structurename: String = ""
}
