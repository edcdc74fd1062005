/*
 * Screen that makes the user pick a customer source and an intended industry before opening
 * CustomerAddMailListActivity with both choices as extras. initViews sets the labels and the tips
 * popup, binds both selectable lists to their backing lists, loads the options from getSourceList
 * and wires the clicks. Check listeners store the picked value in source and hangye, and the
 * button click checks both before navigating. The config registration made in isTitleBarHidden is
 * undone in onDestroy.
 */
package com.ralvotra.yzy.customer.view.activity

import android.content.Intent
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.application.BaseApp
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.adjustbutton.SelectableItem
import com.ralvotra.yzy.customer.entity.CustomerSourceEntity
import com.ralvotra.yzy.customer.view.widget.ArrowTipsPopup
import com.selrelor.lib.android.closeKeyboard
import com.selrelor.lib.view.ext.colorOf
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.view.ext.setTextWithSuffix
import com.selrelor.lib.util.getObj
import com.selrelor.mvp.analytics.JmClickAgent
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.widget.check.data.CheckDataList
import kotlinx.android.synthetic.main.customer_source_activity.*

class CustomerSourceSelectActivity : QuickCustomBaseActivity() {

    // Stays null until a source item is checked, so the button click blocks navigation until then.
    private var source: String? = null
    private val entities: MutableList<CustomerSourceEntity> = mutableListOf()
    // Starts empty, so the button click blocks until an industry value is set.
    private var hangye = ""
    private val hangyeList: MutableList<CustomerSourceEntity> = mutableListOf()
    // Assigned in initViews before setClick wires the click that shows it.
    private lateinit var tipsPop: ArrowTipsPopup
    private fun initAdapter() {
        rlvMaillistCustomSource.setup(SelectableItem(100, 32, 13f), CheckDataList(entities))
        // Only the latest checked item's value is kept; nothing here clears it.
        rlvMaillistCustomSource.setOnItemCheckedListener { _, item -> source = item.value }
        rlvAddCustomerHangye.setup(SelectableItem(100, 32, 13f), CheckDataList(hangyeList))
        // Checking an industry also hides the soft keyboard before storing the value.
        rlvAddCustomerHangye.setOnItemCheckedListener { _, item ->
            closeKeyboard(this)
            hangye = item.value
        }
    }

    private fun initData() {
        observeData(
            ApiRequests2.getSourceList(null),
            object : RequestCallback<String> {

                override fun onLoading(msg: String) {
                }

                override fun onSuccess(response: String) {
                    // If parsing yields null, neither list is filled, both lists stay empty and
                    // the button cannot pass validation.
                    val entity: CustomerSourceEntity? = response.getObj(CustomerSourceEntity::class.java)
                    entity?.let {
                        // Each raw name becomes a new unselected entity appended to entities, so a
                        // response with three sources shows three items.
                        for (i in 0 until it.clientsource.size) {
                            val sourceItem = CustomerSourceEntity()
                            sourceItem.name = it.clientsource[i]
                            sourceItem.select = false
                            entities.add(sourceItem)
                        }
                        rlvMaillistCustomSource.adapter?.notifyDataSetChanged()
                        for (i in 0 until it.hangye.size) {
                            val industryItem = CustomerSourceEntity()
                            industryItem.name = it.hangye[i]
                            industryItem.select = false
                            hangyeList.add(industryItem)
                        }
                        // With exactly one industry it is preset through setDefult; with zero or
                        // several the user must pick one.
                        if(hangyeList.size == 1) {
                            rlvAddCustomerHangye.setDefult(hangyeList[0])
                        }
                        rlvAddCustomerHangye.adapter?.notifyDataSetChanged()
                    }
                }

                // Errors are ignored, so a failed request just leaves both lists empty with no
                // message.
                override fun onError(msg: String) {
                }

                override fun onComplete() {
                }
            }
        )
    }

    private fun setClick() {

        sbMailTipsBtn.run {
            setOnClickListener {
                // Source is checked first, so if both are missing only the source toast appears.
                if (!source.isValid()) {
                    showShortToast("请选择客户来源")
                    return@setOnClickListener
                }
                if (!hangye.isValid()) {
                    showShortToast("请选择意向行业")
                    return@setOnClickListener
                }
                val intent = Intent(this@CustomerSourceSelectActivity.context, CustomerAddMailListActivity::class.java)
                // The next screen receives the choices under the keys "source" and "hangye".
                intent.putExtra("source", source)
                intent.putExtra("hangye", hangye)
                startActivity(intent)
            }
    }

        llTipsProblem.setOnClickListener {
             tipsPop.showAtAnchor(iv_pop_root)
        }


    }

    override fun initViews() {

        tvTipsVar.setTextWithSuffix("客户来源", "(必选)", tvTipsVar.colorOf(R.color.color_333333))
        tvhangye.setTextWithSuffix("意向行业", "(必选)", tvhangye.colorOf(R.color.color_333333))
        tipsPop = ArrowTipsPopup(context).apply {
            setMessage("客户来源是客户管理中一个很重要的信息，在数据看板频道，我们可以提供您客户来源占比分析，不同客户来源的签单转化率分析。\n\n建议您先选择客户来源，分批导入通讯录客户~！")
        }
        // Adapters are bound to entities and hangyeList first, so initData only has to fill those
        // lists and call notifyDataSetChanged().
        initAdapter()
        initData()
        setClick()
    }

    override fun isTitleBarHidden(titleBar: TitleBar): Boolean {
        // Registers this activity with the app config on title bar setup; onDestroy unregisters
        // it.
        BaseApp.getInstance().config.register(this)
        titleBar.setTitle("通讯录导入")
        JmClickAgent.save("8")
        // Returning false keeps the title bar visible.
        return false
    }

    override fun getContentView(): Int {
        return R.layout.customer_source_activity
    }
    override fun onDestroy() {
        super.onDestroy()
        BaseApp.getInstance().config.unregister(this)
    }

}
