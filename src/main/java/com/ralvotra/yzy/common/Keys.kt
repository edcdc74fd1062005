package com.ralvotra.yzy.common

/**
 * Top-level integer and string constants; each string value is its constant's name in lowercase,
 * with underscores in resetRankingList.
 */
const val codeZero:Int = 0
const val codeOne:Int = 1
const val codeTwo:Int = 2

const val resetRankingList = "reset_ranking_list"

const val phoneNumber = "phonenumber"
const val mianfangNumber = "mianfangnumber"
const val addClientNumber = "addclientnumber"
const val yixiangNumber = "yixiangnumber"
const val hetongNumber = "hetongnumber"
const val luodianNumber = "luodiannumber"
