/*
 * Shows a report statistics screen: initEvent has the presenter fill the views and labels the
 * circular progress bar with the same title text. initText loads an HTML string into a TextView,
 * then swaps each link span for a custom clickable span. That span reads its href as a JSON object
 * and opens the user info for the object's id. Links here carry JSON rather than web addresses,
 * and a link that isn't valid JSON only prints a stack trace.
 */
package com.ralvotra.yzy.workreport.view.activity

import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.customer.sort.startMailUserInfo
import com.ralvotra.yzy.workreport.presenter.WorkReportCollectionPresenter
import com.ralvotra.yzy.workreport.view.widget.CircleTextProgressBar
import org.json.JSONException
import org.json.JSONObject

class WorkReportCollectionActiviry : CustomBaseActivity<WorkReportCollectionPresenter>() {


    override fun attachView() {
        presenter.attachView(this)
    }

    override fun createPresenter(): WorkReportCollectionPresenter {
        return WorkReportCollectionPresenter()
    }

    override fun initTitle(titleBar: TitleBar?): Boolean {
        titleBar?.run {
            setTitleText("汇报统计")
        }
        return false
    }

    override fun getContentView(): Int {
        return R.layout.report_collecot_activity
    }

    override fun initEvent() {
        presenter.refreshViews()
        findViewById<CircleTextProgressBar>(R.id.progressCircular).setDiscribeText("汇报统计")
    }

    fun initText(content: TextView, str: String) {
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans, so the
        // links would do nothing.
        content.movementMethod = LinkMovementMethod.getInstance()
        // On API 24 and above the flagged overload is used; older devices only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            content.text = Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY)
        } else {
            content.text = Html.fromHtml(str)
        }
        //得到TextView的Html.fromHtml()转化为Spanned对象
        val spanText = content.text
        if (spanText is Spannable) {
            val end = spanText.length
            //得到URLSpan数组
            val urls = spanText.getSpans(0, end, URLSpan::class.java)
            val style = SpannableStringBuilder(spanText)
            style.clearSpans()//should clear old spans
            // Positions are read from the original spanText, whose spans are untouched. Each new
            // span therefore covers the same range as the link it replaces, while clearSpans on
            // the copy also dropped any non-link HTML styling.
            for (url in urls) {
                val myURLSpan = MyURLSpan(url.url)
                style.setSpan(myURLSpan, spanText.getSpanStart(url), spanText.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            content.text = style
        }
    }

    /*
      * 自定义URLSpan
      */
    private inner class MyURLSpan(private val url: String) : ClickableSpan() {
        /**
         * The href is parsed as JSON, so a link like {"id":12} opens user info for 12. A missing
         * or non-numeric id gives optInt's default of 0.
         */
        override fun onClick(widget: View) {
            try {
                val json = JSONObject(url)
                val id = json.optInt("id")
                this@WorkReportCollectionActiviry.startMailUserInfo(id)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            // Not calling super skips ClickableSpan's default styling, so the link is neither
            // underlined nor given the link colour.
            ds.isUnderlineText = false
        }
    }
}
