package com.ralvotra.yzy.params

import java.io.Serializable

/**
 * Client list filter, sent field by field (addFields) by ApiRequests2.getClientList and
 * getClientListByType; passed between screens as a Serializable extra.
 */
class CustomManagerParams(
    var lastid: Int = 0,
    var addtime: String? = "",
    var key: String? = "",
    var clientfollowscope: String? = ""
) : Serializable {
    var pindu: String? = null
    var guoqipingdu: String? = null
}
