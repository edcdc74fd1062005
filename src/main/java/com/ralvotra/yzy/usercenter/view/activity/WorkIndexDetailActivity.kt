/*
 * Shows one work indicator's details and lets the user edit or delete it, with all loading and
 * deleting done by a WorkIndexChangePersenter. The screen subscribes on RxBus under its TAG so
 * that any post there makes the presenter fetch the indicator again, and it unregisters in
 * onDestroy. The presenter reports back through onRequestFinish. An info result fills the views,
 * while a delete result tells the list fragment over RxBus and closes the screen. The edit and
 * delete buttons check the status of the presenter's loaded entity before they act.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.content.Intent
import android.support.v7.widget.CardView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.MultipleStatusActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.dialog.effects.dialog.EffectDialog
import com.ralvotra.yzy.app.view.widget.dialog.effects.dialog.Effectstype
import com.ralvotra.yzy.customer.view.widget.ArrowTipsPopup
import com.ralvotra.yzy.usercenter.model.entity.IWorkIndex
import com.ralvotra.yzy.usercenter.model.entity.REQ_DEL
import com.ralvotra.yzy.usercenter.model.entity.REQ_INFO
import com.ralvotra.yzy.usercenter.model.entity.WorkEntnty
import com.ralvotra.yzy.usercenter.presenter.WorkIndexChangePersenter
import com.ralvotra.yzy.usercenter.view.widget.WorkIndexAnalyzeView
import com.selrelor.lib.util.resource.ResourceUtils
import com.selrelor.lib.date2.DateUtils
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.analytics.JmClickAgent
import io.reactivex.Observable

/**
 * description：我的工作指标详情
 */
class WorkIndexDetailActivity : MultipleStatusActivity<WorkIndexChangePersenter>(), IWorkIndex {
    override fun onChangeUiData(type: Int, title: String) {

    }

    /**
     * Subscription for this screen's RxBus tag; it must be unregistered in onDestroy with the same
     * TAG.
     */
    private lateinit var refresh: Observable<Any>

    private lateinit var pop: ArrowTipsPopup

    override fun getContentView(): Int {
        return R.layout.work_index_detail_layout
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("工作指标详情")
        JmClickAgent.save("24")
        return false
    }

    /**
     * 初始化Widget
     */
    override fun initEvent() {
        // Events posted to TAG, for example after an edit elsewhere, re-run the presenter's
        // indicator request, whose answer arrives as REQ_INFO.
        refresh = RxBus.getInstance().register(TAG)
        refresh.subscribe { presenter.getCompanyUserIndicatorModel() }
        pop = ArrowTipsPopup(context)
        pop.setMessage(ResourceUtils.getString(context, R.string.tips_workindex_detail))
        setClickListeners()
        // When the presenter's index is 0, the bottom card with its controls is hidden entirely.
        if (presenter.index == 0) {
            findViewById<CardView>(R.id.cardBottom).visibility = View.GONE
        }
        // The loading state stays until onRequestFinish calls showContent, or until showError
        // replaces it.
        showLoadingStatus()
    }

    private fun setClickListeners() {
        findViewById<ImageView>(R.id.tipsWorkIndexDetail).setOnClickListener {
            pop.showAtAnchor(findViewById<ImageView>(R.id.tipsWorkIndexDetail))
        }
        findViewById<TextView>(R.id.tv_work_index_edit).setOnClickListener {
            // If no entity has loaded yet, a tap on edit does nothing.
            presenter.entnty?.let {
                if ("已过期" == presenter.entnty?.timestatus) {
                    showShortToast("已过期指标不可编辑")
                } else if ("执行中" == presenter.entnty?.timestatus) {
                    showShortToast("执行中的指标不可编辑")
                } else {
                    val intent = Intent(this, WorkIndexEditActivity::class.java)
                    intent.putExtra("entity", presenter.entnty)
                    startActivity(intent)
                }
            }
        }

        findViewById<TextView>(R.id.tv_work_index_delete).setOnClickListener {
            // Deletion is blocked only while the indicator is running. If the entity is still
            // null, the elvis branch shows the dialog anyway.
            presenter.entnty?.let {
                if ("执行中" == presenter.entnty?.timestatus) {
                    showShortToast("执行中的指标不可删除")
                } else {
                    showDeleteDialog()
                }
            } ?: showDeleteDialog()
        }
    }

    private fun showDeleteDialog() {
        val dialog = EffectDialog.create(this)
        dialog.setTitle(null)
                .setMessage("确认删除吗")
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setEffect(Effectstype.Shake)
                .setNegativeListener(View.OnClickListener {
                    dialog.cancel()
                })
                .setPositiveListener(View.OnClickListener {
                    // The delete runs asynchronously, and its success comes back as REQ_DEL in
                    // onRequestFinish, which closes the screen. The dialog is cancelled right away
                    // either way.
                    presenter.deleteWorkIndicatorDefault()
                    dialog.cancel()
                })
                .show()
    }

    /**
     * 界面请求数据使用，如果界面不需要可以不写
     */
    override fun attachView() {
        presenter.attachView(this)
    }

    override fun createPresenter(): WorkIndexChangePersenter {
        return WorkIndexChangePersenter()
    }

    /**
     * 界面重新加载数据的监听
     */
    override fun reload() {
        // Puts the loading state back before the new request, matching the start-up sequence in
        // initEvent.
        showLoadingStatus()
        presenter.getCompanyUserIndicatorModel()
    }

    /**
     * 显示弹出消息
     */
    override fun showError(errorMsg: String) {
        // Errors update the status layout and also show a toast, so they stay visible after the
        // content is shown.
        showStatusByError(errorMsg)
        showShortToast(errorMsg)
        dismissLoadingDialog()
    }

    /**
     * Activity销毁的时候
     */
    override fun onDestroy() {
        super.onDestroy()
        // Without this, the subscription from initEvent would keep calling a destroyed activity's
        // presenter.
        RxBus.getInstance().unregister(TAG, refresh)
    }

    override fun onRequestFinish(type: Int, msg: String, entnty: WorkEntnty?, oldnums: IntArray?) {
        // REQ_INFO is the loaded indicator; REQ_DEL is a finished delete.
        if (type == REQ_INFO) {
            dismissLoadingDialog()
            showContent()
            entnty?.let {
                // Only the three known status strings change the badge background. Any other value
                // keeps the layout's default background.
                findViewById<TextView>(R.id.tvEditStatue).text = it.timestatus
                if ("执行中" == it.timestatus) {
                    findViewById<TextView>(R.id.tvEditStatue).setBackgroundResource(R.drawable.green_gradient_shape)
                } else if ("待开始" == it.timestatus) {
                    findViewById<TextView>(R.id.tvEditStatue).setBackgroundResource(R.drawable.leave_shape)
                } else if ("已过期" == it.timestatus) {
                    findViewById<TextView>(R.id.tvEditStatue).setBackgroundResource(R.drawable.gray_shape)
                }

                findViewById<TextView>(R.id.tvAddWorkindexType).text = it.type
                findViewById<TextView>(R.id.tvAddWorkindexDatearea).text = DateUtils.formatSlashDate(it.formtime) + "~" + DateUtils.formatSlashDate(it.totime)
                // Titles longer than 18 characters are cut to their first 19, so a 25-character
                // title shows 19 characters and a 19-character title shows in full.
                findViewById<TextView>(R.id.tvAddWorkindexRelated).text = if (it.title!!.length > 18) it.title!!.substring(0, 19) else it.title
                findViewById<TextView>(R.id.tvAddWorkindexUser).text = it.fuzeren
                // structname takes priority, and statisticalrange is shown only when structname is
                // null or empty.
                findViewById<TextView>(R.id.tvZbtjValue).text = if (TextUtils.isEmpty(it.structname)) it.statisticalrange else it.structname
                findViewById<WorkIndexAnalyzeView>(R.id.inDexView).setData(it)
            }
        } else if (type == REQ_DEL) {
            showShortToast("删除成功")
            // Asks the list fragment to refresh before this screen finishes, so the deleted
            // indicator drops out of the list.
            RxBus.getInstance().post("MyWorkIndexFragment", "删除指标,刷新数据")
            finish()
        }
    }

    companion object {
        const val TAG = "WorkIndexDetailActivity"
    }
}
