package com.ralvotra.yzy.usercenter.model.entity

/**
 * The signed-in user or a colleague, as "usermodel" of myinfo.html / getUserInfo.html.
 */
data class UserInfo(
    var id: Int = 0,
    var name: String = "",
    var mobile: String = "",
    var image: String = "",
    var post: String = "",
    var structurename: String = "",
    var areaname: String = "",
    var fuzestructure: String = "",
    var companyname: String = "",
    var messagenum: Int = 0,
    var ismain: Int = 0,
    var norighttip: String? = null
)
