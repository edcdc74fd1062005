package com.ralvotra.yzy.usercenter.model.entity

/**
 * One app version of the version list (help/getAppVersionList.html); verIntro is its picture.
 */
class VersionItemEntity {
    var versionName: String = ""
    var versionTime: String = ""
    var verIntro: String = ""
}
