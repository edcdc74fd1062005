/*
 * Renders one follow-up log entry into the inflated layout. The entry supplies the client name,
 * the follower, the time, HTML content with links, an optional voice recording, an image grid and
 * a next-follow-up row. setFolLog fills the views and attaches the click handlers. It passes the
 * content through getCharSequence, which swaps each URLSpan for a ClickableSpan built by
 * setLinkClickable. That span reads the link target as JSON to choose a screen. client_id is
 * written by setFolLog and read later by the name click listener, and the progress dialog is
 * shared by every approval link in the view.
 */
package com.ralvotra.yzy.customer.view.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.widget.dialog.ProgressDialog
import com.ralvotra.yzy.app.view.widget.ninegridlayout.DetailNineLayout
import com.ralvotra.yzy.app.view.widget.ninegridlayout.Post
import com.ralvotra.yzy.app.view.widget.previewlibrary.GPreviewBuilder
import com.ralvotra.yzy.customer.entity.FollowUpLogEntity
import com.ralvotra.yzy.customer.utils.startClientInfo
import com.ralvotra.yzy.schedule.detail.DetailScheduleActivity
import com.ralvotra.yzy.usercenter.view.activity.MailUserInfoActivity
import com.ralvotra.yzy.workbench.approval.haveApprovalDetail.HaveApprovalDetailActivity
import com.ralvotra.yzy.workbench.approval.noApprovalDetail.NoApprovalDetailActivity
import com.ralvotra.yzy.workbench.model.entity.ApprovalDetailEntity
import com.selrelor.lib.date2.DateUtils
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.f.text.isValid
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor

import kotlinx.android.synthetic.main.fol_disscus_client_view.view.*

import org.json.JSONException
import org.json.JSONObject

class FolDisscusClientView(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {

    /**
     * Zero means no client is known, so tapping the name does nothing until setFolLog receives a
     * non-null entry with a non-zero id.
     */
    private var client_id: Int = 0
    /**
     * One dialog serves all approval links: it is shown before the request and dismissed on both
     * success and error.
     */
    var dialog: ProgressDialog = ProgressDialog(context,"正在加载");

    init {
        // Inflating with this view as root adds the layout's children directly, and every
        // synthetic view reference below depends on this running first.
        View.inflate(context, R.layout.fol_disscus_client_view, this)
    }

   fun stop(){
        viewRecordsPlayer.stop()
    }

    /**
     * With a null entry only the client name is cleared and the two listeners are attached, while
     * every other view keeps whatever an earlier call set.
     */
    fun setFolLog(followUpLogEntity: FollowUpLogEntity?) {
        tvClientName.text = followUpLogEntity?.client_name
        tvClientName.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // The id is read when the tap happens, so it reflects the most recent setFolLog
                // call rather than the entry captured here.
                if (client_id != 0) {
                    context.startClientInfo(client_id, 4)
                }
            }
        })
        tvLookFolloDetail.setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                val mIntent = Intent(context, DetailScheduleActivity::class.java)
                // A null entry puts a null extra here; the link is shown only when scheduleId is
                // non-zero.
                mIntent.putExtra("itemid", followUpLogEntity?.scheduleId)
                context.startActivity(mIntent)
            }

        })
        if (followUpLogEntity != null) {
            client_id = followUpLogEntity.client_id
            tvUserName.text = followUpLogEntity.follow_name
            tvAddtime.text = DateUtils.formatSlashDateTime(followUpLogEntity.addtime)
            // Invalid content leaves tvFolcontent's earlier text in place, which matters when the
            // view is reused.
            if (isValid(followUpLogEntity.content)) {
                // Without LinkMovementMethod the ClickableSpans added by getCharSequence would not
                // receive taps.
                tvFolcontent.movementMethod = LinkMovementMethod.getInstance()
                tvFolcontent.text = getCharSequence(followUpLogEntity.content)
            }

            if (isValid(followUpLogEntity.records)) {
                viewRecordsPlayer.visibility = View.VISIBLE;
                viewRecordsPlayer.setMusicUrl(followUpLogEntity.records)
                viewRecordsPlayer.setDuration(followUpLogEntity.recordsTimes)
            } else {
                viewRecordsPlayer.visibility = View.GONE;
            }

            if (isValid(followUpLogEntity.images)) {
                viewPicture.visibility = View.VISIBLE;
                val listInfo = ArrayList<Post>()
                // Trailing empty pieces are dropped, so "a.jpg;b.jpg;" gives two entries, but
                // "a;;b" keeps the empty middle piece and gives three.
                var ips = followUpLogEntity.images.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                ips.forEach {
                    listInfo.add(Post(it))
                }
                viewPicture.render(listInfo);
                viewPicture.setOnImageViewClickListence(object :
                    DetailNineLayout.OnImageViewClickListence {
                    override fun imageClick(view: ImageView?, position: Int) {
                        // The cast requires the view to live in an Activity context, and the
                        // tapped position selects the first image shown in the preview.
                        GPreviewBuilder.from(context as Activity)
                            .setData(viewPicture.computeBoundsBackward(listInfo))
                            .setCurrentIndex(position)
                            .setSingleFling(true)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start()
                    }
                })
            } else {
                viewPicture.visibility = View.GONE;
            }

            if (isValid(followUpLogEntity.nexttime)) {
                tvFolNexttime.text = "下次跟进：${DateUtils.formatSlashDateTime(followUpLogEntity.nexttime)}"
                // The badge background is due_bg when nexttimestr contains "过期", otherwise
                // nexttime_bg.
                if (followUpLogEntity.nexttimestr.contains("过期")) {
                    tvNextTime.setBackgroundResource(R.drawable.due_bg);
                } else {
                    tvNextTime.setBackgroundResource(R.drawable.nexttime_bg);
                }
                tvNextTime.text = followUpLogEntity.nexttimestr
                // The detail link appears only when a schedule is attached, which also avoids
                // opening DetailScheduleActivity with id 0.
                if (followUpLogEntity.scheduleId != 0) {
                    tvLookFolloDetail.visibility = View.VISIBLE
                } else {
                    tvLookFolloDetail.visibility = View.GONE
                }
                llFollow.visibility = View.VISIBLE;
                tvNextTime.visibility = View.VISIBLE;
            } else {
                llFollow.visibility = View.GONE;
                tvNextTime.visibility = View.GONE;
            }
        }
    }

    /**
     * Uses compact parsing on N and later and the legacy parser otherwise, then copies the result
     * into a mutable builder so its spans can be replaced.
     */
    fun getCharSequence(html: String):CharSequence{
        var sequence: Spanned
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sequence =
                Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
        } else {
            sequence = Html.fromHtml(html)
        }
        val stringBuilder = SpannableStringBuilder(sequence)
        // The spans are collected into an array before the loop because the loop adds and removes
        // spans on the same builder.
        val urlSpans = stringBuilder.getSpans(0, sequence.length, URLSpan::class.java)
        for (urlSpan in urlSpans) {
            setLinkClickable(stringBuilder, urlSpan)
        }
        return stringBuilder
    }

    private fun setLinkClickable(
        clickableHtmlBuilder: SpannableStringBuilder,
        urlSpan: URLSpan
    ) {
        // Start, end and flags are captured before removal so the replacement covers exactly the
        // same text range.
        val start = clickableHtmlBuilder.getSpanStart(urlSpan)
        val end = clickableHtmlBuilder.getSpanEnd(urlSpan)
        val flags = clickableHtmlBuilder.getSpanFlags(urlSpan)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                try {
                    // The link target is expected to be JSON such as {"type":"用户详情","id":12},
                    // which opens MailUserInfoActivity with id 12; non-JSON targets throw
                    // JSONException, which is caught so the tap does nothing.
                    val jsonObject = JSONObject(urlSpan.getURL())
                    val type = jsonObject.optString("type")
                    // A missing id yields 0.
                    val id = jsonObject.optInt("id")
                    val intent = Intent()
                    // Any type other than the two listed does nothing.
                    when (type) {
                        "用户详情" -> {
                            intent.setClass(context, MailUserInfoActivity::class.java)
                            intent.putExtra("id", id)
                            context.startActivity(intent)
                        }
                        "审批详情" -> {
                            // The check stops repeated taps from calling show again while a
                            // request is still pending.
                            if (!dialog.isShowing){
                                dialog.show();
                            }
                            RequestExecutor().execute(
                                ApiRequests2.getPendingDetails(id),
                                object : RequestCallback<String> {
                                    override fun onSuccess(response: String) {
                                        dialog.dismiss()
                                        // If parsing returns null, the dialog is already dismissed
                                        // and no screen opens.
                                        val entity = JsonUtil.fromJson(response, ApprovalDetailEntity::class.java)
                                        if (entity != null) {
                                            // An issuccess of 0 opens NoApprovalDetailActivity
                                            // with type 1, and any other value opens
                                            // HaveApprovalDetailActivity, each receiving the
                                            // entity.
                                            if (entity.issuccess == 0) {
                                                intent.setClass(
                                                    context,
                                                    NoApprovalDetailActivity::class.java
                                                )
                                                intent.putExtra("type", 1)
                                            } else {
                                                intent.setClass(
                                                    context,
                                                    HaveApprovalDetailActivity::class.java
                                                )
                                            }
                                            // The intent created at the start of onClick is
                                            // reused, so its class is set only inside this
                                            // callback.
                                            intent.putExtra("entity", entity)
                                            context.startActivity(intent)
                                        }

                                    }

                                    override fun onError(msg: String?) {
                                        dialog.dismiss()
                                    }

                                    fun onMessage(msg: String) {
                                    }

                                    override fun onComplete() {
                                    }

                                })
                        }

                    }
                } catch (e: JSONException) {
                }
            }

            // The text is kept in the paint's link color while its underline is removed.
            override fun updateDrawState(ds: TextPaint) {
                //如果不设置拓展下划线 则文字会默认带下划线消除文字的下划线
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }
        // The new span reuses the original flags, so it behaves the same when text is inserted at
        // the span's edges.
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags)
        // Removing the URLSpan leaves only the custom span to handle taps on this range, instead
        // of the default URL handling.
        clickableHtmlBuilder.removeSpan(urlSpan)
    }

}
