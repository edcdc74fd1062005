package com.ralvotra.yzy.params

/**
 * Fields of ApiRequests2.saveClientFollow; the field names are the wire names (read by
 * ObjectFieldCollector), so they must not be renamed.
 */
class AddFollowUpParams(
    val client_id: String?,
    val id: Int,
    val status: String?,
    val level: String?,
    val content: String?,
    val images: String?,
    val records: String?,
    val agent_level: String?,
    val isneishen: Int,
    val neishen_uid: Int,
    val recordsTimes: String?,
    val hasnext: Int,
    val nexttype: String?,
    val nexttime: String?,
    val nextdes: String?,
    val follow_type: String?
)
