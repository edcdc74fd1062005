package com.ralvotra.yzy.usercenter.model.entity

/**
 * The company's 易招赢 authorisation, read with the role list (getRoleList.html); staff_mobile is
 * set by the caller.
 */
class YzyAuth {
    var companyid: String = ""
    var mobile: String = ""
    var timestamp: String = ""
    var expiredtime: String = ""
    var yizhaoying_token: String = ""
    var staff_mobile: String = ""
}
