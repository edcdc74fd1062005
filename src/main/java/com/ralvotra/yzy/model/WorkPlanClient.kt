package com.ralvotra.yzy.model

import com.google.gson.annotations.SerializedName

/**
 *工作计划-客户
 */
data class WorkPlanClient(
    @SerializedName("code")
    var code: Int = 0,
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("data")
    var `data`: Data = Data()
) {
    /**
     * Every field has a default, so Kotlin emits a no-arg constructor and any count absent from
     * the JSON stays 0.
     */
    data class Data(
        @SerializedName("xinzeng")
        var xinzeng: Int = 0,
        @SerializedName("genjin")
        var genjin: Int = 0,
        @SerializedName("laifang")
        var laifang: Int = 0,
        @SerializedName("yixiang")
        var yixiang: Int = 0
    )
}
