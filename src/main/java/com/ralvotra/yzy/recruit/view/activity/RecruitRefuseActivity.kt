/*
 * Collects a reason for refusing a recruit and submits it together with the brand id and recruit
 * id from the intent. The reason comes from a fixed list, or from free text when the "其他原因" entry
 * is chosen. Submission runs only after checkIsOverdue succeeds. On success it posts a refresh
 * event on RxBus and closes the screen; any error shows a toast and leaves the user on the screen.
 */
package com.ralvotra.yzy.recruit.view.activity

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.callback2.onChecked
import com.ralvotra.yzy.callback2.checkIsOverdue
import com.ralvotra.yzy.recruit.model.entity.RecruitRefuseEntity
import com.ralvotra.yzy.api.request.RefuseReasonUtil
import com.ralvotra.yzy.api.request.RequestFactory
import com.ralvotra.yzy.recruit.view.adapter.RecuitRefuseAdapter
import com.selrelor.lib.widget.text.SimpleTextWatcher
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.widget.selectadapter.OnSelectListener
import kotlinx.android.synthetic.main.recruit_refuse_layout.*

/**
 * 招募拒采原因
 */
class RecruitRefuseActivity : QuickCustomBaseActivity() {

    private var recruitId = ""
    // Written by both the text watcher and the list selection, but refuseClick recomputes it
    // before save, so the value sent is always the one computed there.
    private var refuseReason: String = ""
    private var brandId: String = ""

    private lateinit var adapter: RecuitRefuseAdapter

    override fun getContentView(): Int {
        return R.layout.recruit_refuse_layout
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("拒采原因")
        return false
    }

    override fun isTransStatusBar(): Boolean {
        return true
    }

    override fun initEvent() {
        recruitId = intent.getStringExtra("id")
        brandId = intent.getStringExtra("brandid")
        adapter = RecuitRefuseAdapter()
        rlvRefuseReason.layoutManager = LinearLayoutManager(context)
        rlvRefuseReason.adapter = adapter
        etInputReason.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    tvInputSize.text = "0/140"
                } else {
                    tvInputSize.text = s.length.toString() + "/140"
                }
                refuseReason = s.toString()
            }
        })
        adapter.setData(RefuseReasonUtil.getRefuseReasons())
        adapter.setOnItemSelectListener(object : OnSelectListener<RecruitRefuseEntity> {
            override fun onSelect(entity: RecruitRefuseEntity) {
                // Picking the free-text entry clears any earlier choice and shows the input box;
                // any other entry hides the box and uses its name directly.
                if (entity.name == "其他原因") {
                    refuseReason = ""
                    flInputView.visibility = View.VISIBLE
                } else {
                    refuseReason = entity.name
                    flInputView.visibility = View.GONE
                }
            }

        })
    }


    fun refuseClick(v: View) {
        // The visibility of the input box decides the source: typed text, untrimmed, when shown,
        // or otherwise the selected name, or "" when nothing is selected. For example, choosing
        // the free-text entry and typing nothing gives "", which triggers the toast and sends no
        // request.
        refuseReason = if (flInputView.visibility == View.VISIBLE) {
            etInputReason.text.toString()
        } else {
            adapter.getSelected()?.name ?: ""
        }
        if (TextUtils.isEmpty(refuseReason)) {
            showCustomToast("请输入拒采原因")
            return
        }
        save()
    }


    private fun save() {
        // The refusal request is sent only from the onSuccess callback, and a failed check just
        // shows its message.
        checkIsOverdue(object : onChecked {
            override fun onSuccess() {
                unobserveData(RequestFactory.notChooseRequest(brandId, recruitId, refuseReason), object : RequestCallback<String> {
                    override fun onLoading(msg: String?) {

                    }

                    override fun onSuccess(response: String) {
                        showCustomToast("已提交拒采原因，将返回代理商列表！")
                        // Other screens subscribed on RxBus receive this event; it is posted
                        // before finish so the list can refresh.
                        RxBus.getInstance().post("rx_recruit_refresh", "rx_recruit_refuse")
                        finish()
                    }

                    // The screen stays open on failure, so the user can submit again.
                    override fun onError(msg: String) {
                        showCustomToast(msg)
                    }

                    override fun onComplete() {

                    }
                })
            }

            override fun onError(errorMsg: String) {
                showCustomToast(errorMsg)
            }
        })
    }

}
