package com.ralvotra.yzy.params

/** Every field is sent by ApiRequests2.saveCompanyUserWorkplan under its own name. */
class AddWorkProjectParams(
    val id: Int,
    val type: String?,
    val datearea: String?,
    val relatedId: Int,
    val phonenumber: Int,
    val interviewnumber: Int,
    val addclientnumber: Int,
    val intentionnumber: Int,
    val contractnumber: Int,
    val shopnumber: Int
)
