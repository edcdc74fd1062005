/*
 * Binds a client's follow-up log entries into a multi-type list with four row layouts: text only,
 * text with audio and images, audio only, and images only. convert first runs the header binding
 * shared by every row, then the audio or image-grid binding for the row's type, then the
 * discussion-count badge. The header binding draws a timeline segment based on the row's position
 * and renders the HTML content. It also replaces each link with a span whose target is a JSON
 * payload that opens a user or approval screen. Each row view keeps its audio player in a view tag
 * and also in recordList, so a tap can pause the others and closeAllPlay can stop them all.
 */
package com.ralvotra.yzy.customer.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v7.widget.AppCompatSeekBar
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.widget.dialog.ProgressDialog
import com.ralvotra.yzy.app.view.widget.ninegridlayout.DetailNineLayout
import com.ralvotra.yzy.app.view.widget.ninegridlayout.Post
import com.ralvotra.yzy.app.view.widget.previewlibrary.GPreviewBuilder
import com.ralvotra.yzy.app.view.widget.record.RecordPlayer
import com.ralvotra.yzy.customer.addFollowupLog.AddFollowUpLogActivity
import com.ralvotra.yzy.customer.entity.ClientEntity
import com.ralvotra.yzy.customer.entity.FollowUpLogEntity
import com.ralvotra.yzy.customer.view.activity.EditYzyFeedbackActivity
import com.ralvotra.yzy.schedule.detail.DetailScheduleActivity
import com.ralvotra.yzy.usercenter.view.activity.MailUserInfoActivity
import com.ralvotra.yzy.workbench.approval.haveApprovalDetail.HaveApprovalDetailActivity
import com.ralvotra.yzy.workbench.approval.noApprovalDetail.NoApprovalDetailActivity
import com.ralvotra.yzy.workbench.model.entity.ApprovalDetailEntity
import com.selrelor.lib.date2.DateUtils
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.f.text.isValid
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor

import org.json.JSONException
import org.json.JSONObject

/**
 * 跟进日志列表的Adapter
 */

class FollowUpLogAdapter(data: List<FollowUpLogEntity>, private var dialog: ProgressDialog) : BaseMultiItemQuickAdapter<FollowUpLogEntity, BaseViewHolder>(data) {
    /**
     * Client forwarded to the edit screens. It stays null until setEntity is called. While null,
     * the feedback-edit tap does nothing and the edit-log intent has no "entity" extra.
     */
    private var entity: ClientEntity? = null
    /**
     * When this is 4, the edit, write and discussion controls are hidden and taps on links in the
     * content are ignored.
     */
    var gonghaibtn = 0
    /**
     * When this is 2, the same controls are hidden and the whole feedback-status block in
     * initHeadText is skipped.
     */
    var from = 0
    /**
     * A player is appended once per newly created row view and is not removed here, so the size
     * follows the number of inflated row views rather than the number of items.
     */
    private var recordList = ArrayList<RecordPlayer>()

    /**
     * The type value each entity reports selects the layout inflated for its row. These four ids
     * are the only types handled.
     */
    init {
        addItemType(TYPE_LOG, R.layout.follow_up_log_item)
        addItemType(TYPE_MIXING, R.layout.follow_up_log_mixing_item)
        addItemType(TYPE_RECORD, R.layout.follow_up_log_record_item)
        addItemType(TYPE_IMAGE, R.layout.follow_up_log_image_item)
    }

    /**
     * Binds the parts every row shares: the timeline axis, padding, write and edit buttons, times,
     * schedule link, HTML content and feedback status. Rows are recycled, so each branch sets
     * visibility both ways rather than relying on defaults.
     */
    private fun initHeadText(holder: BaseViewHolder, item: FollowUpLogEntity) {
        val view = holder.getView<View>(R.id.view_timeAxis)
        if (gonghaibtn != 4 && from != 2) {
            holder.setVisible(R.id.fl_follow_edit, true)
            holder.setVisible(R.id.fl_follow_wirte, true)
            holder.setVisible(R.id.viewDiscuss, true)
        } else {
            holder.setVisible(R.id.fl_follow_edit, false)
            holder.setVisible(R.id.fl_follow_wirte, false)
            holder.setVisible(R.id.viewDiscuss, false)
        }

        // A single row gets no axis or divider. Otherwise the first row gets a 10dp stub pinned to
        // the bottom, the last row a 10dp stub pinned to the top with no divider, and middle rows
        // a full-height line. For 3 items: position 0 bottom stub, position 1 full line, position
        // 2 top stub.
        if (itemCount == 1)
        {
            holder.setVisible(R.id.dividerline, false)
            view.visibility = View.GONE
        }
         else {
             holder.setVisible(R.id.dividerline, true)
            view.visibility = View.VISIBLE
            // The cast requires the axis view's parent to be a FrameLayout.
            val params = view.layoutParams as FrameLayout.LayoutParams;

            if (holder.adapterPosition == 0)
            {
                params.width = DensityUtils.dpToPx(2)
                params.height = DensityUtils.dpToPx(10)
                params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            }
           else
           {
               if (holder.adapterPosition == itemCount - 1)
               {
                   params.width = DensityUtils.dpToPx(2)
                   params.height =DensityUtils.dpToPx(10)
                   params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL

                   holder.setVisible(R.id.dividerline, false)
               }
               else
               {
                   params.width = DensityUtils.dpToPx(2)
                   params.height = ViewGroup.LayoutParams.MATCH_PARENT
                   params.gravity = Gravity.CENTER
               }
               view.layoutParams = params;
           }

        }

        // The first row gets 10dp of top padding and the last row 65dp of bottom padding. Middle
        // rows are reset to zero because a reused view may carry either value. With a single item
        // the position-0 branch wins, so that row gets no bottom padding.
        if (holder.adapterPosition == 0)
        {
            holder.getView<View>(R.id.ll_follow_parent).setPadding(0,DensityUtils.dpToPx(10),0,0)
        }
        else if (holder.adapterPosition == itemCount-1)
        {
            holder.getView<View>(R.id.ll_follow_parent).setPadding(0,0,0,DensityUtils.dpToPx(65))
        }
        else
        {
            holder.getView<View>(R.id.ll_follow_parent).setPadding(0,0,0,0)
        }

        //改跟进日志
        holder.getView<View>(R.id.fl_follow_wirte).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Reuses the add-log screen in edit mode: isAdd false plus this log's id tell it
                // to modify the existing entry.
                val intent = Intent(mContext, AddFollowUpLogActivity::class.java)
                intent.putExtra("title","修改跟进日志")
                intent.putExtra("isAdd",false)
                intent.putExtra("id",item.id)

                if (null != entity)
                {
                    intent.putExtra("entity",entity)
                }
                mContext.startActivity(intent)
            }

        })

        // This overrides the visibility set at the top. The write button stays only for logs with
        // isedit 1 outside the gonghaibtn 4 and from 2 modes.
        if (item.isedit==1)
        {
            if (gonghaibtn != 4 && from != 2) {
                holder.setGone(R.id.fl_follow_wirte, true)
            } else {
                holder.setGone(R.id.fl_follow_wirte, false)
            }

        }
        else
        {
            if (gonghaibtn==4)
            {
                holder.setGone(R.id.fl_follow_wirte,false)
            }
            else
            {
                holder.setGone(R.id.fl_follow_wirte,false)
            }

        }

        // Every row shows the log's add time. The status label appears only when a status string
        // is present.
        holder.setText(R.id.tv_follow_time, DateUtils.formatSlashDateTime(item.addtime))
        if (!TextUtils.isEmpty(item.status)) {
            holder.setText(R.id.tv_follow_statue, item.status)
            holder.setGone(R.id.tv_follow_statue, true)
        } else {
            holder.setGone(R.id.tv_follow_statue, false)
        }

        val tv_look_follow_detail = holder.getView<TextView>(R.id.tv_look_follow_detail)
        val tv_nextTime = holder.getView<TextView>(R.id.tv_nextTime)
        // followsNextTime is reused. It first controls the raw next-time line and is then
        // recomputed for the formatted nexttimestr label.
        var followsNextTime = !TextUtils.isEmpty(item.nexttime)
        holder.setGone(R.id.tv_follow_addtime, followsNextTime)
        holder.setText(R.id.tv_follow_addtime, "下次跟进:" + DateUtils.formatSlashDateTime(item.nexttime))
        holder.setGone(R.id.tv_look_follow_detail, item.scheduleId!=0)
        followsNextTime = !TextUtils.isEmpty(item.nexttimestr)
        holder.setGone(R.id.tv_nextTime, followsNextTime)
        if (followsNextTime){
            // A label containing "过期" gets the overdue background; any other non-empty label gets
            // the normal one.
            if (item.nexttimestr.contains("过期")){
                tv_nextTime.setBackgroundResource(R.drawable.due_bg)
            }else{
                tv_nextTime.setBackgroundResource(R.drawable.nexttime_bg)
            }
            holder.setText(R.id.tv_nextTime, item.nexttimestr)
        }
        //查看日程
        if (item.scheduleId!=0)
        {
            // The listener is attached only when a schedule id exists. Otherwise the view is
            // hidden just above, so a listener left on a reused row cannot be tapped.
            tv_look_follow_detail.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    val intent=Intent(mContext,DetailScheduleActivity::class.java)
                    intent.putExtra("itemid",item.scheduleId)
                    mContext.startActivity(intent)
                }
            })
        }

        val mv_log = holder.getView<TextView>(R.id.tv_follow_mixing_content)

        // Without LinkMovementMethod, taps on the link spans set below would not reach their
        // onClick.
        mv_log.movementMethod = LinkMovementMethod.getInstance()
        // On API 24 and up, FROM_HTML_MODE_LEGACY keeps the same parsing as the single-argument
        // fromHtml used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mv_log.text = Html.fromHtml(item.content,Html.FROM_HTML_MODE_LEGACY)  //内容

        } else {
            mv_log.text = Html.fromHtml(item.content)  //内容
        }
        val text = mv_log.text
        // 把链接替换成自定义的点击处理
        if (text is Spannable) {
            val end = text.length
            val urls = text.getSpans(0, end, URLSpan::class.java)
            val style = SpannableStringBuilder(text)
            style.clearSpans()
            for (url in urls) {
                val myURLSpan = MyURLSpan(mContext, url.url)
                style.setSpan(myURLSpan, text.getSpanStart(url), text.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            mv_log.text = style
        }


         val ivYzyFeedback=holder.getView<ImageView>(R.id.ivYzyFeedback)

        // Feedback status 1 shows an edit icon that opens the feedback editor. Status 2 shows a
        // replied icon with an empty listener, so a listener left from a recycled row cannot fire.
        // Any other value hides the block.
        if (from!=2)
        {
            if (item.getYzyEditStatue()==1)//可以编辑
            {
                holder.setGone(R.id.fl_follow_edit,true)
                holder.setGone(R.id.ivYzyFeedback,true)
                ivYzyFeedback.setImageResource(R.drawable.svg_yzy_edit)
                holder.getView<FrameLayout>(R.id.fl_follow_edit).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(p0: View?) {

                        if (null != entity) {
                            val intent = Intent(mContext, EditYzyFeedbackActivity::class.java)
                            intent.putExtra("entity", entity)
                            // The position is read when the tap happens, so it reflects the row's
                            // current place in the list.
                            intent.putExtra("position", holder.adapterPosition)
                            val image = item.images
                            if (image != null) {
                                intent.putExtra("images", image)
                            }
                            intent.putExtra("content", item.review)
                            intent.putExtra("id", item.id)

                            mContext.startActivity(intent)
                        }

                    }

                })

            }
            else if (item.getYzyEditStatue()==2)//已回复
            {
                holder.setGone(R.id.fl_follow_edit,true)
                holder.setGone(R.id.ivYzyFeedback,true)
                ivYzyFeedback.setImageResource(R.drawable.svg_yzy_hascover)
                holder.getView<FrameLayout>(R.id.fl_follow_edit).setOnClickListener { }

            }
            else //没反馈
            {
                holder.setGone(R.id.fl_follow_edit,false)
                holder.setGone(R.id.ivYzyFeedback,false)
            }

        }

    }


    /**
     * Fills the nine-grid from the semicolon-separated images string. "a.jpg;b.jpg;" yields two
     * posts, because dropLastWhile removes the trailing empty piece. An empty string splits to one
     * empty piece, which is also dropped, so the grid renders an empty list.
     */
    private fun initImageView(holder: BaseViewHolder, entity: FollowUpLogEntity) {
        val dn_follow = holder.getView<DetailNineLayout>(R.id.dn_follow_nineimage)
        holder.setGone(R.id.dn_follow_nineimage, true)
        val postList = ArrayList<Post>()

        val image = entity.images
        val list = image.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (p in list) {
            postList.add(Post(p))
        }
        dn_follow.render(postList)

        dn_follow.setOnImageViewClickListence(object : DetailNineLayout.OnImageViewClickListence {

            override fun imageClick(imageView: ImageView, i: Int) {
                // The cast requires the adapter's context to be an Activity. The preview opens at
                // the tapped index i, using data built from the grid and postList.
                GPreviewBuilder.from(mContext as Activity)
                        .setData(dn_follow.computeBoundsBackward(postList))
                        .setCurrentIndex(i)
                        .setSingleFling(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start()

            }
        })
    }

    private fun initRecord(holder: BaseViewHolder, entity: FollowUpLogEntity) {
        val mSeekBar = holder.getView<AppCompatSeekBar>(R.id.seekBar)
        val mPlay = holder.getView<ImageView>(R.id.iv_play_record)
        val tv_time = holder.getView<TextView>(R.id.tv_record_time)
        // Each row view keeps one player across binds, kept in recordList so closeAllPlay can
        // reach it. A rebind first stops and releases what it played, before the time is set.
        val playView = holder.getView<View>(R.id.ll_play)
        // An existing player is stopped before rebinding. A new one is created only the first time
        // this row view is bound.
        val recordPlayer = (playView.getTag(R.id.ll_play) as? RecordPlayer)?.apply { stopPlaying() }
                ?: RecordPlayer().also {
                    playView.setTag(R.id.ll_play, it)
                    recordList.add(it)
                }
        // An empty recordsTimes shows "00:00" until the player writes its own time.
        if (TextUtils.isEmpty(entity.recordsTimes)) {
            tv_time.text = "00:00"
        } else {
            tv_time.text = entity.recordsTimes
        }
        recordPlayer.initWidget(mSeekBar, mPlay, tv_time, null)
        recordPlayer.setPlayUrl(entity.records)
        // The player writes the time into tv_time itself (initWidget above).
        recordPlayer.setOnPlayingListence(object : RecordPlayer.OnPlayingListence {
            override fun onPrepared() {}

            override fun onError(msg: String?) {}

            override fun onCompletion() {}
        })
        holder.getView<View>(R.id.ll_play).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // 播放前暂停其他正在播放的录音
                for (player in recordList) {
                    if (player.isPlaying() && player!=recordPlayer)
                    {
                        player.pausePlaying()
                    }
                }
                recordPlayer.onPlay()
            }
        })
    }

    /**
     * Must be called before edit taps can forward the client to the edit screens.
     */
    fun setEntity(entity: ClientEntity) {
        this.entity = entity
    }

    /**
     * Header binding runs for all types. TYPE_LOG needs nothing more, while mixed rows bind both
     * the audio and the image grid.
     */
    override fun convert(helper: BaseViewHolder, item: FollowUpLogEntity) {
        initHeadText(helper, item)
        when (helper.itemViewType) {
            TYPE_LOG -> {
            }
            TYPE_MIXING -> {
                initRecord(helper, item)
                initImageView(helper, item)
            }
            TYPE_RECORD -> initRecord(helper, item)
            TYPE_IMAGE -> initImageView(helper, item)
        }

        // A blank value or "0" hides the badge. Values of 99 and above show "99+", so "120" shows
        // "99+" and "5" shows "5". The value is parsed with Integer.valueOf, so it must be numeric
        // text.
        if (isValid(item.follow_comment_num)) {
            if ("0"!=item.follow_comment_num)
            {
                val disCusssNum = Integer.valueOf(item.follow_comment_num)
                helper.setText(R.id.tvDisNumber, if (disCusssNum >= 99) "99+" else disCusssNum.toString())
                helper.setVisible(R.id.tvDisNumber, true)
            }
            else
            {
                helper.setVisible(R.id.tvDisNumber, false)
            }

        } else {
            helper.setVisible(R.id.tvDisNumber, false)
        }

        // The discussion tap opens the comments of this log.
        helper.getView<LinearLayout>(R.id.viewDiscuss).setOnClickListener(ItemClickListener(item))

    }

    /**
     * Each link's href is read as a JSON object with an "id" and a "type". If the href is not
     * JSON, the JSONException is caught and printed, and the tap does nothing.
     */
    private inner class MyURLSpan internal constructor(private var context: Context, private var url: String) : ClickableSpan() {

        override fun onClick(widget: View) {
            try {
                val json = JSONObject(url)
                val item_id = json.optInt("id")
                val item_type = json.optString("type")
                // When gonghaibtn is 4, the tap ends here after parsing and opens nothing.
                if (gonghaibtn==4)
                {
                    return
                }

                val intent = Intent()
                // "用户详情" opens the user screen directly with the id. "审批详情" first fetches the
                // approval details. Any other type is ignored.
                when (item_type) {
                    "用户详情" -> {
                        intent.setClass(context, MailUserInfoActivity::class.java)
                        intent.putExtra("id", item_id)
                        context.startActivity(intent)
                    }
                    "审批详情" -> {
                        // The progress dialog covers the request and is dismissed on both success
                        // and error.
                        if (null != dialog && !dialog.isShowing) {
                            dialog.show()
                        }
                        RequestExecutor().execute(ApiRequests2.getPendingDetails(item_id), object : RequestCallback<String> {
                            override fun onLoading(msg: String) {

                            }

                            override fun onSuccess(value: String) {

                                dialog.dismiss()

                                // If parsing returns null, nothing opens. Otherwise issuccess 0
                                // opens NoApprovalDetailActivity with type 1, and any other value
                                // opens HaveApprovalDetailActivity. Both get the parsed entity
                                // through the intent built before the request.
                                val entity = JsonUtil.fromJson(value, ApprovalDetailEntity::class.java)
                                if (null != entity) {
                                    if (entity!!.issuccess == 0) {
                                        intent.setClass(context, NoApprovalDetailActivity::class.java)
                                        intent.putExtra("type", 1)
                                    } else {
                                        intent.setClass(context, HaveApprovalDetailActivity::class.java)
                                    }
                                    intent.putExtra("entity", entity)
                                    mContext.startActivity(intent)
                                }
                            }

                            override fun onError(code: String?) {
                                dialog.dismiss()
                            }

                            override fun onComplete() {}
                        })
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        /**
         * Links take the paint's link color without the default underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
            ds.isUnderlineText = false//去掉默认的下划线
        }
    }

    /**
     * These values must match the type each FollowUpLogEntity reports, or its row gets no
     * registered layout.
     */
    companion object {

        private const val TYPE_LOG = 0 //跟进日志
        private const val TYPE_MIXING = 1 //混 合
        private const val TYPE_RECORD = 2 //录音
        private const val TYPE_IMAGE = 3 //图片
    }

    /**
     * Returns the adapter's own list, so later binds that add players show up in it.
     */
    fun getRecordList(): List<RecordPlayer>
    {
        return recordList
    }

    /**
     * Stops each player that is playing. The players stay in recordList and in their row tags, so
     * a later bind of the same row reuses them.
     */
    fun closeAllPlay()
    {
        for (record in recordList)
        {
            if (record.isPlaying())
            {
                record.stopPlaying()
            }
        }
    }
}
