/*
 * Shows one schedule's details and lets the user mark it finished or open, delete it, edit it,
 * call its client or open the client's page. initViews reads the item id and asks the presenter
 * for the detail; the presenter answers through showScheduleDetail, onScheduleFinishChanged,
 * onScheduleDeleted or showMessage. entity keeps the last loaded schedule, and isFinish keeps the
 * finished flag that the toggle button flips and sends. An RxBus subscription under TAG reloads
 * the detail whenever another screen posts to it, and onDestroy removes that subscription.
 */
package com.ralvotra.yzy.schedule.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.support.annotation.ColorInt
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.ActivityLauncher
import com.ralvotra.yzy.app.utils.PrefsHelper
import com.ralvotra.yzy.app.view.activity.MultipleStatusActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.customer.addFollowupLog.AddFollowUpLogActivity
import com.ralvotra.yzy.customer.entity.ClientEntity
import com.ralvotra.yzy.customer.utils.startClientInfo
import com.ralvotra.yzy.receiver.callLog.CallLog as CallLogManager
import com.ralvotra.yzy.schedule.add.AddScheduleActivity
import com.ralvotra.yzy.schedule.model.ScheduleItem
import com.selrelor.lib.date2.DateUtils
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.f.text.strikeThrough
import com.selrelor.lib.util.rxjava.RxBus
import io.reactivex.Observable
import kotlinx.android.synthetic.main.detailschedule_activity_layout.*

class DetailScheduleActivity : MultipleStatusActivity<DetailSchedulePresenter>(), IDetailScheduleView {

    companion object {

        const val TAG = "DetailScheduleActivity"
    }

    // Read from the "itemid" extra in initViews and sent with every presenter request; it is 0
    // when the extra is missing.
    private var itemId = 0
    // Stays null until the first successful load, so the click handlers check it before using
    // client fields.
    private var entity: ScheduleItem? = null

    // Set in initViews. onDestroy unregisters it without a check, so initViews must have run
    // before the activity is destroyed.
    private lateinit var refresh: Observable<Any>

    // 0 means open and any other value means finished. It is synced from the server in
    // showScheduleDetail and flipped locally before a save.
    private var isFinish = 0

    // Finished schedules gray out both values and labels with this one color. Open schedules use
    // openColor for values and tipsColor for labels.
    private val finishColor = Color.parseColor("#cccccc")
    private val openColor = Color.parseColor("#333333")
    private val tipsColor = Color.parseColor("#999999")

    // Value and label views are kept in two arrays so setColor can recolor each group in one call.
    // Both arrays are filled in initViews.
    private lateinit var views: Array<TextView>
    private lateinit var tipsViews: Array<TextView>

    override fun getContentLayoutId(): Int = R.layout.detailschedule_activity_layout

    override fun applyImmersiveStatusBar() {
        // The view is attached in this base-class hook so the presenter can call back into this
        // activity.
        presenter.attachView(this)
    }

    override fun reloadData() {
        showLoadingStatus()
        presenter.getDetailModel(itemId)
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getInstance().unregister(TAG, refresh)
    }

    fun onDetailScheduleClick(view: View) {
        when (view.id) {
        //用户点击电话
            R.id.ivCall -> {
                val schedule = entity
                val phone = schedule?.client_phone
                if (schedule != null && !phone.isNullOrEmpty()) {
                    val client = ClientEntity()
                    client.itemid = schedule.client_id
                    client.name = schedule.client_name
                    // The client's id and name are saved as JSON under "ClientValue" before
                    // dialing, so they are stored when the call starts.
                    PrefsHelper.getInstance().putString("ClientValue", JsonUtil.toJson(client))
                    //打开电话
                    CallLogManager.call(context, schedule.client_id, phone)
                } else {
                    showCustomToast("该客户没有上传手机号码")
                }
            }
        //点击客户
            R.id.tv_detail_schedule_client_name -> {
                val schedule = entity
                if (schedule != null && !TextUtils.isEmpty(schedule.client_name)) {
                    // Only opens the client when a name was loaded; a schedule without a client
                    // name ignores the tap.
                    startClientInfo(entity?.client_id, 2)
                }
            }

        //修改状态
            R.id.tv_detail_schedule_close -> {
                // The new state is sent to the server and then drawn by onScheduleFinishChanged;
                // nothing is repainted here.
                isFinish = if (isFinish == 0) 1 else 0
                showLoadingDialog()
                presenter.saveScheduleFinish(itemId, isFinish)
            }
        //删除
            R.id.tv_detail_schedule_delete -> {
                // Deletion runs only after the user confirms in the popup.
                ConfirmPopup(context, "确定要删除该日程吗?") {
                    showLoadingDialogWithMessage("正在删除")
                    presenter.deleteSchdule(itemId)
                }.showPopup()
            }

        //修改
            R.id.tv_detail_schedule_update -> {
                val intent = Intent(this, AddScheduleActivity::class.java)
                // The entity is not passed before the detail has loaded, but the id is always
                // sent, so the edit screen can still find the schedule.
                if (entity != null) {
                    intent.putExtra("entity", entity)
                }
                intent.putExtra("id", itemId)
                intent.putExtra("title", "修改日程")
                startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the call feedback screen appears when the user comes back
        // from a call started with ivCall.
        if (CallLogManager.isShowCall()) {
            ActivityLauncher.showCallFeed(this)
        }
    }

    override fun onScheduleDeleted() {
        showShortToast("删除成功")
        dismissLoadingDialog()
        // Each post targets another screen's RxBus tag so those screens refresh after the
        // deletion; the activity closes only after all four are sent.
        RxBus.getInstance().post("新建或修改日程", "删除日志,刷新数据")
        RxBus.getInstance().post("WorkBenchFragment", "日程刷新")
        RxBus.getInstance().post("日程列表刷新", "刷新日程列表")
        RxBus.getInstance().post("CustomerDetailActivity", "删除刷新日志列表")
        finish()
    }

    @SuppressLint("CheckResult")
    override fun initViews() {
        showLoadingStatus()

        views = arrayOf(tv_detail_schedule_content, tv_detail_schedule_startime,
                tv_detail_schedule_endtime, tv_detail_schedule_remind, tv_detail_schedule_type,
                tv_detail_schedule_wakeup)
        tipsViews = arrayOf(tv_detailSchedule_type_tips, tv_detailSchedule_client_tips, tv_detailSchedule_wakeup_tips,
                tv_detailSchdule_startime_tips, tv_detailSchdule_endtime_tips, tv_detailSchdule_remind_tips)
        // The "ismy" extra defaults to true, so the action card is hidden only when a caller
        // passes false explicitly.
        itemId = intent.getIntExtra("itemid", 0)

        val isMy = intent.getBooleanExtra("ismy", true)
        if (!isMy) {//查看别人的日程
            card_detail.visibility = View.GONE
        }
        presenter.getDetailModel(itemId)

        refresh = RxBus.getInstance().register(TAG)
        // Any event posted to TAG, for example after an edit, reloads this detail and tells the
        // schedule list to refresh.
        refresh.subscribe {
            presenter.getDetailModel(itemId)
            RxBus.getInstance().post("日程列表刷新", "刷新日程列表")
        }
    }

    override fun createPresenter(): DetailSchedulePresenter = DetailSchedulePresenter()

    override fun isTitleBarHidden(titleBar: TitleBar): Boolean {
        titleBar.setTitle("日程详情")
        return false
    }

    override fun showScheduleDetail(schedule: ScheduleItem?) {
        showContent()
        if (schedule != null) {
            entity = schedule
            tv_detail_schedule_content.text = schedule.getContent()
            // inday == 1 marks an all-day schedule, so both times are formatted with false as the
            // second argument; every other value uses true.
            if (schedule.inday == 1) {//全天
                tv_detail_schedule_startime.text = DateUtils.formatDateDisplay(schedule.formtime, false)
                tv_detail_schedule_endtime.text = DateUtils.formatDateDisplay(schedule.totime, false)
            } else {//非全天
                tv_detail_schedule_startime.text = DateUtils.formatDateDisplay(schedule.formtime, true)
                tv_detail_schedule_endtime.text = DateUtils.formatDateDisplay(schedule.totime, true)
            }
            // The 20dp bottom margin goes under whichever row comes last. With a remark, end time
            // gets 0 and the remark row gets 20dp; without one, end time gets 20dp.
            if (!TextUtils.isEmpty(schedule.beizhu)) {
                ll_schedule_remind.visibility = View.VISIBLE
                tv_detail_schedule_remind.text = schedule.beizhu
                val endLayout = ll_schedule_endtime.layoutParams as LinearLayout.LayoutParams
                endLayout.leftMargin = DensityUtils.dp2px(15)
                endLayout.topMargin = DensityUtils.dp2px(5)
                endLayout.bottomMargin = 0
                ll_schedule_endtime.layoutParams = endLayout

                val remindLayout = ll_schedule_remind.layoutParams as LinearLayout.LayoutParams
                remindLayout.leftMargin = DensityUtils.dp2px(15)
                remindLayout.topMargin = DensityUtils.dp2px(5)
                remindLayout.bottomMargin = DensityUtils.dp2px(20)
                ll_schedule_remind.layoutParams = remindLayout
            } else {
                ll_schedule_remind.visibility = View.GONE
                val endLayout = ll_schedule_endtime.layoutParams as LinearLayout.LayoutParams
                endLayout.leftMargin = DensityUtils.dp2px(15)
                endLayout.topMargin = DensityUtils.dp2px(5)
                endLayout.bottomMargin = DensityUtils.dp2px(20)
                ll_schedule_endtime.layoutParams = endLayout
            }
            tv_detail_schedule_client_name.text = schedule.client_name
            tv_detail_schedule_type.text = schedule.type
            tv_detail_schedule_wakeup.text = schedule.getIsremind()

            if (schedule.isfinish == 0) {
                tv_detail_schedule_close.text = "标记完成"
                tv_detail_schedule_close.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.schedule_not_finish, 0, 0)
            } else {
                tv_detail_schedule_close.text = "标记开启"
                tv_detail_schedule_close.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.schedule_finish, 0, 0)
            }
            isFinish = schedule.isfinish
            // This can hide the action card too, even if the intent said the schedule was the
            // user's own. Neither check shows the card again.
            if (schedule.ismy == 0) {//别人的日程
                card_detail.visibility = View.GONE
            }

            val layoutParams = tv_detail_schedule_client_name.layoutParams as RelativeLayout.LayoutParams
            // Only the "电访" type shows the call icon. Then the ALIGN_PARENT_RIGHT rule is removed
            // (a value of 0 clears it) so the name sits beside the icon; other types pin the name
            // to the right with a 15dp margin.
            when (schedule.type) {
                "电访" -> {
                    ivCall.visibility = View.VISIBLE
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
                    layoutParams.rightMargin = 0
                }
                else -> {
                    ivCall.visibility = View.GONE
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    layoutParams.rightMargin = DensityUtils.dp2px(15)
                }
            }
            // isProceed is false here, so loading a schedule repaints its colors but never offers
            // the follow-up log popup. It still posts the refresh messages below.
            onScheduleFinishChanged(isFinish, false)
        }
    }

    // Called both after a load and after a save. It shares the button text and icon logic with
    // showScheduleDetail and also recolors every value and label.
    override fun onScheduleFinishChanged(finishState: Int, isProceed: Boolean) {
        dismissLoadingDialog()

        RxBus.getInstance().post("日程列表刷新", "刷新日程列表")
        RxBus.getInstance().post("CustomerDetailActivity", "刷新日志列表")
        if (finishState == 0) {//未完成
            tv_detail_schedule_close.text = "标记完成"
            tv_detail_schedule_close.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.schedule_not_finish, 0, 0)
            // Setting the plain string again removes any strike-through span left from the
            // finished state.
            tv_detail_schedule_content.text = tv_detail_schedule_content.text.toString()
            setColor(openColor, views)
            setColor(tipsColor, tipsViews)
            tv_detail_schedule_client_name.setTextColor(resources.getColor(R.color.other_theme_color))
        } else {//完成
            tv_detail_schedule_close.text = "标记开启"
            tv_detail_schedule_close.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.schedule_finish, 0, 0)
            setColor(finishColor, views)
            setColor(finishColor, tipsViews)
            tv_detail_schedule_client_name.setTextColor(Color.parseColor("#cccccc"))
            // The strike-through is built from the current text, so the content must already be
            // set, as showScheduleDetail does before calling here.
            tv_detail_schedule_content.text = strikeThrough(tv_detail_schedule_content.text.toString())

            val schedule = entity

            // The popup appears only when isProceed is true and the loaded schedule is of type
            // "签约" or "面访"; both types open the log screen with linkuptype "面谈".
            if (isProceed && ((schedule != null) && (schedule.type == "签约" || schedule.type == "面访"))) {
                ConfirmPopup(context, "是否前往填写跟进日志?") {
                    //去填写日志
                    val intent = Intent(context, AddFollowUpLogActivity::class.java)
                    intent.putExtra("client_id", schedule.client_id)
                    intent.putExtra("title", "新增跟进日志")
                    intent.putExtra("isAdd", true)
                    intent.putExtra("linkuptype", "面谈")
                    startActivity(intent)
                }.showPopup()
            }
        }

    }

    /**
     * 设置颜色
     */
    private fun setColor(@ColorInt color: Int, views: Array<TextView>) {
        // Only the text color changes; backgrounds and drawables stay as they are.
        views.forEach { it.setTextColor(color) }
    }

    override fun showMessage(errorMsg: String) {
        // Covers failed loads, saves and deletes: it shows the error status, closes any loading
        // dialog opened by the toggle or delete, and shows a toast.
        showStatusByError(errorMsg)
        dismissLoadingDialog()
        showShortToast(errorMsg)
    }

}
