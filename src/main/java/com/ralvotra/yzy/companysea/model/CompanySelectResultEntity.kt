package com.ralvotra.yzy.companysea.model

/**
 * The company-sea filter; gonghailist.html receives each field under its own name, unset ones are left out.
 */
class CompanySelectResultEntity {
    var fund: String? = null
    var shopsize: String? = null
    var source: String? = null
    var hangye: String? = null
    var level: String? = null
    var yixiang: String? = null
}
