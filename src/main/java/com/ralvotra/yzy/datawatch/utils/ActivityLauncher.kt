package com.ralvotra.yzy.datawatch.utils

import android.content.Context
import android.content.Intent
import com.ralvotra.yzy.datawatch.view.activity.BrefingActitity
import com.ralvotra.yzy.datawatch.view.activity.IndexAnalyzeActivity
import com.ralvotra.yzy.datawatch.view.activity.RankingActivity

/**
 * The extra keys are shared by all launchers here, so renaming one changes every started screen.
 */
const val STRUCT_ID_KEY = "structID"
const val TIMES_KEY = "times"
const val TIMES_STR_KEY = "timesStr"

/**
 * The type id goes under a literal "type" key, not a shared constant.
 */
fun Context.startIndexAnalyze(typeID:String,structID:String,times:String,timesStr:String){
    startActivity(Intent(this,IndexAnalyzeActivity::class.java)
        .putExtra("type",typeID)
        .putExtra(STRUCT_ID_KEY,structID)
        .putExtra(TIMES_KEY,times)
        .putExtra(TIMES_STR_KEY,timesStr)
    )
}

/**
 * TIMES_KEY is always sent as an empty string here, and TIMES_STR_KEY is not set.
 */
fun Context.startBrefing(hasBume:Boolean,sturctID: String,times:String){
    startActivity(Intent(this,BrefingActitity::class.java)
        .putExtra("hasBume",hasBume)
        .putExtra(STRUCT_ID_KEY,sturctID)
        .putExtra(TIMES_KEY, "")
    )
}

fun Context.startRanking(sturctID: String, times:String,timesStr:String){
    startActivity(Intent(this,RankingActivity::class.java)
        .putExtra(STRUCT_ID_KEY,sturctID)
        .putExtra(TIMES_KEY,times)
        .putExtra(TIMES_STR_KEY,timesStr)
    )
}
