package com.ralvotra.yzy.companysea.model

/**
 * Option arrays of getClientListSearchOptions.html shown in the company-sea filter.
 */
class CompanySeaSelectEntity {
    var clientsource: Array<String> = arrayOf()
    var client_hangye: Array<String> = arrayOf()
    var client_follow_level: Array<String> = arrayOf()
    var client_follow_yixiang: Array<String> = arrayOf()
}
