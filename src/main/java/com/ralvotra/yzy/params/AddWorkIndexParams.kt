package com.ralvotra.yzy.params

/** Fields of ApiRequests2.saveCompanyUserIndicator; names are the wire names. */
class AddWorkIndexParams {
    var id: Int = 0
    var type: String? = null
    var datearea: String? = null
    var relatedId: Int = 0
    var userid: Int = 0
    var structureId: Int = 0
}
