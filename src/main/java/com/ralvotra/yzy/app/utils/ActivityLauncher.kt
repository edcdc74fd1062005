package com.ralvotra.yzy.app.utils

import android.content.Context
import android.content.Intent
import com.ralvotra.yzy.app.view.activity.BaseWebActivity
import com.ralvotra.yzy.customer.view.activity.CallDialogActivity
import com.ralvotra.yzy.receiver.callLog.CallLog

/**
 * 跳转到WebView页
 */
fun Context.startWebPage(url: String, title: String, showRefresh: Boolean = false, recruit: Boolean = false) {
    // Extra names come from BaseWebActivity's own key functions, so sender and receiver cannot
    // drift apart. showRefresh and recruit default to false.
    val intent = Intent(this, BaseWebActivity::class.java)
    intent.putExtra(BaseWebActivity.getUrlKey(), url)
    intent.putExtra(BaseWebActivity.getTitleKey(), title)
    intent.putExtra(BaseWebActivity.getShowRefreshKey(), showRefresh)
    intent.putExtra(BaseWebActivity.getRecruitKey(), recruit)
    startActivity(intent)
}

fun Context.showCallFeed(){
    // Clears the show-call flag before opening the dialog. The client id is read from
    // CallLog at launch time.
    CallLog.setShowCall(false)
    val intent = Intent(this, CallDialogActivity::class.java)
    intent.putExtra("id", CallLog.getClientIdTOAST())
    startActivity(intent)

}

/** The same launches as static calls, for callers without a Context receiver. */
object ActivityLauncher {
    @JvmStatic
    fun startWebPage(context: Context, url: String, title: String, showRefresh: Boolean = false, recruit: Boolean = false) =
        context.startWebPage(url, title, showRefresh, recruit)

    @JvmStatic
    fun showCallFeed(context: Context) = context.showCallFeed()
}
