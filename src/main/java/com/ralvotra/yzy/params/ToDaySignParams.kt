package com.ralvotra.yzy.params

/** Fields of ApiRequests2.saveCompanyUserSign; names are the wire names. */
class ToDaySignParams(
    val id: Int,
    val address: String?,
    val type: String?,
    val client_id: Int,
    val content: String?,
    val images: String?,
    val records: String?,
    val lat: Double,
    val lon: Double,
    val recordsTimes: String?
)
