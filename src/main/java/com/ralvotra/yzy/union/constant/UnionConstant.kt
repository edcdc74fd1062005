/*
 * Holds the titles of the two filter tabs, list status and industry, and exposes them through
 * getters that return the same constants.
 */
package com.ralvotra.yzy.union.constant

class UnionConstant {
    companion object ConstantAccessor {
        /**
         * 所有筛选条件中 名单状态的title
         */
        fun getStatusTitle():String{
            return TYPE_STATUS
        }

        /**
         * 所有筛选条件中 行业的title
         */
        fun getIndustryTitle():String{
            return TYPE_INDUSTRY
        }
        const val TYPE_STATUS = "名单状态"
        const val TYPE_INDUSTRY = "行业"
    }
}
