/*
 * Shows an already-decided approval record and keeps it current. The launching intent supplies an
 * id and, optionally, a serialized entity: if the entity is present it is rendered at once,
 * otherwise it is fetched first. A Timer then re-fetches every minute, and each successful
 * response replaces `detail` and re-runs initUI. initUI refills the shared approvalList for the
 * adapter and switches the location, recording, image and seal views on or off. initRecycler must
 * run before initUI because it binds the adapter, and onDestroy stops playback and cancels the
 * timer.
 */
package com.ralvotra.yzy.workbench.approval.haveApprovalDetail

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.activity.QuickMultipleStatusActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.ninegridlayout.DetailNineLayout
import com.ralvotra.yzy.app.view.widget.ninegridlayout.Post
import com.ralvotra.yzy.app.view.widget.previewlibrary.GPreviewBuilder
import com.ralvotra.yzy.app.view.widget.record.RecordPlayer
import com.ralvotra.yzy.customer.utils.startClientInfo
import com.ralvotra.yzy.workbench.model.entity.ApprovalDetailEntity
import com.ralvotra.yzy.workbench.model.entity.ApprovalListEntity
import com.ralvotra.yzy.workbench.view.adapter.ApprovalDetailAdapter
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.mvp.callback.RequestCallback
import kotlinx.android.synthetic.main.have_approval_detail_layout.*
import java.util.Timer
import java.util.TimerTask

class HaveApprovalDetailActivity : QuickMultipleStatusActivity() {

    /**
     * Stays 0 if the intent has no "id" extra, and is overwritten by the entity's id when an
     * entity is passed in.
     */
    private var approvalId: Int = 0




    /**
     * Assigned in initRecycler, which initEvent calls before any request or initUI, and also read
     * by onDestroy.
     */
    private lateinit var mAdapter: ApprovalDetailAdapter

    /**
     * 展示
     */
    private val approvalList = ArrayList<ApprovalListEntity>()


    /**
     * 跟进详情
     */
    private var detail: ApprovalDetailEntity? = null


    /**
     * Created on the first recording shown and then reused by later refreshes.
     */
    private var recordPlayer: RecordPlayer? = null

    private fun requestDetail() {

        observeData(ApiRequests2.getPendingDetails(approvalId), object : RequestCallback<String> {

            override fun onComplete() {

            }

            // If parsing yields null, the previous detail is replaced by null and the views keep
            // their last content, so the follow-up tap then does nothing.
            override fun onSuccess(response: String) {
                //回调成功，隐藏dialog等待框
                showContent()
                detail = JsonUtil.fromJson(response, ApprovalDetailEntity::class.java)
                if (detail != null) {
                    initUI()
                }
            }

            // Every failure is handled the same way, including one from a timed refresh: the page
            // switches to its error status and the message is toasted.
            override fun onError(message: String?) {

                showStatusByError(message)
                showShortToast(message)

            }
        })


    }

    /**
     * Shows the loading status first so the page is not left in its error state while the request
     * runs.
     */
    override fun reload() {
        showLoadingStatus()
        requestDetail()
    }


    override fun initEvent() {
        initRecycler()
        approvalId = intent.getIntExtra("id", 0)
        detail = intent.getSerializableExtra("entity") as? ApprovalDetailEntity

        if (detail == null) {
            //如果数据为空，需要请求一次接口
            showLoadingStatus()
            requestDetail()
        } else {
            // The entity's id takes precedence, so the timed refreshes request the same record
            // that was passed in.
            approvalId = detail?.id ?: 0

            //直接加载数据
            initUI()
        }

        // The timer thread cannot touch views, so each tick posts the request to the UI thread.
        // The first tick comes one interval after start and then every interval, whether or not
        // the detail came from the intent.
        timer = Timer()
        //每隔REFRESH_INTERVAL_MS刷新一次
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    requestDetail()
                }
            }
        }, REFRESH_INTERVAL_MS, REFRESH_INTERVAL_MS)
    }

    private fun initRecycler() {
        rlv_have_approval_list.layoutManager = LinearLayoutManager(context)
        mAdapter = ApprovalDetailAdapter(approvalList)
        mAdapter.bindToRecyclerView(rlv_have_approval_list)
        rlv_have_approval_list.isNestedScrollingEnabled = false


    }


    /**
     * Safe to call repeatedly: the list is cleared before refilling, and each view's visibility is
     * set again on every call.
     */
    private fun initUI() {
        if (null == detail) {
            return
        }
        detail?.run {

            approvalList.clear()
            this.list.run {
                approvalList.addAll(this)
                //刷新adapter中的子子项
                mAdapter.notifyDataSetChanged()
            }


            var custom = this.client

            if (custom != null && custom.isNotEmpty()) {
                // A 25-character name becomes its first 20 characters plus "..", the row turns
                // vertical and the tags get 10dp of top padding. A name of exactly 20 characters
                // is also cut and gets ".." added.
                if (custom.length >= 20) {
                    llHaveTag.orientation = LinearLayout.VERTICAL
                    custom = custom.substring(0, 20) + ".."
                    llTag.setPadding(0, DensityUtils.dpToPx(10), 0, 0)
                } else {
                    llHaveTag.orientation = LinearLayout.HORIZONTAL
                    llTag.setPadding(0, 0, 0, 0)
                }
            }
            tv_approval_custom_name.text = custom
            // The suffix makes the text non-empty, so this view is never hidden.
            setTextOrGone(crv_approval_leave, this.follow_lastlevel + "级")
            setTextOrGone(crv_approval_channel, this.source)



            if (TextUtils.isEmpty(this.site)) {
                //位置信息
                ll_approval_location.visibility = View.GONE
            } else {
                ll_approval_location.visibility = View.VISIBLE
            }
            tv_have_approval_address.text = if (TextUtils.isEmpty(this.site)) "未获取到相关位置信息" else this.site
            tv_have_approval_value.text = this.content

            // An existing player is given the new URL instead of being rebuilt.
            if (TextUtils.isEmpty(this.records)) {
                record_view.visibility = View.GONE
            } else {
                record_view.visibility = View.VISIBLE
                initRecord(this.records)
            }
            if (TextUtils.isEmpty(this.images)) {
                dn_image.visibility = View.GONE
            } else {
                dn_image.visibility = View.VISIBLE
                initImage(this.images ?: "")
            }


            // Any value other than 1, 2 or 3 leaves whatever image the seal already showed.
            if (this.issuccess == 1) {
                iv_have_approval_seal.setImageResource(R.drawable.approval_agree)
            } else if (this.issuccess == 2) {
                iv_have_approval_seal.setImageResource(R.drawable.approval_refuse)
            } else if (this.issuccess == 3) {
                iv_have_approval_seal.setImageResource(R.drawable.approval_revoke)
            }


            var duration = if (TextUtils.isEmpty(this.recordsTimes)) "00:00" else this.recordsTimes
            iv_record_duration.text = duration

        }


    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("已审批详情")
        return false
    }

    /**
     * 有内容时显示文本，否则隐藏
     */
    private fun setTextOrGone(view: TextView, text: String?) {
        if (TextUtils.isEmpty(text)) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.text = text
        }

    }

    /**
     * 处理图片
     */
    private fun initImage(images: String) {
        val posts = ArrayList<Post>()
        if (!TextUtils.isEmpty(images)) {
            // "a.jpg;b.jpg;" gives two posts because trailing empty pieces are dropped. An empty
            // piece between two separators is kept and becomes a post.
            images.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().run {
                forEach {
                    posts.add(Post(it))
                }
            }

            // Called again on each refresh, which re-renders the grid and replaces the click
            // listener.
            dn_image.render(posts)
            dn_image.setOnImageViewClickListence(object : DetailNineLayout.OnImageViewClickListence {
                override fun imageClick(imageView: ImageView, index: Int) {
                    // Opens the preview at the tapped index, with bounds computed from the same
                    // post list that was rendered.
                    GPreviewBuilder.from(this@HaveApprovalDetailActivity)
                        .setData(dn_image.computeBoundsBackward(posts))
                        .setCurrentIndex(index)
                        .setSingleFling(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start()
                }
            })


        }
    }

    /**
     * 初始化录音
     */
    private fun initRecord(records: String?) {
        // A refresh keeps the existing player, so a recording being listened to plays on and
        // onDestroy still stops it.
        recordPlayer?.let { it.setPlayUrl(records); return }
        // Reached only on the first recording, so the widgets and the click handler are wired
        // once.
        recordPlayer = RecordPlayer()
        recordPlayer?.initWidget(record_follow, iv_record_play, iv_record_duration, null)
        recordPlayer?.setPlayUrl(records)
        fl_record_play.setOnClickListener { recordPlayer?.onPlay() }
    }

    /**
     * Also stops every player held by the adapter, so no item keeps playing after the page closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        recordPlayer?.stopPlaying()
        timer.cancel()
        mAdapter.getRecordPlayers().run {
            forEach {
                it.stopPlaying()
            }
        }
    }


    companion object {

        /**
         * One minute between timed refreshes.
         */
        private const val REFRESH_INTERVAL_MS: Long = 60000

    }


    /**
     * Only the follow-up row is handled. If no detail is loaded, the tap does nothing.
     */
    fun onHaveApprovalClick(view: View) {
        when (view.id) {
            R.id.ll_have_approval_gotoFollow -> {//跳转到客户详情
                detail?.run {
                    this@HaveApprovalDetailActivity.startClientInfo(client_id, 1, 0)
                }
            }

        }
    }

    /**
     * Assigned in initEvent and cancelled in onDestroy, which therefore relies on initEvent having
     * run.
     */
    private lateinit var timer: Timer

    override fun getContentView(): Int {
        return R.layout.have_approval_detail_layout
    }
}
