package com.selrelor.mvp.analytics.entity

/** One stored page event, uploaded as JSON by JmClickAgent. */
data class AnalyticsEntity(val page: String?, val addtime: String?, val mobile: String?)
