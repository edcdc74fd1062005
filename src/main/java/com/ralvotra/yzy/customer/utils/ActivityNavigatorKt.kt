/*
 * Helpers that open customer, follow-up discussion and work report screens. Each builds an
 * explicit Intent for one activity, puts its arguments in as string-keyed extras and starts it
 * from the given context. The extra keys must match the ones each target activity reads, so
 * renaming a key on one side alone breaks the hand-off.
 */
package com.ralvotra.yzy.customer.utils

import android.content.Context
import android.content.Intent
import com.ralvotra.yzy.customer.view.activity.ClientSearchActivity
import com.ralvotra.yzy.customer.view.activity.CustomSelectFollowActivity
import com.ralvotra.yzy.customer.view.activity.CustomerDetailActivity
import com.ralvotra.yzy.customer.view.activity.CustomerListActivity
import com.ralvotra.yzy.customer.view.activity.EditAgentRequireActivity
import com.ralvotra.yzy.customer.view.activity.FolDisscusActivity
import com.ralvotra.yzy.params.CustomManagerParams
import com.ralvotra.yzy.workreport.view.activity.WorkReportListActivity

/**
 * The client id goes under clientID here; startCustomSelectFollow uses client_id instead, and each
 * key must match its own activity.
 */
fun startEditAgentRequire(context: Context,clientId:Int,infoString:String) {
    val intent = Intent(context, EditAgentRequireActivity::class.java)
    intent.putExtra("info",infoString)
    intent.putExtra("clientID",clientId)
    context.startActivity(intent)
}

fun startClientSearch(context: Context,clientfollowscope:String,from:String) {
    val intent = Intent(context, ClientSearchActivity::class.java)
    intent.putExtra("clientfollowscope",clientfollowscope)
    intent.putExtra("from",from)
    context.startActivity(intent)
}

/**
 * params may be null and is still put under selectValue, so the activity must cope with a missing
 * value.
 */
fun startCustomSelectFollow(context: Context,followuid:String,clientId:String,type:String,params:CustomManagerParams?) {
    val intent = Intent(context, CustomSelectFollowActivity::class.java)
    intent.putExtra("followuid",followuid)
    intent.putExtra("client_id",clientId)
    intent.putExtra("type",type)
    intent.putExtra("selectValue",params)
    context.startActivity(intent)
}

/**
 * With a null context nothing is started and no error is raised.
 */
fun startCustomerList(context: Context?, value:String,from:String) {
    if (context!=null){
        val intent = Intent(context, CustomerListActivity::class.java)
        intent.putExtra("from",from)
        intent.putExtra("value",value)
        context.startActivity(intent)
    }

}
fun Context.startFolDiscuss(followid: String) {
    val intent = Intent(this, FolDisscusActivity::class.java)
    intent.putExtra("followid",followid)
    startActivity(intent)
}

/**
 * position defaults to -1 when the caller has no list position to pass back.
 */
fun Context.startClientInfo(id:Int?,from: Int,position:Int=-1) {
    val intent = Intent(this, CustomerDetailActivity::class.java)
    intent.putExtra("id",id)
    intent.putExtra("from",from)
    intent.putExtra("position",position)
    startActivity(intent)
}

fun Context.startWorkReport() {
    startActivity(Intent(this,WorkReportListActivity::class.java))
}
