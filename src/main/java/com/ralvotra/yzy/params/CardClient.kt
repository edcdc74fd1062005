package com.ralvotra.yzy.params

/** A client read from a business card, sent by ApiRequests2.addClientFromCard. */
class CardClient(
    val name: String?,
    val mobile: String?,
    val email: String?,
    val fax: String?,
    val address: String?,
    val post: String?,
    val source: String?,
    val hangye: String?,
    val yixiang: String?,
    val zhiliang: String?,
    val areaid: Int,
    val remind: String?,
    val sex: String?,
    val phone2: String?,
    val phone3: String?,
    val weixin: String?
)
