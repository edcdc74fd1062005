package com.ralvotra.yzy.usercenter.model.entity

import java.io.Serializable

/**
 * A work indicator or work plan (getCompanyUserIndicatorModel / getCompanyUserWorkplanModel and
 * their lists); the six numbers are the targets per dimension.
 */
class WorkEntnty : Serializable {
    var id: Int = 0
    var title: String = ""
    var type: String = ""
    var timestatus: String = ""
    var datearea: String = ""
    var formtime: String = ""
    var totime: String = ""
    var relatedId: Int = 0
    var indicatortitle: String = ""
    var userid: Int = 0
    var structureId: Int = 0
    var fuzeren: String = ""
    var structname: String = ""
    var statisticalrange: String = ""
    var phonenumber: String = ""
    var interviewnumber: String = ""
    var addclientnumber: String = ""
    var intentionnumber: String = ""
    var contractnumber: String = ""
    var shopnumber: String = ""
    var select: Boolean = false
}
