package com.ralvotra.yzy.workbench.approval.noApprovalDetail

import android.content.Intent
import android.support.v7.widget.AppCompatSeekBar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.application.BaseApp
import com.ralvotra.yzy.app.view.activity.QuickMultipleStatusActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.ninegridlayout.DetailNineLayout
import com.ralvotra.yzy.app.view.widget.ninegridlayout.Post
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.app.view.widget.previewlibrary.GPreviewBuilder
import com.ralvotra.yzy.app.view.widget.record.RecordPlayer
import com.ralvotra.yzy.customer.utils.startClientInfo
import com.ralvotra.yzy.workbench.model.entity.ApprovalDetailEntity
import com.ralvotra.yzy.workbench.model.entity.ApprovalListEntity
import com.ralvotra.yzy.workbench.view.adapter.ApprovalDetailAdapter
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.widget.StateButton
import java.util.Timer
import java.util.TimerTask

class NoApprovalDetailActivity : QuickMultipleStatusActivity() {
    private val data = ArrayList<ApprovalListEntity>()
    private lateinit var adapter: ApprovalDetailAdapter
    private var recordPlayer: RecordPlayer? = null

    private var mainEntity: ApprovalDetailEntity? = null //审批详情－主实体

    private var approvalId: Int = 0

    private lateinit var timer: Timer

    private val refreshInterval: Int = 60000

    private var type: Int = 0

    private fun requestDetail() {
        val params = ApiRequests2.getPendingDetails(approvalId)
        observeData(params, object : RequestCallback<String> {
            override fun onSuccess(t: String) {
                this@NoApprovalDetailActivity.showContent()
                this@NoApprovalDetailActivity.mainEntity = JsonUtil.fromJson(t, ApprovalDetailEntity::class.java)
                if (mainEntity != null) this@NoApprovalDetailActivity.updateDetailViews()
            }

            override fun onError(errorMsg: String?) {
                this@NoApprovalDetailActivity.showStatusByError(errorMsg)
                this@NoApprovalDetailActivity.showShortToast(errorMsg)
            }
        })
    }


    /**
     * 审批详情－刷新页面
     */
    private fun updateDetailViews() {
        mainEntity?.let { entity ->
            data.clear()
            data.addAll(entity.list)
            this@NoApprovalDetailActivity.adapter.notifyDataSetChanged()
            var follow_title = entity.client
            if (!follow_title.isNullOrEmpty()) {
                // 名称过长时截断并改为纵向排列
                if (follow_title.length >= 20) {
                    this@NoApprovalDetailActivity.findViewById<LinearLayout>(R.id.llNoTagContent).orientation = LinearLayout.VERTICAL
                    follow_title = follow_title.substring(0, 20) + ".."
                    this@NoApprovalDetailActivity.findViewById<LinearLayout>(R.id.llNoTag).setPadding(0, DensityUtils.dip2px(10), 0, 0)
                } else {
                    this@NoApprovalDetailActivity.findViewById<LinearLayout>(R.id.llNoTagContent).orientation = LinearLayout.HORIZONTAL
                    this@NoApprovalDetailActivity.findViewById<LinearLayout>(R.id.llNoTag).setPadding(0, 0, 0, 0)
                }
            }
            this@NoApprovalDetailActivity.findViewById<TextView>(R.id.tv_approval_custom_name).text = follow_title  //客户名称
            this@NoApprovalDetailActivity.setTextOrHide(this@NoApprovalDetailActivity.findViewById<TextView>(R.id.crv_customer_leave), entity.follow_lastlevel + "级")  //客户级别
            this@NoApprovalDetailActivity.setTextOrHide(this@NoApprovalDetailActivity.findViewById<TextView>(R.id.crv_customer_channel), entity.source)  //客户渠道
            //供审批详情显示
            if (TextUtils.isEmpty(entity.site)) {
                this@NoApprovalDetailActivity.findViewById<LinearLayout>(R.id.ll_approval_location).visibility = View.GONE
            } else {
                this@NoApprovalDetailActivity.findViewById<LinearLayout>(R.id.ll_approval_location).visibility = View.VISIBLE
            }
            this@NoApprovalDetailActivity.findViewById<TextView>(R.id.tv_dynamic_address).text = if (TextUtils.isEmpty(entity.site)) "未获取到相关位置信息" else entity.site
            this@NoApprovalDetailActivity.findViewById<TextView>(R.id.tv_customer_value).text = entity.content

            //录音信息
            if (TextUtils.isEmpty(entity.records)) {
                this@NoApprovalDetailActivity.findViewById<View>(R.id.record_view).visibility = View.GONE
            } else {
                this@NoApprovalDetailActivity.initRecord(entity.records ?: "")
            }
            //图片信息
            if (TextUtils.isEmpty(entity.images)) {
                this@NoApprovalDetailActivity.findViewById<DetailNineLayout>(R.id.dn_image).visibility = View.GONE
            } else {
                this@NoApprovalDetailActivity.initImage(entity.images ?: "")
            }
            if (type == 1) {
                if (entity.isrecall) {
                    this@NoApprovalDetailActivity.findViewById<StateButton>(R.id.sb_approval_isrecall).visibility = View.VISIBLE
                } else {
                    this@NoApprovalDetailActivity.findViewById<StateButton>(R.id.sb_approval_isrecall).visibility = View.GONE
                }
            }
            this@NoApprovalDetailActivity.findViewById<TextView>(R.id.iv_record_duration).text = if (TextUtils.isEmpty(entity.recordsTimes)) "00:00" else entity.recordsTimes

        }
    }

    private fun initImage(images: String) {
        val posts = ArrayList<Post>()
        if (!TextUtils.isEmpty(images)) {
            val imageUrls = images.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (url in imageUrls) {
                posts.add(Post(url))
            }
            findViewById<DetailNineLayout>(R.id.dn_image).render(posts) //渲染图片
            findViewById<DetailNineLayout>(R.id.dn_image).setOnImageViewClickListence(object : DetailNineLayout.OnImageViewClickListence {
                override fun imageClick(imageViews: ImageView, index: Int) {
                    GPreviewBuilder.from(this@NoApprovalDetailActivity)
                            .setBounds(findViewById<DetailNineLayout>(R.id.dn_image).computeBoundsBackward(posts))
                            .setCurrentIndex(index)
                            .setSingleFling(true)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start()
                }
            })
        }
    }

    /**
     * 录音初始化
     */
    private fun initRecord(records: String) {
        // A refresh keeps the existing player, so a recording being listened to plays on.
        recordPlayer?.let { it.setPlayUrl(records); return }
        recordPlayer = RecordPlayer()
        recordPlayer?.let {
            val record_follow = findViewById<AppCompatSeekBar>(R.id.record_follow)
            val recordIcon = findViewById<ImageView>(R.id.iv_record_play)
            val duration = findViewById<TextView>(R.id.iv_record_duration)
            it.initWidget(record_follow, recordIcon, duration, null)
            it.setPlayUrl(records)
            findViewById<FrameLayout>(R.id.fl_record_play).setOnClickListener { recordPlayer?.onPlay() }
        }
    }

    override fun reloadData() {
        showLoadingStatus()
        requestDetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        recordPlayer?.stopPlaying()
        val playerList = adapter.getRecordPlayers()
        for (player in playerList) {
            player.stopPlaying()
        }
        BaseApp.getInstance().config.unregister(this)
    }

    override fun isTitleBarHidden(titleBar: TitleBar): Boolean {
        titleBar.setTitle("待审批详情")
        return false
    }

    fun onNoApprovalClick(view: View) {
        when (view.id) {
            R.id.ll_no_approval_gotofollow -> mainEntity?.let {
                this@NoApprovalDetailActivity.startClientInfo(it.client_id, 1)
            }
            R.id.sb_noapproval_agreen -> {
                val intent = Intent(context, OpinionActivity::class.java)
                intent.putExtra("isAgreen", true)
                mainEntity?.let {
                    intent.putExtra("id", it.id)
                    intent.putExtra("posttype", it.posttype)
                }
                startActivity(intent)
            }
            R.id.sb_noapproval_refuse -> {
                val intent = Intent(context, OpinionActivity::class.java)
                intent.putExtra("isAgreen", false)
                mainEntity?.let {
                    intent.putExtra("id", it.id)
                    intent.putExtra("posttype", it.posttype)
                }
                startActivity(intent)
            }
            R.id.iv_btn_refresh -> {
                ConfirmPopup(context, "您确定要撤回本条审批记录吗？", {
                    showLoadingDialog()
                    approveWithdraw(approvalId)
                }).showPopupWindow()


            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.no_approval_detail_layout
    }

    override fun initViews() {
        type = getIntent().getIntExtra("type", 0)
        if (type == 2) {
            this@NoApprovalDetailActivity.findViewById<StateButton>(R.id.sb_approval_isrecall).visibility = View.GONE
            this@NoApprovalDetailActivity.findViewById<LinearLayout>(R.id.ll_approval_isrecall).visibility = View.VISIBLE
        }
        approvalId = getIntent().getIntExtra("id", 0)
        //审批－列表条目
        findViewById<RecyclerView>(R.id.rlv_no_approval_list).layoutManager = LinearLayoutManager(context)
        val entity = getIntent().getSerializableExtra("entity")
        mainEntity = entity as? ApprovalDetailEntity
        adapter = ApprovalDetailAdapter(data)
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rlv_no_approval_list))
        if (mainEntity == null) {
            showLoadingStatus()
            requestDetail()
        } else {
            approvalId = mainEntity!!.id
            updateDetailViews()
        }

        // 定时刷新详情
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                this@NoApprovalDetailActivity.runOnUiThread {
                    this@NoApprovalDetailActivity.requestDetail()
                }
            }
        }, refreshInterval.toLong(), refreshInterval.toLong())
        BaseApp.getInstance().config.register(this)
    }

    fun approveWithdraw(id: Int) {
        val params = ApiRequests2.approveWithdraw(id)
        observeData(params, object : RequestCallback<String> {
            override fun onSuccess(t: String) {
                dismissLoadingDialog()
                RxBus.getInstance().post("ApprovalFragment", "撤销刷新集合列表")
                finish()
            }

            override fun onError(errorMsg: String?) {
                dismissLoadingDialog()
                this@NoApprovalDetailActivity.showShortToast(errorMsg)
            }
        })
    }

    /**
     * TextView显示内容，空则隐藏
     */
    private fun setTextOrHide(textView: TextView, content: String?) {
        if (TextUtils.isEmpty(content)) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            textView.text = content
        }
    }
}
