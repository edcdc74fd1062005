/*
 * Lets the user send a follow-up note about one client. bindClientEntity stores the client, shows
 * its name and asks the presenter for that client's feedback list, using four yizhaoying
 * credentials from the entity. showVisitStatus then renders the presenter's choosevisitstatus
 * groups as tappable options, and the tapped option is kept in followStatus. Submitting packs the
 * client's fields, the trimmed text and the chosen status into a Savefankui for
 * presenter.savefankui.
 */
package com.ralvotra.yzy.recruit.view.activity

import android.graphics.Color
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.customer.entity.ClientEntity
import com.ralvotra.yzy.customer.entity.Fankuilist
import com.ralvotra.yzy.customer.entity.Savefankui
import com.ralvotra.yzy.recruit.present.RecruitChatPresenter

/**
 * 易招赢客服：选择回访状态、填写内容，提交给易招赢（Datacontact/savefankui.html）
 */
class RecruitChatActivity : CustomBaseActivity<RecruitChatPresenter>() {

    private var client: ClientEntity? = null
    /**
     * Stays empty until an option is tapped, and is submitted as it is when none was tapped.
     */
    private var followStatus = ""

    override fun createPresenter() = RecruitChatPresenter()

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun getContentView() = R.layout.recruit_chat_activity

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("易招赢客服")
        return false
    }

    override fun initEvent() {
        findViewById<TextView>(R.id.tvChatSubmit).setOnClickListener { submit() }
    }

    fun bindClientEntity(entity: ClientEntity) {
        client = entity
        findViewById<TextView>(R.id.tvChatClient).text = entity.name
        presenter.fankuilist(Fankuilist(entity.yizhaoyingid, entity.yizhaoyingcompanyid, entity.yizhaoyingtimestamp, entity.yizhaoyingtoken))
    }

    /**
     * 回访状态：每组一行标题，点选其中一项
     */
    fun showVisitStatus() {
        val container = findViewById<LinearLayout>(R.id.llChatStatus)
        // Cleared first, so repeated calls rebuild the list rather than append to it.
        container.removeAllViews()
        presenter.choosevisitstatus.forEach { status ->
            val title = TextView(this)
            title.text = status.tabName
            title.setPadding(0, 16, 0, 8)
            container.addView(title)
            // Groups with a null tabValue show their title only.
            status.tabValue?.forEach { value ->
                val option = TextView(this)
                option.text = value
                option.setPadding(24, 12, 24, 12)
                option.setOnClickListener {
                    followStatus = value
                    // Every child of the container, titles included, goes back to grey, so only
                    // one option across all groups is highlighted.
                    for (i in 0 until container.childCount) (container.getChildAt(i) as TextView).setTextColor(Color.parseColor("#333333"))
                    option.setTextColor(Color.parseColor("#277DD9"))
                }
                container.addView(option)
            }
        }
    }

    private fun submit() {
        // Without a bound client, the tap does nothing.
        val clientEntity = client ?: return
        val content = findViewById<EditText>(R.id.etChatContent).text.toString().trim()
        // Content is trimmed first, so input made only of spaces is rejected like empty input.
        if (content.isEmpty()) {
            showShortToast("请输入内容")
            return
        }
        presenter.savefankui(Savefankui(clientEntity.yizhaoyingid, clientEntity.yizhaoyingcompanyid, clientEntity.yizhaoyingtimestamp, clientEntity.yizhaoyingtoken,
                content, clientEntity.user_nickname, clientEntity.user_post, clientEntity.follow_laststatus, clientEntity.agent_level, clientEntity.follow_lastlevel,
                clientEntity.user_image, followStatus, clientEntity.user_phone, null))
    }
}
