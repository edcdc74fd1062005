/*
 * Binds the rows of an approval detail timeline, choosing one of five row layouts by view type.
 * convert fills the parts every row shares (the connecting dash line, avatar, time and nickname).
 * It then fills the content text, status badge, image grid and audio player, depending on the
 * type. Audio rows get their player from bindRecordItem, which keeps one RecordPlayer per row view
 * and registers it in recordPlayers, so a tap can pause every other playing player. Tapping an
 * image in the grid opens a full-screen preview at that image.
 */
package com.ralvotra.yzy.workbench.view.adapter

import android.app.Activity
import android.graphics.Color
import android.support.v7.widget.AppCompatSeekBar
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.ClipboardUtil
import com.ralvotra.yzy.app.utils.ImageLoadUtils
import com.ralvotra.yzy.app.view.widget.ninegridlayout.DetailNineLayout
import com.ralvotra.yzy.app.view.widget.ninegridlayout.Post
import com.ralvotra.yzy.app.view.widget.previewlibrary.GPreviewBuilder
import com.ralvotra.yzy.app.view.widget.record.RecordPlayer
import com.ralvotra.yzy.workbench.model.entity.ApprovalListEntity
import com.selrelor.lib.date2.DateUtils
import com.selrelor.lib.date2.DensityUtils

class ApprovalDetailAdapter(data: List<ApprovalListEntity>) : BaseMultiItemQuickAdapter<ApprovalListEntity, BaseViewHolder>(data) {

    /**
     * Each record row view adds its player here once and the list is never trimmed, so it holds every
     * player created since the adapter was built. getRecordPlayers exposes it to callers.
     */
    private val recordPlayers = ArrayList<RecordPlayer>()

    /**
     * Returns the backing list itself, typed read-only, so callers see players added by later
     * binds without calling again.
     */
    fun getRecordPlayers(): List<RecordPlayer> {
        return recordPlayers
    }

    /**
     * View type keys. init registers each one with its row layout, so a view type outside these
     * five has no layout here.
     */
    companion object {
        private const val ITEM_TEXT = 0 //为文字
        private const val ITEM_ONLY_TEXT = 1 //为文字，纯文字消息
        private const val ITEM_IMAGE = 2 //为图片类，有图片的文字消息
        private const val ITEM_RECORD = 3//为录音类，有录音的文字消息、
        private const val ITEM_IMAGE_RECORD = 4 //即有图片，也有录音
    }

    init {
        addItemType(ITEM_TEXT, R.layout.approval_detail_text_item);
        addItemType(ITEM_ONLY_TEXT, R.layout.approval_detail_onlytext_item);
        addItemType(ITEM_IMAGE, R.layout.approval_detail_img_item);
        addItemType(ITEM_RECORD, R.layout.approval_detail_record_item);
        addItemType(ITEM_IMAGE_RECORD, R.layout.approval_detail_img_record_item);
    }

    /**
     * Reuses or creates the row's player and shows the stored duration, or 00:00 when none is
     * stored. It wires the player to the seek bar, play button and duration text, and sets its
     * source to entity.records. Both audio row types call it before their status and content are
     * set.
     */
    private fun bindRecordItem(holder: BaseViewHolder, entity: ApprovalListEntity) {
        val seekProgress = holder.getView<AppCompatSeekBar>(R.id.record_seek)
        val ivPlay = holder.getView<ImageView>(R.id.iv_record_play) //播放按钮
        val tvDuration = holder.getView<TextView>(R.id.tv_record_total_time) //录音播放总时间
        // Each row view keeps one player across binds. Registering it in the shared list lets the click handler
        // reach the players of other rows. A rebind first stops and releases what it played, before the time is set.
        val recordBg = holder.getView<View>(R.id.ll_record_bg)
        // The safe cast yields null when the tag is unset, which happens on the first bind of this
        // row view. The elvis branch then creates, tags and registers a new player, once per view.
        val recordPlayer = (recordBg.getTag(R.id.ll_record_bg) as? RecordPlayer)?.apply { stopPlaying() }
                ?: RecordPlayer().also {
                    recordBg.setTag(R.id.ll_record_bg, it)
                    recordPlayers.add(it)
                }
        tvDuration.text = if (TextUtils.isEmpty(entity.recordsTimes)) "00:00" else entity.recordsTimes
        recordPlayer.initWidget(seekProgress, ivPlay, tvDuration, null)
        recordPlayer.setPlayUrl(entity.records)
        // A tap pauses every other registered player that is playing, then hands the tap to this
        // row's player through onPlay.
        holder.getView<View>(R.id.ll_record_bg).setOnClickListener {
            //避免同时播放多个录音
            for (player in recordPlayers) {
                if (player.isPlaying() && player != recordPlayer) {
                    player.pausePlaying()
                }
            }
            recordPlayer.onPlay()
        }
    }

    /**
     * Negative view types get no binding at all. The dash line is sized from the row's position.
     * With one row it is hidden. Otherwise the first row shows a 2x13 dp stub at the bottom, the
     * last row a stub at the top, and middle rows a full-height centered line, so the segments
     * join into one vertical line.
     */
    override fun convert(helper: BaseViewHolder, item: ApprovalListEntity) {
        val itemViewType = helper.itemViewType
        if (itemViewType < 0) {
            return
        }

        //处理虚线
        val dashLine = helper.getView<View>(R.id.dash_line)
        if (itemCount == 1) {
            dashLine.visibility = View.GONE
            // dash_bottom is set only for the non-ITEM_TEXT layouts, and it is hidden when the
            // list holds a single row.
            if (itemViewType != ITEM_TEXT){
                helper.setGone(R.id.dash_bottom,false)
            }
        } else {
            // With several rows the bottom dash is shown here, and it is hidden again below only
            // for the last row.
            if (itemViewType != ITEM_TEXT){
                helper.setGone(R.id.dash_bottom,true)
            }

            dashLine.visibility = View.VISIBLE
            val params = dashLine.layoutParams as FrameLayout.LayoutParams
            if (helper.adapterPosition == 0) {
                params.width = DensityUtils.dp2px(2)
                params.height = DensityUtils.dp2px(13)
                params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            } else {
                if (helper.adapterPosition == itemCount - 1) {
                    params.width = DensityUtils.dp2px(2)
                    params.height = DensityUtils.dp2px(13)
                    params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                    if (itemViewType != ITEM_TEXT){
                        helper.setGone(R.id.dash_bottom,false)
                    }
                } else {
                    params.width = DensityUtils.dp2px(2)
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT
                    params.gravity = Gravity.CENTER
                }
                dashLine.layoutParams = params
            }
        }

        val ivHead = helper.getView<ImageView>(R.id.iv_approval_detail_head)
        ImageLoadUtils.loadAvatar(mContext, item.avatar, ivHead)
        val tvTime = helper.getView<TextView>(R.id.tv_approval_time)
        // Pending statuses show updatetime raw in orange. Any other status shows it in grey,
        // formatted by formatSlashDateTime. If updatetime is empty or contains 已等待, the raw text
        // is shown in orange instead.
        if (item.status == "待审批" || item.status == "待我审批") {
            tvTime.setTextColor(Color.parseColor("#FF8E33"))
            tvTime.text = item.updatetime
        } else {
            tvTime.setTextColor(Color.parseColor("#999999"))
            if (!TextUtils.isEmpty(item.updatetime) && !item.updatetime!!.contains("已等待")) {
                tvTime.text = DateUtils.formatSlashDateTime(item.updatetime)
            } else {
                tvTime.setTextColor(Color.parseColor("#FF8E33"))
                tvTime.text = item.updatetime
            }
        }

        // Every type gets the plain nickname here. ITEM_TEXT rows then overwrite it with the
        // nickname followed by item.start.
        helper.setText(R.id.tv_detail_user_nickname, item.user_nickname)
        when (itemViewType) {
            ITEM_TEXT ->
                helper.setText(R.id.tv_detail_user_nickname, item.user_nickname + item.start)
            ITEM_ONLY_TEXT -> {
                // Empty content hides the whole content block, not just the text view.
                if (TextUtils.isEmpty(item.content)) {
                    helper.setGone(R.id.ll_content_layout, false)
                } else {
                    helper.setGone(R.id.ll_content_layout, true)
                    helper.setText(R.id.tv_approval_content, item.content)
                }
                val statue = helper.getView<TextView>(R.id.tv_approval_statue)
                changeStatue(statue, item.status)
            }
            ITEM_IMAGE -> {
                val detailNineLayout = helper.getView<DetailNineLayout>(R.id.dn_approval_img)
                initImage(detailNineLayout, item.images)
                val statue = helper.getView<TextView>(R.id.tv_approval_statue)
                changeStatue(statue, item.status)
                val tvContent = helper.getView<TextView>(R.id.tv_approval_content)
                // The image and audio types pass content through ClipboardUtil.setTextView, while
                // ITEM_ONLY_TEXT uses a plain setText.
                ClipboardUtil.setTextView(tvContent, item.content)
            }
            ITEM_RECORD -> {
                bindRecordItem(helper, item)
                val statue = helper.getView<TextView>(R.id.tv_approval_statue)
                changeStatue(statue, item.status)
                val tvContent = helper.getView<TextView>(R.id.tv_approval_content)
                ClipboardUtil.setTextView(tvContent, item.content)
            }
            ITEM_IMAGE_RECORD -> {
                bindRecordItem(helper, item)
                val detailNineLayout = helper.getView<DetailNineLayout>(R.id.dn_approval_img)
                initImage(detailNineLayout, item.images)
                val statue = helper.getView<TextView>(R.id.tv_approval_statue)
                changeStatue(statue, item.status)
                val tvContent = helper.getView<TextView>(R.id.tv_approval_content)
                ClipboardUtil.setTextView(tvContent, item.content)
            }
        }
    }

    /**
     * Sets the badge color and stroke background for four known status strings. Any other value,
     * including null, still sets the text but keeps the color and background the recycled view
     * last had.
     */
    private fun changeStatue(statue: TextView, statueStr: String?) {
        when {
            "待审批" == statueStr -> {
                statue.setTextColor(Color.parseColor("#FF8E33"))
                statue.setBackgroundResource(R.drawable.orgin_stroke)
            }
            "已同意" == statueStr -> {
                statue.setTextColor(Color.parseColor("#30CEA8"))
                statue.setBackgroundResource(R.drawable.green_stroke)
            }
            "已拒绝" == statueStr -> {
                statue.setTextColor(Color.parseColor("#FF5D5D"))
                statue.setBackgroundResource(R.drawable.red_yzy_stroke)
            }
            "已撤销" == statueStr -> {
                statue.setTextColor(Color.parseColor("#AEAEAE"))
                statue.setBackgroundResource(R.drawable.gray_shape_stoke)
            }
        }
        statue.text = statueStr
    }

    /**
     * Splits the semicolon-separated paths into Post items and renders them in the grid. Trailing
     * empty pieces are dropped, so a;b; gives two posts, a and b. A null or empty path renders
     * nothing and attaches no listener.
     */
    private fun initImage(detailNineLayout: DetailNineLayout, imagepath: String?) {
        val postArrayList = ArrayList<Post>()
        if (!TextUtils.isEmpty(imagepath)) {
            val splitStr: List<String> = imagepath!!.split(";".toRegex()).dropLastWhile { "" == it }
            for (s in splitStr) {
                postArrayList.add(Post(s))
            }
            detailNineLayout.render(postArrayList)
            // The preview opens at the tapped index, with bounds computed from the same post list.
            // The cast requires the adapter's context to be an Activity.
            detailNineLayout.setOnImageViewClickListence(DetailNineLayout.OnImageViewClickListence { view, position ->
                GPreviewBuilder.from(mContext as Activity)
                        .setImageBounds(detailNineLayout.computeBoundsBackward(postArrayList))
                        .setCurrentIndex(position)
                        .setSingleFling(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start()
            })
        }
    }


}
