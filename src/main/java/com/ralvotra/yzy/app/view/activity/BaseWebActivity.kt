/*
 * Shows a page in an X5 WebView. Its URL, title, refresh option and recruit flag come from Intent
 * extras named by the companion keys. initEarly() reads the recruit flag, which isTransStatusBar()
 * and initTitle() use. initEvent() binds the title view, installs the listeners and then loads the
 * URL. A load error shows the noNetwork view with the error description, and the finished callback
 * hides that view only for pages that did not fail. URL overrides send some links to a native
 * screen, a new copy of this activity, the dialer, the logout flow or other apps.
 */
package com.ralvotra.yzy.app.view.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.customer.sort.ActivityStack
import com.ralvotra.yzy.usercenter.view.activity.WorkIndexAddActivity
import com.selrelor.mvp.widget.web.UrlOverrideHandler
import com.selrelor.mvp.widget.web.WebViewCallback
import com.tencent.smtt.sdk.WebView
import kotlinx.android.synthetic.main.webview_activity.*

/**
 *说明:webview简单封装,上传回调未封装
 */
class BaseWebActivity : QuickCustomBaseActivity() {

    // Callers get the extra names through these getters when they build an Intent for this
    // activity.
    companion object {
        private var titleKey = "webtitle"
        private var urlKey = "weburl"
        private var showRefreshKey = "show_refresh"
        private var recruitKey = "is_recruit"

        fun getRecruitKey(): String {
            return recruitKey
        }

        fun getShowRefreshKey(): String {
            return showRefreshKey
        }

        fun getTitleKey(): String {
            return titleKey
        }

        fun getUrlKey(): String {
            return urlKey
        }
    }
    // Set in initEarly() from the recruitKey extra. It must be set before isTransStatusBar() and
    // initTitle() read it.
    var isRecruit = false

    // Set when a page fails to load, so the finished callback of that page keeps the error view.
    private var pageFailed = false


    private fun setWebViewListeners() {
        webView.setX5WebViewCallBack(object : WebViewCallback() {
            override fun onPageFinished(url: String) {
                // For example, an error followed by a finish leaves noNetwork visible and resets
                // the flag, so the next successful finish hides the view.
                if (pageFailed) {
                    pageFailed = false
                } else {
                    noNetwork.visibility = View.GONE
                }
            }

            override fun onReceivedError(
                webView: WebView,
                errorCode: Int,
                description: String,
                failingUrl: String
            ) {
                pageFailed = true
                noNetwork.visibility = View.VISIBLE
                empty_view_tv.text = description
            }

        })

        webView.setShouldOverrideUrlLoadingInterface(object : UrlOverrideHandler {
            // The checks run in order and the first match wins, so a URL containing both
            // "addnewzhibiao" and "openType=newNative" opens WorkIndexAddActivity. http(s) URLs in
            // the final branch return true, and every other path returns false.
            override fun shouldOverrideUrl(view: WebView, url: String): Boolean {
                val uri = Uri.parse(url)
                if (url.contains("addnewzhibiao")) {
                    openActivity(WorkIndexAddActivity::class.java)
                } else if (uri.toString().contains("openType=newNative")) {
                    val intent = Intent()
                    // The new copy gets only the URL extra, so its title extra is null and its
                    // refresh and recruit flags default to false.
                    intent.putExtra(urlKey, url)
                    intent.setClass(context, BaseWebActivity::class.java)
                    startActivity(intent)
                } else if (url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_DIAL, uri)
                    startActivity(intent)
                } else if (url.contains("applogout")) {
                    showShortToast("您的登录状态已过期,请重新登录")
                    // Any URL containing "applogout" shows the expiry toast before handing off to
                    // ActivityStack.logoutToLogin.
                    ActivityStack.logoutToLogin(context, "")
                } else {
                    // 非http(s)的链接交给系统处理
                    try {
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return true
                        }
                        // If no app can handle the scheme, startActivity throws
                        // ActivityNotFoundException, which is caught and printed here.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                return false
            }

        })

    }

    override fun isTransStatusBar(): Boolean {
        return isRecruit
    }

    override fun getContentView(): Int {
        return R.layout.webview_activity
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        // A missing refresh extra counts as false, which gives the title-only branch.
        if (intent.getBooleanExtra(showRefreshKey, false)) {
            if (isRecruit) {
                titleBar.setTitleText("云店助手")
            } else {
                titleBar.setTitleText("云店助手", "刷新")
            }
            // The listener is attached even when isRecruit is true and no "刷新" label is shown.
            titleBar.tvCommonRightTitle.setOnClickListener { webView.reload() }
        } else {
            if (isRecruit) {
                titleBar.setTitleText("云店助手")
            } else {
                titleBar.setTitleText("云店助手")
            }
        }
        return false
    }

    override fun initEarly() {
        isRecruit = intent.getBooleanExtra(recruitKey, false)

    }

    override fun initEvent() {
        webView.setTitle(titleBar.tvCommonTitle)
        setWebViewListeners()

        // Without the title extra this passes null.
        webView.setTitleStr(intent.getStringExtra(titleKey))

        val url = intent.getStringExtra(urlKey)
        // Loading waits until setWebViewListeners() has run, so the first page's error and
        // override callbacks are in place.
        webView.webView.loadUrl(url)

    }
}
