/*
 * Provides the screen that creates a schedule entry, or edits one when the launching intent
 * carries a nonzero id. initEvent snapshots the current date, loads reminder options from the
 * server, fills the form from the intent's entity or from default times, and wires the date popup
 * and the RxBus listeners for client and radio selection. The start and end text views hold the
 * chosen times as formatted Chinese strings, and the save branch converts them back before calling
 * saveSchedule. Every user change sets dataChange, which makes finish ask for confirmation; isExit
 * lets a confirmed or successful exit close the screen directly.
 */
package com.ralvotra.yzy.schedule.add

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.ClickEditText
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.BottomWheelWindow
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.app.view.widget.voice.VoiceAdapter
import com.ralvotra.yzy.customer.entity.CustomerManagerEntity
import com.ralvotra.yzy.customer.entity.RadioSelectEntity
import com.ralvotra.yzy.schedule.model.ScheduleItem
import com.ralvotra.yzy.schedule.widget.SelectDataPop
import com.ralvotra.yzy.workbench.sign.SignSelectClientActivity
import com.selrelor.lib.date2.ClickThrottle
import com.selrelor.lib.date2.DateUtils as DateUtil
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.view.ext.setEditChangeListener
import com.selrelor.mvp.analytics.JmClickAgent
import com.selrelor.mvp.callback.RequestCallback
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.add_schedule_layout.*
import java.util.Calendar
import java.util.Locale

/**
 * Implements ClickEditText.TouchListence so that onTouch can manage parent touch interception for
 * the two multi-line inputs.
 */
class AddScheduleActivity : QuickCustomBaseActivity(), ClickEditText.TouchListence {
    /**
     * The current* fields are filled by initCurrentDate from the single calendar created with the
     * activity, so they hold the creation moment and are not refreshed later.
     */
    private var currentWeek = 0
    private var currentDay = 0
    private var currentMonth = 0
    private var currentHour = 0
    private var currentYear = 0
    /**
     * endYear to endMin are only set by picks in the date popup; they stay 0 until then, and
     * setSvClick uses endDay == 0 to detect that.
     */
    private var endMonth = 0//结束时间的月
    private var endDay = 0//结束时间的日
    private var endHour = 0//结束时间的时
    private var endMin = 0//结束时间的分
    private var endYear = 0//结束时间的全年
    /**
     * id is 0 for a new schedule and the server id when editing; the save callback uses it to pick
     * the success message and extra notification.
     */
    private var id = 0
    /**
     * clientId stays 0 until a client is chosen or loaded, and saving a type other than "其他"
     * requires it to be nonzero.
     */
    private var clientId = 0
    /**
     * Set by any edit to the form; finish shows the give-up dialog while it is true and isExit is
     * false.
     */
    private var dataChange = false
    private var isExit = false
    /**
     * Returning false appears to leave the rest of the title bar setup to the base class.
     */
    override fun initTitle(titleBar: TitleBar): Boolean {
        val title = intent.getStringExtra("title")
        titleBar.setTitle(title,false)
        JmClickAgent.save("21")
        return false
    }
    private var inday = 0//是否是全天
    /**
     * Stays empty until the getOptions response arrives; until then the reminder picker only shows
     * a "暂无数据" toast.
     */
    private var remindList : List<String> = ArrayList()
    private lateinit var observable: Observable<CustomerManagerEntity>
    private lateinit var typeObservable: Observable<RadioSelectEntity>
    private lateinit var dataPop:SelectDataPop
    /**
     * year to min hold the chosen start date (month is 1-based, like currentMonth), taken from
     * intent extras, the edited entity or start picks in the popup.
     */
    private var year = 0
    private var month = 0
    private var day = 0
    private var hour = 0
    private var min = 0
    /**
     * True when the chosen start date equals the snapshot date; it decides whether initStarTime
     * offsets from the current time or uses fixed 09:00 to 10:00.
     */
    private var isToday = false
    private var currentMin = 0
    private val calendar: Calendar = Calendar.getInstance()// 当前
    private fun initCurrentDate(){
        currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        // Calendar.MONTH is 0-based, so 1 is added to match the 1-based months used everywhere
        // else here.
        currentMonth = calendar.get(Calendar.MONTH)+1
        currentDay = calendar.get(Calendar.DAY_OF_MONTH)
        currentWeek = calendar.get(Calendar.DAY_OF_WEEK)
        currentMin = calendar.get(Calendar.MINUTE)
        currentYear = calendar.get(Calendar.YEAR)
    }
    /**
     * Writes default start and end texts; it reads the current* snapshot, so initCurrentDate must
     * run first.
     */
    private fun initStarTime(){
        /*
        分钟小于30，如06:14是取的6:44分
        分钟大于30，如06:44，是取的7:14分
        分钟等于30，如06:30，取的7:00
        05:22是取的5:52
        如果是23:00之后选择的日程，取的是 23:59分结束日程
        */
        if (isToday){//如果是今天的日程的开始时间和截止时间
            // In the last hour the end is clamped to 23:59 so the default never crosses midnight;
            // at 23:40 start stays 23:40, at 23:10 start becomes 23:40.
            if (currentHour ==23) {//如果时间是23:00后的开始时间
                if (currentMin>=30) {//如果时间是23:30后的开始时间
                    tv_add_schedule_starTime.text= getTime(currentYear, currentMonth, currentDay, currentWeek, currentHour, currentMin)
                }else{//如果时间是23:00-23:30之间的开始时间
                    tv_add_schedule_starTime.text= getTime(currentYear, currentMonth, currentDay, currentWeek, currentHour, currentMin + 30)
                }
                tv_add_schedule_endTime.text= getTime(currentYear, currentMonth, currentDay, currentWeek, currentHour, 59)
            }else{//如果时间是23:00之前，则显示当前时间30分钟后的日程
                if (currentMin>=30){
                    // Example 14:45 gives start 15:15 and end 16:15; from 22:30 on the end is
                    // clamped to 23:59, e.g. 22:50 gives 23:20 to 23:59.
                    tv_add_schedule_starTime.text= getTime(currentYear, currentMonth, currentDay, currentWeek, currentHour+1, currentMin-30)
                    tv_add_schedule_endTime.text= getTime(currentYear, currentMonth, currentDay, currentWeek, if (currentHour >= 22) 23 else currentHour + 2, if (currentHour >= 22) 59 else currentMin-30)
                }else{
                    // Example 14:10 gives start 14:40 and end 15:40; minutes stay at most 59
                    // because currentMin is below 30.
                    tv_add_schedule_starTime.text= getTime(currentYear, currentMonth, currentDay, currentWeek, currentHour, currentMin + 30)
                    tv_add_schedule_endTime.text= getTime(currentYear, currentMonth, currentDay, currentWeek, currentHour + 1, currentMin + 30)
                }

            }
        }else{
            // A clone is set to the chosen date only to read its weekday, leaving the shared
            // calendar on today for other weekday lookups.
            val c = calendar.clone() as Calendar
            c.set(year, month - 1, day)
            tv_add_schedule_starTime.text =
                getTime(year, month, day, c[Calendar.DAY_OF_WEEK], 9, 0);
            tv_add_schedule_endTime.text = getTime(
                year,
                month,
                day,
                c[Calendar.DAY_OF_WEEK],
                10,
                0
            );
        }

    }
    private fun initVoice(){
        // Hides the save button while voice input is open and, only when the remark field has
        // focus, lifts the form 300 pixels; close restores both.
        voice_view.setListence(object : VoiceAdapter(){
            override fun onChanged(open: Boolean) {
                this@AddScheduleActivity.sb_add_schedule_save.visibility = View.GONE
                if (open){
                    if (voice_view.isFocusedOn(et_add_schedule_remind))
                        ll_schedule_parent.animate().translationY(-300F).start()
                }
            }
            override fun close() {
                this@AddScheduleActivity.sb_add_schedule_save.visibility = View.VISIBLE
                ll_schedule_parent.animate().translationY(0F).start()
            }
        })
        voice_view.setEditTexts(arrayOf(et_add_schedule_value,et_add_schedule_remind),null)
    }
    /**
     * Toggles all-day mode: on, both fields show date only; off, they show stored times or freshly
     * computed defaults.
     */
    private fun setSvClick() {
        sv_add_schedule_allday.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dataChange = true
                // inday is the 1/0 flag sent to the server and passed to the date popup.
                inday = if (sv_add_schedule_allday.isOpened())
                    1
                else
                    0
                if (sv_add_schedule_allday.isOpened) {
                    val date: String
                    if (isToday) {
                        // Using the shared calendar's weekday is only correct because isToday means
                        // the chosen date is today.
                        date = getDate(year,month,day,calendar.get(Calendar.DAY_OF_WEEK))
                    }else {
                        // Clone, as in initStarTime, so setting the chosen date does not move the
                        // shared calendar.
                        val curCale = calendar.clone() as Calendar
                        curCale.set(year, month - 1, day, hour, min)
                         date = getDate(year,month,day,curCale.get(Calendar.DAY_OF_WEEK))
                    }
                    tv_add_schedule_starTime.text = date
                    tv_add_schedule_endTime.text = date
                }else{
                    // isToday is recomputed because a start pick may have changed the date since
                    // it was last set.
                    isToday = if (day == currentDay&& month == currentMonth && year == currentYear){
                        true
                    }else{
                        false
                    }
                    // If no start hour or no end pick is stored, it falls back to the defaults and
                    // re-reads the snapshot via initCurrentDate.
                    if (hour==0||endDay==0) {
                        initCurrentDate()
                        initStarTime()
                    }else {//按已选的开始和结束时间显示
                        val curCale = calendar.clone() as Calendar
                        curCale.set(year, month - 1, day, hour, min)
                        tv_add_schedule_starTime.text =
                            getTime(year, month, day, curCale.get(Calendar.DAY_OF_WEEK), hour, min)
                        // The same clone is reused for the end date to get its weekday.
                        curCale.set(endYear, endMonth - 1, endDay, endHour, endMin)

                        tv_add_schedule_endTime.text = getTime(
                            endYear,
                            endMonth,
                            endDay,
                            curCale.get(Calendar.DAY_OF_WEEK),
                            endHour,
                            endMin
                        )
                    }

                }
            }

        })
    }
    /**
     * Builds the display string the save branch converts back; e.g. month 3, day 5, hour 9, min 0
     * yields "…年03月05日\t\t<weekday>\t\t09:00", with fields zero-padded by getSimpleFormatValue.
     */
    private fun getTime(year: Int, month: Int, day: Int, week: Int, hour: Int, min: Int): String {
        return (year.toString() + "年" + getSimpleFormatValue(month) + "月" + getSimpleFormatValue(day) + "日"
                + "\t\t" + DateUtil.getWeekdayChinese(week) + "\t\t" + getSimpleFormatValue(hour) + ":" + getSimpleFormatValue(min));
    }

    /**
     * Same format as getTime without the time part, used for all-day display.
     */
    private fun getDate(year: Int, month: Int, day: Int, week: Int): String {
        return (year.toString() + "年" + getSimpleFormatValue(month) + "月" + getSimpleFormatValue(day) + "日"
                + "\t\t" + DateUtil.getWeekdayChinese(week));
    }

    private fun showGiveUpEditDialog(){
        // Confirming sets isExit before calling finish again, so the second pass skips this dialog
        // and closes.
        ConfirmPopup(context,"是否放弃本次编辑"){
            isExit = true
            finish()
        }.show()
    }
    /**
     * Intercepts every close, including back navigation that ends in finish, so unsaved changes
     * trigger the confirmation.
     */
    override fun finish() {
        if (!isExit){
            if (dataChange)
                showGiveUpEditDialog()
            else
                super.finish()
        }else
        super.finish()
    }
    /**
     * Dispatches taps on the form rows by view id.
     */
    fun onAddScheduleClick(view: View) {
        when(view.id){
            R.id.fl_add_schedule_type->{
                val type = tv_add_schedule_type.text.toString()
                // Fixed type options; "其他" is the only one save accepts without a client.
                val typeList = arrayOf<String?>("签约", "电访", "面访", "其他")
                BottomWheelWindow<String>(context).apply {
                    setData(typeList)
                    setDefultValue(type)
                }.setOnSelectListence { type ->
                    dataChange = true
                    tv_add_schedule_type.text = type
                }.show()

            }
            R.id.fl_add_schedule_client ->{
                // The chosen client comes back through the "SelectClient" RxBus subscription in
                // initEvent, which only accepts entities with code 1, matching this extra.
                val intent = Intent(this, SignSelectClientActivity::class.java)
                intent.putExtra("code", 1)
                startActivity(intent)
            }
            R.id.fl_add_schedule_startime->{
                val startText = tv_add_schedule_starTime.text.toString()
                // Nothing is opened while the start text is empty.
                if (TextUtils.isEmpty(startText))
                    return
                try {

                    // The popup is reconfigured on every tap with the current all-day flag, the
                    // field's text as default and the other field's text.
                    if (inday==1)
                        dataPop.setDay(true)
                    else
                        dataPop.setDay(false)
                    dataPop.setDefult(startText)
                    dataPop.setTime(tv_add_schedule_endTime.text.toString(), true)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            R.id.fl_add_schedule_endtime->{
                val endText = tv_add_schedule_endTime.text.toString()
                if (TextUtils.isEmpty(endText))
                    return
                try {

                    if (inday==1)
                        dataPop.setDay(true)
                    else
                        dataPop.setDay(false)
                    dataPop.setDefult(endText)
                    dataPop.setTime(tv_add_schedule_starTime.text.toString(), false)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            R.id.fl_add_follow_wakeup->{
                val reminder = tv_add_schedule_wakeup.text.toString()
                // The list comes from getOptions; if that request failed or has not returned yet,
                // only a toast is shown.
                if (remindList.isNotEmpty()){
                    BottomWheelWindow<String>(context).apply {
                        setData(remindList)
                        setDefultValue(reminder)
                    }.setOnSelectListence { remind ->
                        dataChange = true
                        tv_add_schedule_wakeup.text = remind
                    }.show()
                }else{
                    showShortToast("暂无数据")
                }
            }
            R.id.sb_add_schedule_save->{
                if (ClickThrottle.isRapidClick()) {//防暴击
                    return
                }
                // Checks run in order (content, type, times, client) and the first failure shows a
                // toast and stops the save.
                val values = et_add_schedule_value.text.toString()
                if (TextUtils.isEmpty(values)){
                    showShortToast("请填写日程内容")
                    return
                }
                val type = tv_add_schedule_type.text.toString()
                if (TextUtils.isEmpty(type)){
                    showShortToast("请选择日程类型")
                    return
                }
                // The flag is re-read from the switch so it matches what is on screen.
                inday = if (sv_add_schedule_allday.isOpened)
                    1
                else
                    0
                val startStr = tv_add_schedule_starTime.text.toString()
                val endStr = tv_add_schedule_endTime.text.toString()
                val inStart :String
                val inEnd:String
                if (inday == 0) {
                    // Timed entries convert the full display strings; an empty result aborts the
                    // save.
                    inStart = DateUtil.convertChineseDateToStandard(startStr)
                    if (TextUtils.isEmpty(inStart)){
                        showShortToast("开始时间不能为空")
                        return
                    }
                    inEnd = DateUtil.convertChineseDateToStandard(endStr)
                    if (TextUtils.isEmpty(inEnd)){
                        showShortToast("结束时间不能为空")
                        return
                    }
                }else{
                    // All-day texts carry no time, so fixed times are supplied: 09:00 for the
                    // start and 23:59 for the end.
                    inStart = DateUtil.convertChineseDate(startStr, "09:00")
                    inEnd = DateUtil.convertChineseDate(endStr, "23:59")
                }
                val serverType  = tv_add_schedule_type.text.toString()

                if (serverType != "其他" &&clientId==0){
                    showShortToast("请选择关联客户")
                    return
                }

                val reminder  = tv_add_schedule_wakeup.text.toString()
                val remark  = et_add_schedule_remind.text.toString()
                showTimedLoadingDialog()
                // One call serves both create and update, told apart by id.
                unobserveData(ApiRequests2.saveSchedule(id,clientId,serverType,values,inday,inStart,inEnd,reminder,remark),object : RequestCallback<String> {
                    override fun onSuccess(data: String) {
                        // isExit is set before finish so the confirmation dialog is skipped after
                        // a successful save.
                        isExit = true
                        dismissLoadingDialog()
                        // Both notifications are posted on create and on edit; the detail-screen
                        // notification below is only sent on edit.
                        RxBus.getInstance().post("WorkBenchFragment", "日程刷新")
                        RxBus.getInstance().post("新建或修改日程", "新建日志成功，刷新列表数据")
                        if (id == 0) {
                            showShortToast("日程新建成功")
                            finish()
                        } else {
                            showShortToast("日程修改成功")
                            RxBus.getInstance().post("DetailScheduleActivity", "修改日志成功，刷新详情页数据")
                            finish()
                        }
                    }
                    override fun onError(error: String?) {
                        dismissLoadingDialog()
                        showShortToast(error)
                    }
                })
            }
        }
    }

    /**
     * Unregisters with the same tags used in initEvent and releases the voice view.
     */
    override fun onDestroy() {
        super.onDestroy()
        RxBus.getInstance().unregister("SelectClient", observable)
        RxBus.getInstance().unregister("radio", typeObservable)
        voice_view.release()
    }

    override fun getContentView(): Int {
        return R.layout.add_schedule_layout
    }
    override fun isTransStatusBar(): Boolean {
        return false
    }
    override fun onTouch(v: View, event: MotionEvent) {
        when(v.id){
            R.id.et_add_schedule_remind,R.id.et_add_schedule_value->{
                // While a finger is on an input the parent is told not to intercept, so the text
                // field can scroll its own content; ACTION_UP hands control back.
                v.parent.requestDisallowInterceptTouchEvent(true)
                // ACTION_MASK removes the pointer index bits so the action can be compared.
                if ((event.action and MotionEvent.ACTION_MASK)==MotionEvent.ACTION_UP){
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
    }
    @SuppressLint("CheckResult")
    override fun initEvent() {
        // Must run before the isToday checks and initStarTime below, which compare against the
        // snapshot.
        initCurrentDate()
        setSvClick()

        // The options request is asynchronous; remindList is only replaced when it succeeds, and
        // errors are ignored.
        observeData(ApiRequests2.getOptions(), object : RequestCallback<String> {
            override fun onError(error: String?) {}
            override fun onSuccess(data: String) {
                val rearray = ArrayList<String>()
                try {
                    val subject = getJsonToObject(data, "data")
                    val array = subject?.getJSONArray("m_schedule_isremind")
                    if (array != null) {
                        for (i in 0..(array.length() - 1)) {
                            val content = array.get(i)
                            // A non-string element throws; the catch keeps the elements added
                            // before it, and that partial list is still assigned.
                            rearray.add(content as String)
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
              remindList = rearray
            }

        })
        // Intent extras supply the target date; when editing, the entity's formtime replaces them.
        id = intent.getIntExtra("id", 0)
        year = intent.getIntExtra("year", 0)
        month = intent.getIntExtra("month", 0)
        day = intent.getIntExtra("day", 0)
        isToday = if (day == currentDay&& month == currentMonth && year == currentYear){
            true
        }else{
            false
        }
        if (id != 0){
            val data = intent.getParcelableExtra<ScheduleItem>("entity")
            if (data !=null) {
                if (!TextUtils.isEmpty(data.formtime)){
                    year = DateUtil.formatYear(data.formtime).toInt()
                    month = DateUtil.formatMonth(data.formtime).toInt()
                    day = DateUtil.formatDayOfMonth(data.formtime).toInt()
                    hour = DateUtil.formatHour(data.formtime).toInt()
                    min = DateUtil.formatMinute(data.formtime).toInt()
                    isToday = if (day == currentDay&& month == currentMonth && year == currentYear){
                        true
                    }else{
                        false
                    }
                }
                et_add_schedule_value.setText(data.getContent())
                et_add_schedule_value.setSelection(et_add_schedule_value.length())
                var clientName = data.client_name
                // Names of 20 or more characters are cut to their first 20 plus "..", so a
                // 25-character name shows 20 characters and "..".
                if (clientName != null && clientName.isNotEmpty() && clientName.length >= 20) {
                    clientName = clientName.substring(0, 20) + ".."
                }
                tv_add_schedule_client.text = clientName
                clientId = data.client_id
                tv_add_schedule_type.text = data.type
                // The all-day flag selects date-only or date-and-time display for both stored
                // times.
                if (data.inday == 1) {
                    sv_add_schedule_allday.isOpened = true
                    tv_add_schedule_starTime.text = DateUtil.formatDateDisplayDetailed(data.formtime,false,true)
                    tv_add_schedule_endTime.text = DateUtil.formatDateDisplayDetailed(data.totime,false,true)
                } else {
                    sv_add_schedule_allday.isOpened= false
                    tv_add_schedule_starTime.text = DateUtil.formatDateDisplayDetailed(data.formtime,true,true)
                    tv_add_schedule_endTime.text = DateUtil.formatDateDisplayDetailed(data.totime,true,true)
                }
                inday = data.inday
                tv_add_schedule_wakeup.text = data.getIsremind()
                et_add_schedule_remind.setText(data.beizhu)
                et_add_schedule_remind.setSelection(et_add_schedule_remind.length())

            }

        }else{
            initStarTime()
        }

        // Created after the form is filled; the start and end taps rely on it being initialised
        // here.
        dataPop = SelectDataPop(context)
        dataPop.setOnSelectDateListence(object :SelectDataPop.OnSelectDateListence{
            override fun onDateSelected(
                time: String,
                year: Int,
                month: Int,
                day: Int,
                week: String,
                hour: Int,
                min: Int
            ) {

                dataChange = true
                // The popup's end flag tells which field is being edited; only a start pick
                // updates the stored start fields and isToday.
                if (dataPop.getEnd()){//结束
                    tv_add_schedule_endTime.text =time

                    endMonth = month
                    endDay = day
                    endHour = hour
                    endMin = min
                    endYear = year
                }else{//开始
                    isToday = if (day == currentDay&& month == currentMonth && year == currentYear){
                        true
                    }else{
                        false
                    }
                    this@AddScheduleActivity.month = month
                    this@AddScheduleActivity.day = day
                    this@AddScheduleActivity.hour = hour
                    this@AddScheduleActivity.min = min
                    this@AddScheduleActivity.year = year
                    tv_add_schedule_starTime.text =time
                    var hours = hour
                    var selectEndTime = dataPop.isSelectEndTime

                    // Until the user has picked an end time, a start pick also sets the end: timed
                    // entries get start plus one hour, so 14:20 gives 15:20, but 23:10 stays
                    // 23:10; all-day entries copy the start text.
                    if (!selectEndTime){
                        if(inday!=1){
                            if (hours < 23) //结束时间为开始时间加一个小时，23点时小时不变
                                hours++;
                            endMonth = month
                            endDay = day
                            endHour = hours
                            endMin = min
                            endYear = year
                            // Uses the popup's weekday string directly because it is the same day
                            // as the start.
                            tv_add_schedule_endTime.text = (year.toString() + "年" + getSimpleFormatValue(month) + "月" + getSimpleFormatValue(day) + "日"
                                    + "\t\t" + week + "\t\t" + getSimpleFormatValue(hours) + ":" + getSimpleFormatValue(min));
                        }else{
                            tv_add_schedule_endTime.text =time
                        }


                    }
                }
            }

        })
        // Registered once here, and unregistered with the same tag in onDestroy.
        observable = RxBus.getInstance().register("SelectClient")
        observable.subscribe(Consumer { entity ->
            dataChange = true
            if (entity.code == 1) {
                clientId = entity.id
                var clientName = entity.name
                if (clientName != null && clientName.isNotEmpty() && clientName.length >= 20) {
                    clientName = clientName.substring(0, 20) + ".."
                }
                tv_add_schedule_client.text = clientName
            }
        })
        typeObservable = RxBus.getInstance().register("radio")
        typeObservable.subscribe(Consumer { entity->
            dataChange = true
            // Codes other than 6 and 7 are ignored, although dataChange is already set.
            when(entity.code){
                6->{//日程类型
                    tv_add_schedule_type.text = entity.value
                }
                7->{//日程提醒
                    tv_add_schedule_wakeup.text = entity.value
                }
            }
        })
        // The listener assigns the reported flag rather than adding to it, so the most recent text
        // callback decides dataChange.
        setEditChangeListener(et_add_schedule_value){changed->
            dataChange = changed
        }
        setEditChangeListener(et_add_schedule_remind){changed->
            dataChange = changed
        }
        initVoice()
    }
    private fun getSimpleFormatValue(value: Int): String {
        // Zero-pads to two digits, e.g. 5 becomes "05"; a fixed locale keeps the digits ASCII.
        return String.format(Locale.CHINA, "%02d", value)
    }
}
