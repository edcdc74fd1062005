package com.ralvotra.yzy.app.utils

import android.content.Context
import android.content.Intent
import com.ralvotra.yzy.app.view.activity.BaseWebActivity
import com.ralvotra.yzy.customer.view.activity.CallDialogActivity
import com.ralvotra.yzy.receiver.callLog.CallLogManager

/**
 * 跳转到WebView页
 */
fun Context.startWebPage(url: String, title: String, showRefresh: Boolean = false, recruit: Boolean = false) {
    // Extra names come from BaseWebActivity's own key functions, so sender and receiver cannot
    // drift apart. showRefresh and recruit default to false.
    val intent = Intent(this, BaseWebActivity::class.java)
    intent.putExtra(BaseWebActivity.urlKey(), url)
    intent.putExtra(BaseWebActivity.titleKey(), title)
    intent.putExtra(BaseWebActivity.showRefreshKey(), showRefresh)
    intent.putExtra(BaseWebActivity.recruitKey(), recruit)
    startActivity(intent)
}

fun Context.showCallFeed(){
    // Clears the show-call flag before opening the dialog. The client id is read from
    // CallLogManager at launch time.
    CallLogManager.setShowCall(false)
    val intent = Intent(this, CallDialogActivity::class.java)
    intent.putExtra("id", CallLogManager.getClientIdToast())
    startActivity(intent)

}
