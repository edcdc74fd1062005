package com.ralvotra.yzy.api.params

import com.ralvotra.yzy.callback2.getRecruitCommonWeakHashMap
import java.util.WeakHashMap

/**
 * A fresh parameter map holding the 易招赢 (yzy host) common params of getRecruitCommonWeakHashMap,
 * typed so builders can add nullable values.
 */
fun buildRequestHeaders(): WeakHashMap<String, Any?> = WeakHashMap<String, Any?>(getRecruitCommonWeakHashMap())
