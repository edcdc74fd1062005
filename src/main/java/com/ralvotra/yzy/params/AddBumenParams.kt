package com.ralvotra.yzy.params

/** Fields of ApiRequests2.saveStructureModel (save a department). */
class AddBumenParams(
    val id: Int,
    val name: String?,
    val allcity: Int,
    val parentid: Int,
    val areajson: String?,
    val areas: String?,
    val headuserid: String?
)
