package com.ralvotra.yzy.usercenter.model.entity

/**
 * Help centre data (getHelpListNew.html): the hotline and the categories, each a HelpEntity.
 */
data class HelpEntity(
    var catname: String = "",
    var catid: String? = null,
    var hotline: String? = null,
    var data: List<HelpEntity> = emptyList()
)
