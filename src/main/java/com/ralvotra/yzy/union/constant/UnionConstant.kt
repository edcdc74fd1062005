package com.ralvotra.yzy.union.constant

class UnionConstant {
    companion object ConstantAccessor {
        /**
         * 所有筛选条件中 名单状态的title
         */
        fun getStatusTitle():String{
            return statusTitle
        }

        /**
         * 所有筛选条件中 行业的title
         */
        fun getIndustryTitle():String{
            return industryTitle
        }
        /**
         * Tab titles shared by the screen builders, which use each one both as tabName and in
         * setTabItem.
         */
        private var statusTitle = "名单状态"
        private var industryTitle = "行业"
    }
}
