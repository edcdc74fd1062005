/*
 * Reads and writes strings in PrefsHelper preferences. One fixed key holds a comma-separated list
 * of refusal reasons, which getRefuseReasons turns into RecruitRefuseEntity items followed by a
 * final "其他原因" entry.
 */
package com.ralvotra.yzy.api.request

import com.ralvotra.yzy.app.utils.PrefsHelper
import com.ralvotra.yzy.recruit.model.entity.RecruitRefuseEntity
import org.json.JSONException

object RefuseReasonUtil {
    const val preciseMatch = "精准匹配"

    const val preciseRecommend = "精准推荐"

    fun saveValue(key: String, notice: String) {
        PrefsHelper.getInstance().putString(key, notice)
    }

    fun saveRefuseReason(reson: String) {
        PrefsHelper.getInstance().putString("refuse_yzy_reson", reson)
    }

    fun getValue(key: String): String {
        return PrefsHelper.getInstance().getString(key, "")
    }

    fun getRefuseReasons(): MutableList<RecruitRefuseEntity> {
        val reasonResponse = PrefsHelper.getInstance().getString("refuse_yzy_reson", "")
        val reasons = mutableListOf<RecruitRefuseEntity>()
        try {
            // "a,b," splits to [a,b,""] and the trailing empty string is dropped, which gives two
            // entries. An unset value splits to [""], which is also dropped, so only the final
            // entry remains.
            reasonResponse.split(",").dropLastWhile { it.isEmpty() }.forEach { reason ->
                val entity = RecruitRefuseEntity().apply { this.name = reason }
                reasons.add(entity)
            }
            val entity = RecruitRefuseEntity().apply { this.name = "其他原因" }
            reasons.add(entity)
        }catch (e: JSONException){
            e.printStackTrace()
        }
        return reasons
    }
}
