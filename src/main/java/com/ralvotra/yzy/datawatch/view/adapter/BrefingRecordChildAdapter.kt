/*
 * Renders a list of briefing records, with HTML text whose links open in-app screens, follow-up
 * details, an image grid and an optional voice recording per row. onBindViewHolder fills each row
 * from data by position and turns HTML into text through getCharSequence, which swaps every
 * URLSpan for a LinkSpan. A LinkSpan reads the href as JSON with id and type and routes the tap
 * through JmJavaScriptFunction. Each bound row with a recording gets a new RecordPlayer, stored as
 * the row view's tag and in both ownPlayers and the shared companion list players. Rebinding a row
 * stops that tagged player, and detaching from the RecyclerView stops every player this adapter
 * made.
 */
package com.ralvotra.yzy.datawatch.view.adapter

import android.app.Activity
import android.os.Build
import android.support.v7.widget.AppCompatSeekBar
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.widget.ninegridlayout.DetailNineLayout
import com.ralvotra.yzy.app.view.widget.ninegridlayout.Post
import com.ralvotra.yzy.app.view.widget.previewlibrary.GPreviewBuilder
import com.ralvotra.yzy.app.view.widget.record.RecordPlayer
import com.ralvotra.yzy.datawatch.model.entity.BrefingRecordItem
import com.ralvotra.yzy.datawatch.utils.JmJavaScriptFunction
import com.selrelor.lib.util.resource.ResourceUtils
import com.selrelor.lib.date.getHourMinuteText
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.date2.DateUtils as DateUtils2
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.view.ext.showIfNotEmpty

import kotlinx.android.synthetic.main.brefing_record_child_item.view.*

import org.json.JSONException
import org.json.JSONObject

import java.util.ArrayList
import java.util.Date

/**
 * 简报记录子项
 */
class BrefingRecordChildAdapter: RecyclerView.Adapter<BrefingRecordChildAdapter.BrefingChildHolder>(){
    /**
     * Rows are read from this list by position at bind time, and getItemCount returns its size.
     */
    var data: MutableList<BrefingRecordItem> = mutableListOf()
    /**
     * Holds the players made by this adapter instance, a subset of the companion list, so
     * detaching removes only these from the shared list.
     */
    private val ownPlayers = mutableListOf<RecordPlayer>()
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Stops each player made here and removes it from the shared list, so later play clicks from
     * other instances no longer loop over it.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        for (player in ownPlayers) {
            player.stopPlaying()
        }
        players.removeAll(ownPlayers)
        ownPlayers.clear()
    }

    override fun onBindViewHolder(holder: BrefingChildHolder, position: Int) {
        val record = data.get(position)
        // The movement method set on the next line lets the LinkSpans made by getCharSequence
        // receive taps.
        holder.itemView.tvContent.text=getCharSequence(record.content)
        holder.itemView.tvContent.movementMethod = LinkMovementMethod.getInstance()
        holder.itemView.tvChildTime.text= getHourMinuteText(record.addtime)
        holder.itemView.tvFollowType.showIfNotEmpty(record.follow_type)
        holder.itemView.tvFollowMsg.showIfNotEmpty(record.paramContent)
        holder.itemView.tvFollowType.text="["+record.follow_type+"]："
        // The address text is written only when showIfNotEmpty returns true.
        if (holder.itemView.llAddress.showIfNotEmpty(record.address)){
            holder.itemView.tvAddrase.text=record.address
        }
        holder.itemView.tvFollowMsg.text=record.paramContent
        //图片
        if (record.images!=null&&record.images.size>0){
            // Every image URL is wrapped as a Post, and the click listener gets the same list, so
            // a tapped grid index matches the preview index.
            holder.itemView.dnlImageView.visibility= View.VISIBLE
            val posts = ArrayList<Post>()
            for (imageUrl in record.images) {
                posts.add(Post(imageUrl))
            }
            holder.itemView.dnlImageView.render(posts)
            holder.itemView.dnlImageView.setOnImageViewClickListence(NineImageClickListener(holder, posts))
        }else{
            // Hidden when images is null or empty, so a recycled row does not show images from its
            // last record.
            holder.itemView.dnlImageView.visibility= View.GONE
        }
        if (holder.itemView.tvZhibiaoMsg.showIfNotEmpty(record.title)){
            // For addUserIndicator records an anchor is appended whose href is JSON. For example,
            // userid 7 gives {"id":7,"type":"查看指标详情"}, which LinkSpan routes to
            // startWorkIndexDetail(7).
            if ("addUserIndicator" == record.recordtype) {
                val paramContent = record.title + " <a href='{\"id\":" + record.userid + ",\"type\":\"查看指标详情\"}'> 查看指标详情</a>"
                holder.itemView.tvZhibiaoMsg.text=getCharSequence(paramContent)
                holder.itemView.tvZhibiaoMsg.movementMethod=LinkMovementMethod.getInstance()
            } else {
                holder.itemView.tvZhibiaoMsg.text=record.title
            }
        }
        //语音
        // The row's previous player is stopped, which releases its media, and dropped.
        (holder.itemView.getTag(R.id.detail_record_seek_bar) as? RecordPlayer)?.let {
            it.stopPlaying()
            players.remove(it)
            ownPlayers.remove(it)
        }
        // The tag is cleared before the check below, so if this record has no recording, the next
        // bind finds no player to stop.
        holder.itemView.setTag(R.id.detail_record_seek_bar, null)
        if (holder.itemView.viewRecords.showIfNotEmpty(record.records)) {
                val detailRecordSeekBar = holder.itemView.findViewById<AppCompatSeekBar>(R.id.detail_record_seek_bar)
                val detailRecordStatus = holder.itemView.findViewById<ImageView>(R.id.detail_record_status)
                val detailRecordDuration = holder.itemView.findViewById<TextView>(R.id.detail_record_duration)
                // TextUtils.isEmpty is true for both null and "", and both show "00:00".
                if (TextUtils.isEmpty(record.recordsTime)) {
                    detailRecordDuration.text = "00:00"
                } else {
                    detailRecordDuration.text = record.recordsTime
                }

                // A fresh player is made on every bind with a recording. It goes into both lists
                // and the tag before wiring, so both the rebind step above and
                // onDetachedFromRecyclerView can reach it.
                val recordPlayer = RecordPlayer()
                players.add(recordPlayer)
                ownPlayers.add(recordPlayer)
                holder.itemView.setTag(R.id.detail_record_seek_bar, recordPlayer)
                recordPlayer.initWidget(detailRecordSeekBar, detailRecordStatus, detailRecordDuration,null)
                recordPlayer.setPlayUrl(record.records)
                recordPlayer.setOnPlayingListence(PlayerCallback(detailRecordDuration))
                holder.itemView.fl_record_play.setOnClickListener(PlayClickListener(recordPlayer))
            }

        if (holder.itemView.rlNextfollow.showIfNotEmpty(record.nexttime)){
            // The href carries scheduleid with type 查看跟进详情, which LinkSpan routes to
            // starScheduleDetail.
            val nextfollowstr="下次跟进："+record.nexttime+" <a href='{\"id\":"+record.scheduleid+",\"type\":\"查看跟进详情\"}'> 查看跟进详情</a>"
            holder.itemView.tvNextFollowInfo.text=getCharSequence(nextfollowstr)
            holder.itemView.tvNextFollowInfo.movementMethod=LinkMovementMethod.getInstance()
            // The gap is taken from nexttime to the current time, formatted by formatDateTime. A
            // positive result picks nexttime_bg, while zero or negative picks due_bg, and both
            // branches set the same text.
            val daysBetween = DateUtils2.daysBetween(record.nexttime, DateUtils2.formatDateTime(Date()))
            holder.itemView.tvNextTime.showIfNotEmpty(record.nexttimestr)
            if (daysBetween > 0){
                holder.itemView.tvNextTime.text=record.nexttimestr
                holder.itemView.tvNextTime.setBackgroundResource(R.drawable.nexttime_bg)
            }else{
                holder.itemView.tvNextTime.text=record.nexttimestr
                holder.itemView.tvNextTime.setBackgroundResource(R.drawable.due_bg)
            }
        }

        // The last row gets a white background and 20dp bottom padding, and other rows get the
        // line drawable and no bottom padding. Both branches set padding because holders are
        // recycled between positions.
        if (position == itemCount - 1) {
            holder.itemView.rlRootView.setBackgroundColor(ResourceUtils.getColor(holder.itemView.context, R.color.white))
            holder.itemView.setPadding(DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(15), DensityUtils.dpToPx(20))
        } else {
            holder.itemView.rlRootView.setBackgroundResource(R.drawable.ic_record_bg_line)
            holder.itemView.setPadding(DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(15), 0)
        }

    }

    /**
     * Only onPrepared acts, resetting the duration label to "00:00". Errors and completion are
     * ignored.
     */
    private  class PlayerCallback(private val detailRecordDuration: TextView) : RecordPlayer.OnPlayingListence{
        override fun onError(msg: String?) {}

        override fun onPrepared() {
            detailRecordDuration.text = "00:00"
        }
        override fun onCompletion() {}

    }

    /**
     * Pauses any other player in the shared list that reports isPlaying, then calls onPlay on this
     * row's player. Across instances that share the list, this keeps a tap from starting playback
     * over another recording.
     */
    private class PlayClickListener(private val recordPlayer: RecordPlayer):View.OnClickListener {
        override fun onClick(v: View) {
            // 暂停其他正在播放的语音
            for (player in players) {
                if (player.isPlaying() && player != recordPlayer) {
                    player.pausePlaying()
                }
            }
            recordPlayer.onPlay()
        }
    }


    /**
     * Inflated with attachToRoot false because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrefingChildHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.brefing_record_child_item, parent, false)
        return BrefingChildHolder(inflate)
    }

    inner class BrefingChildHolder(itemView:View):RecyclerView.ViewHolder(itemView)

    /**
     * Uses FROM_HTML_MODE_COMPACT on API 24 and above and the one-argument fromHtml below that.
     * The result is copied into a SpannableStringBuilder so its spans can be replaced.
     */
    fun getCharSequence(html: String): CharSequence {

        val spanned: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(html)
        }
        val result = SpannableStringBuilder(spanned)
        val urlSpans = result.getSpans(0, spanned.length, URLSpan::class.java)
        for (urlSpan in urlSpans) {
            setLinkClickable(result, urlSpan)
        }
        return result
    }
    /**
     * The LinkSpan keeps the same start, end and flags, so the tappable range matches the anchor
     * text. Removing the URLSpan means only LinkSpan's handler runs on a tap.
     */
    private fun setLinkClickable(clickableHtmlBuilder: SpannableStringBuilder, urlSpan: URLSpan) {
        val start = clickableHtmlBuilder.getSpanStart(urlSpan)
        val end = clickableHtmlBuilder.getSpanEnd(urlSpan)
        val flags = clickableHtmlBuilder.getSpanFlags(urlSpan)
        val clickableSpan = LinkSpan(urlSpan)
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags)
        clickableHtmlBuilder.removeSpan(urlSpan)
    }

    private class LinkSpan(private val urlSpan: URLSpan) : ClickableSpan() {

        override fun onClick(view: View) {
            val function = JmJavaScriptFunction(view.context)
            try {
                // optString and optInt give "" and 0 for missing keys, and a type not listed below
                // does nothing.
                val dataJson = JSONObject(urlSpan.url)
                val type = dataJson.optString("type")
                val id = dataJson.optInt("id")
                when (type) {
                    "用户详情", "客户详情" -> {
                        function.starCustomDetail(id)
                    }
                    "员工详情" -> {
                        function.startUserCenter(id)
                    }
                    "查看跟进详情" -> {
                        function.starScheduleDetail(id)
                    }
                    "查看指标详情" -> {
                        function.startWorkIndexDetail(id)
                    }
                }
            } catch (e: JSONException) {
                // 链接不是JSON时，按文字内容和纯数字链接处理
                if (view is TextView) {
                    // Matches against the whole TextView text, not the anchor. Because 审批详情 is
                    // tested first, text containing both phrases goes to approval. The url is
                    // parsed as an Int only when isValid returns true.
                    val text = view.text.toString()
                    if (text.contains("审批详情")) {
                        if (urlSpan.url.isValid()) {
                            function.starApprovalDetail(urlSpan.url.toInt())
                        }
                    } else if (text.contains("跟进详情")) {
                        if (urlSpan.url.isValid()) {
                            function.starScheduleDetail(urlSpan.url.toInt())
                        }
                    }
                }
            }
        }

        /**
         * Uses the paint's link colour without underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
            ds.isUnderlineText = false
        }
    }

    /**
     * Casts the row's context to Activity. It opens a preview from computeBoundsBackward(posts),
     * starting at the tapped index, with a number indicator.
     */
    class NineImageClickListener(
            private val holder: BrefingChildHolder,
            private val posts: List<Post>) : DetailNineLayout.OnImageViewClickListence {
        override fun imageClick(imageView: ImageView, position: Int) {
            GPreviewBuilder.from(holder.itemView.context as Activity)
                    .setData(holder.itemView.dnlImageView.computeBoundsBackward(posts))
                    .setCurrentIndex(position)
                    .setSingleFling(true)
                    .setType(GPreviewBuilder.IndicatorType.Number)
                    .start()
        }
    }

    companion object {
        /**
         * This list is shared by every instance of this adapter class and lasts beyond any one
         * instance. Entries leave it only through rebinding or detaching.
         */
        var players = mutableListOf<RecordPlayer>()
    }

}
