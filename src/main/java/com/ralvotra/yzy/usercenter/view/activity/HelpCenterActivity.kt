/*
 * Shows a help screen with a one-entry help list and a hotline header filled in from a remote
 * fetch; tapping the header dials that number. initEvent builds the list, wires the click handler
 * and starts the first fetch, and reload runs the same fetch again after showing the loading
 * status. On success the callback shows content and stores the hotline in phone; on error it shows
 * an error status and a toast.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.support.v7.widget.LinearLayoutManager
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickMultipleStatusActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.usercenter.model.entity.HelpEntity
import com.ralvotra.yzy.customer.sort.HelpCenterCallback
import com.ralvotra.yzy.customer.sort.getHelpCenterData
import com.ralvotra.yzy.usercenter.view.adapter.HelpCenterAdapter
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.system.SystemUtil
import kotlinx.android.synthetic.main.help_activity_layout.*

class HelpCenterActivity : QuickMultipleStatusActivity() {
    override fun getContentView(): Int {
        return R.layout.help_activity_layout
    }

    private lateinit var helpAdapter: HelpCenterAdapter
    private val helpEntities: MutableList<HelpEntity> = mutableListOf()
    // Starts empty and is set only by a successful fetch, so taps before that fail the isValid
    // check and do not dial.
    private var phone: String? = ""
    override fun initTitle(titleBar: TitleBar): Boolean {

        titleBar.setTitleText("帮助中心")
        return false
    }

    override fun reload() {
        showLoadingStatus()
        loadHelpCenterData()
    }

    private fun loadHelpCenterData() {
        getHelpCenterData(object : HelpCenterCallback {
            override fun onSuccess(entity: HelpEntity) {
                showContent()
                phone = entity.hotline
                tvHelpPhone.text = "服务热线："+entity.hotline
            }

            override fun onError(msg: String) {
                showStatusByError(msg)
                showShortToast(msg)
            }
        })
    }

    override fun initEvent() {
        showLoadingStatus()
        // This single entry is the whole list; the fetched entity only fills the hotline header
        // and is never added here.
        helpEntities.add(HelpEntity("快速入门"))
        helpAdapter = HelpCenterAdapter(helpEntities, 0)
        rlvHelpList.layoutManager = LinearLayoutManager(context)
        helpAdapter.bindToRecyclerView(rlvHelpList)
        // Reads phone when tapped, so it dials whatever number the latest successful fetch stored.
        fl_help_phone.setOnClickListener {
            if (phone.isValid()) {
                SystemUtil.openDial(context, phone)
            }
        }
        loadHelpCenterData()
    }
}
