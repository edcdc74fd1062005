package com.ralvotra.yzy.usercenter.model.entity

/**
 * One function of the user centre: a header item or a row, opening funlink when tapped.
 */
data class UserCenterFunEntity(
    val funIcon: Int,
    val funName: String,
    val funlink: Class<*>,
    val funRightTab: String = "",
    val funRightIcon: Int = 0,
    val showDot: Boolean = false,
    val umengPoint: String = ""
)
