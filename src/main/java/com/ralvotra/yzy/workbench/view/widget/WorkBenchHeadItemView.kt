/*
 * A workbench header entry that inflates its layout in both constructors. bindData shows an icon
 * and label, stores a string tag, and sends clicks to a screen chosen by the label text. notifyNum
 * later uses that tag as a key into a count map to show or hide a badge, so bindData must run
 * before notifyNum. The sign-in entry asks for location and phone-state permissions first, and
 * opens the sign-in screen only on the granted path.
 */
package com.ralvotra.yzy.workbench.view.widget

import android.Manifest
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.ToastUtils
import com.ralvotra.yzy.app.utils.UmengUtils
import com.ralvotra.yzy.approval.startApprovalManager
import com.ralvotra.yzy.customer.utils.startCustomerList
import com.ralvotra.yzy.customer.utils.startWorkReport
import com.ralvotra.yzy.message.startMessageGroup
import com.ralvotra.yzy.workbench.view.activity.SignTodayActivity
import com.selrelor.mvp.analytics.JmClickAgent
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.workbench_headitem_view.view.*
import java.util.WeakHashMap

/**
 *  工作台页头部的Item
 *  - 提醒角标
 *  - icon
 *  - 二级页面
 */
class WorkBenchHeadItemView : RelativeLayout {
    constructor(context: Context) : super(context) {
        inflateView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        inflateView()
    }

    /**
     * Passing this as the root attaches the layout's children directly to this RelativeLayout.
     * That lets the synthetic lookups such as ivIcon and tvWorkCustomNum find them.
     */
    private fun inflateView() {
        inflate(context,R.layout.workbench_headitem_view, this)
    }

    /**
     * The tag set here is the key that notifyNum looks up. Click handling matches itemName against
     * fixed labels, so a label that matches none of them makes the view do nothing when tapped.
     */
    fun bindData(iconID: Int, itemName: String, link: Class<*>?, tag: String) {
        ivIcon.setImageResource(iconID)
        tvItemName.text = itemName
        setTag(tag)
        setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                // Each branch logs its own analytics event before navigating. The work-report
                // branch is the one exception and logs nothing.
                when (itemName) {
                    "签到" -> AndPermission.with(context).permission(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE
                    ).onGranted(object : Action {
                        // The granted path records an event, then opens SignTodayActivity with a
                        // title extra.
                        override fun onAction(permissions: MutableList<String>?) {
                            UmengUtils.trackEvent(context, "Workbench2")
                            val intent = Intent(context,SignTodayActivity::class.java)
                            intent.putExtra("title","今日签到")
                            context.startActivity(intent)

                        }
                    }).onDenied(object : Action {
                        // When permission is denied, only a long toast is shown and no screen is
                        // opened.
                        override fun onAction(permissions: MutableList<String>?) {
                            ToastUtils.showLongToast(context, "定位权限被禁用,定位失败,请手动授权")
                        }
                    }).start()

                    "超期" -> {
                        UmengUtils.trackEvent(context, "Workbench3")
                        JmClickAgent.save("11")
                        startCustomerList(context,"","1")
                    }
                    "审批" -> {
                        UmengUtils.trackEvent(context, "Workbench4")
                        context.startApprovalManager()
                    }
                    "消息" -> {
                        UmengUtils.trackEvent(context, "Workbench5")
                        JmClickAgent.save("13")
                        context.startMessageGroup()
                    }
                    "工作汇报" -> {
                        // This branch opens the work report screen with no tracking call.
                        context.startWorkReport()
                    }
                }
            }
        })
    }

    /***
     * 设置提醒通知
     */
    fun notifyNum(map: WeakHashMap<String, Int>) {
        if (tag as String != null){
            // If the map has no entry for this tag, the badge is left exactly as it was.
            if (map[tag as String] != null){
                val num = map[tag as String]
                // A positive count is shown as text, so 5 displays "5". A count of zero or less
                // hides the badge.
                if (num!! > 0){
                    tvWorkCustomNum.text = num.toString()
                    tvWorkCustomNum.visibility = View.VISIBLE
                }else{
                    tvWorkCustomNum.visibility = View.GONE
                }
            }
        }
    }
}
