/*
 * Context extensions that start the data-watch screens, packing each screen's arguments into
 * Intent extras. Structure ID and times travel under the shared key constants, so these launchers
 * and their screens use a single spelling. Each launcher starts its activity at once with
 * startActivity, so the Context must be able to start activities.
 */
package com.ralvotra.yzy.datawatch.utils

import android.content.Context
import android.content.Intent
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.datawatch.view.activity.BrefingActitity
import com.ralvotra.yzy.datawatch.view.activity.FunnelActivity
import com.ralvotra.yzy.datawatch.view.activity.IndexAnalyzeActivity
import com.ralvotra.yzy.datawatch.view.activity.RankingActivity

/**
 * These keys are written by several launchers below, so renaming one changes the extra name for
 * every screen that uses it.
 */
const val STRUCT_ID_KEY = "structID"
const val TIMES_KEY = "times"
const val TIMES_STR_KEY = "timesStr"

fun Context.startIndexAnalyze(typeID:String,structID:String,times:String,timesStr:String){
    startActivity(Intent(this,IndexAnalyzeActivity::class.java)
        .putExtra("type",typeID)
        .putExtra(STRUCT_ID_KEY,structID)
        .putExtra(TIMES_KEY,times)
        .putExtra(TIMES_STR_KEY,timesStr)
    )
}

/**
 * hasBume is sent as a boolean extra, while the other values are sent as strings.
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

/**
 * The funnel screen, with the dashboard's department and time choices (parcelable lists) and the chosen ones by name.
 */
fun Context.startFunnel(bumenData: ArrayList<BottomCheckEntity>, bumenDefult: String, riqiData: ArrayList<BottomCheckEntity>,
                        times: String, riqiDefult: String, userName: String) {
    // The two lists use putParcelableArrayListExtra, which requires BottomCheckEntity to be
    // Parcelable. The selected department and date go separately as plain strings.
    startActivity(Intent(this, FunnelActivity::class.java)
        .putParcelableArrayListExtra("bumenData", bumenData)
        .putExtra("bumenDefult", bumenDefult)
        .putParcelableArrayListExtra("riqiData", riqiData)
        .putExtra(TIMES_KEY, times)
        .putExtra("riqiDefult", riqiDefult)
        .putExtra("userName", userName)
    )
}
