/*
 * Binds message-list entries into one of two row layouts, and the viewType field picks that layout
 * for the whole list. Agency rows show approval status, labelled fields and a swipe-to-delete
 * action. Notice rows vary their icon, labels and body by the entry's messagetype.
 * NoticeHolder.initView first resets the views a recycled row may have changed, then hands off to
 * one init method per group of types; most of these render the body as HTML through setContent.
 * Taps on a notice row act only while its detail area is visible: type 24 toggles expansion,
 * recorded per position in openMaps, and every other type goes to onClickCallback. Deleting an
 * agency row shows the shared dialog and sends a delete request; on success it removes the row and
 * posts two RxBus events.
 */
package com.ralvotra.yzy.message.adapter

import android.graphics.Color
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.widget.dialog.ProgressDialog
import com.ralvotra.yzy.message.model.entity.MessageListTypeEntity
import com.ralvotra.yzy.message.ResultCallback
import com.selrelor.lib.date2.DateUtils as DateUtil
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.date.getHourMinuteText
import com.selrelor.lib.date.getSlashYmdFormat
import com.selrelor.lib.date.getSlashYmdHmFormat
import com.selrelor.lib.date.isSameDay
import com.selrelor.lib.f.text.colorize
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.view.ext.hide
import com.selrelor.lib.view.ext.setTopMargin
import com.selrelor.lib.view.ext.show
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor
import com.selrelor.mvp.widget.loadmoreview.BaseLoadmoreAdapter
import kotlinx.android.synthetic.main.agency_adapter_item.view.*
import kotlinx.android.synthetic.main.notice_schedule_layout.view.*
import org.json.JSONException
import org.json.JSONObject

class MessageTypeListAdapter : BaseLoadmoreAdapter<MessageListTypeEntity, MessageViewHolder>() {
    /**
     * Receives the tapped entity from both holder kinds. While it is null, taps that would forward
     * to it do nothing.
     */
    var onClickCallback: ResultCallback<MessageListTypeEntity>? = null
    /**
     * One value for every position, because getItemViewType returns it unchanged. 1 selects the
     * agency layout and any other value selects the notice layout, so it must be set before rows
     * are created.
     */
    var viewType: Int = 0
    /**
     * Reassigned each time a row is created, so it refers to the dialog built for the latest row.
     * AgencyHolder shows it before a delete and dismisses it in both request outcomes, so it must
     * exist before any delete tap.
     */
    lateinit var dialog: ProgressDialog
    // 记录各位置的公告是否已展开
    private val openMaps = SparseBooleanArray()
    /**
     * Ignores position, so a list never mixes agency and notice rows.
     */
    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    /**
     * Inflates without attaching to the parent, because the RecyclerView attaches the returned
     * holder's view itself.
     */
    private fun initNoticeHolder(group: ViewGroup): MessageViewHolder {
        val view: View = LayoutInflater.from(group.context).inflate(R.layout.notice_schedule_layout, group, false)
        return NoticeHolder(view)
    }

    /**
     * Any viewType other than 1, including the default 0, produces a notice row.
     */
    override fun onCreateViewItem(parent: ViewGroup, viewType: Int): MessageViewHolder {
        dialog = ProgressDialog(parent.context,"加载中",false)
        return if (viewType != 1) {
            initNoticeHolder(parent)
        } else {
            initAgencyHolder(parent)
        }
    }

    /**
     * Leaves all rendering to the holder, which reads only the entity and its position.
     */
    override fun onBindViewItem(holder: MessageViewHolder, position: Int) {
        val dataEntity = getItem(position)
            holder.initView(dataEntity, position)
    }

    /**
     * Returns an empty string unless both times are valid, and callers use that to hide the time
     * line. Times on the same day show the date once and then two hour-minute parts joined by a
     * dash. Times on different days show a full date-time on each side of the dash.
     */
    fun formatNoticeData(starttime: String, totime: String): String {
        var result = ""
        if (starttime.isValid() && totime.isValid()) {
            if (isSameDay(starttime, totime)) {
                result = getSlashYmdFormat(starttime) + " " + getHourMinuteText(starttime) + "—" + getHourMinuteText(totime)
            } else {
                result = getSlashYmdHmFormat(starttime) + "—" + getSlashYmdHmFormat(totime)
            }
        }
        return result
    }

    /**
     * 设置 包含标签的样式
     */
    fun setTextColor(tv: TextView, title: String, value: String) {
        // Shows the view first, so a row hidden at a previous bind becomes visible again.
        tv.show()

        SpannableStringBuilder(tv.text).clearSpans()

        //重置颜色
        tv.setTextColor(ContextCompat.getColor(tv.context, R.color.tv_999999))
        tv.visibility = View.VISIBLE
        // Assigning the text replaces any earlier spans. The title takes the gray base color,
        // while the appended value carries its own darker color span.
        tv.text = title
        if (!TextUtils.isEmpty(value)) {
            tv.append(value.colorize(ContextCompat.getColor(tv.context, R.color.color_333333)))
        } else {
            tv.append("无".colorize(ContextCompat.getColor(tv.context, R.color.color_333333)))
        }
    }

    /**
     * Every notice type shares one layout. Each type group only shows, hides and fills the shared
     * views, after initView has reset the parts that types change.
     */
    inner class NoticeHolder(itemView: View) : MessageViewHolder(itemView) {
        /**
         * Captured from the freshly inflated layout before any bind, so initView can undo the
         * green title color that initApproval applies.
         */
        private val defaultTitleColors = itemView.tvNoticeTypeTitle.textColors

        /**
         * Used for schedule messages (type 8). The client line is shown through setTextColor only
         * when a client is present, and the time line only when formatNoticeData returns text.
         */
        private fun initDate(entity: MessageListTypeEntity) {
            itemView.tvNoticeTypeTitle.text = entity.type
            if (entity.client.isValid()) {
                setTextColor(itemView.tvNoticeScheduleCustom, "客户：", entity.client)
            } else {
                itemView.tvNoticeScheduleCustom.hide()
            }


            // The schedule kind picks the icon: face visit, phone visit and other each have their
            // own, and any other value falls back to the sign icon.
            if (entity.scheduletype == "面访") {
                itemView.ivNoticeHeadview.setImageResource(R.drawable.icon_richeng)
            } else if (entity.scheduletype == "电访") {
                itemView.ivNoticeHeadview.setImageResource(R.drawable.ic_icon_richeng_small_call)
            } else if (entity.scheduletype == "其他") {
                itemView.ivNoticeHeadview.setImageResource(R.drawable.icon_richeng_other)
            } else {
                itemView.ivNoticeHeadview.setImageResource(R.drawable.ic_icon_richeng_small_sign)
            }
            itemView.tvNoticeValueTips.visibility = View.VISIBLE
            itemView.tvNoticeScheduleValue.visibility = View.VISIBLE
            setContent(itemView.tvNoticeScheduleValue, if (TextUtils.isEmpty(entity.content)) "无" else entity.content)
            var dataInfo = formatNoticeData(entity.formTime, entity.totime)
            if (dataInfo.isValid()) {
                setTextColor(itemView.tvNoticeScheduleType, "时间：", dataInfo)
                itemView.tvNoticeScheduleType.visibility = View.VISIBLE
            } else {
                itemView.tvNoticeScheduleType.visibility = View.GONE
            }
        }

        /**
         * Used for type 2. It recolors the title, and initView restores that color on the next
         * bind. The approval text goes into the time slot as plain text with a fixed dark color,
         * not as HTML.
         */
        private fun initApproval(entity: MessageListTypeEntity) {
            itemView.tvNoticeTypeTitle.setTextColor(Color.parseColor("#30CEA8"))
            itemView.ivNoticeHeadview.setImageResource(R.drawable.icon_message_shenpi)
            itemView.tvNoticeScheduleType.visibility = View.VISIBLE
            itemView.tvNoticeScheduleType.text = entity.approvalcontent
            itemView.tvNoticeScheduleType.setTextColor(Color.parseColor("#333333"))
            setTextColor(itemView.tvNoticeScheduleCustom, "客户：", entity.client)
            itemView.tvNoticeValueTips.visibility = View.GONE
            itemView.tvNoticeScheduleValue.visibility = View.VISIBLE
            setContent(itemView.tvNoticeScheduleValue, if (TextUtils.isEmpty(entity.content)) "无" else entity.content )
        }

        /**
         * Used for type 24 announcements. The icon depends on whether the type text names a
         * company announcement or a system announcement, with a third icon for anything else. If
         * the type text is not valid, the icon is left unchanged.
         */
        private fun initCompanyNotice(entity: MessageListTypeEntity, position: Int) {
            if (entity.type.isValid()) {
                if (entity.type!!.contains("公司公告")) {
                    itemView.ivNoticeHeadview.setImageResource(R.drawable.icon_xitongxiaoxi_company)
                } else if (entity.type!!.contains("系统公告")) {
                    itemView.ivNoticeHeadview.setImageResource(R.drawable.message_settinng)
                } else {
                    itemView.ivNoticeHeadview.setImageResource(R.drawable.icon_xitongxiaoxi_upadta)
                }
            }
            itemView.tvNoticeTypeTitle.text = entity.type
            try {
                // Content is expected to be a JSON object with title and content keys. A missing
                // key reads as an empty string, which then shows as "无". Content that is not valid
                // JSON lands in the catch, leaving the body views as initView set them.
                val json = JSONObject(entity.content)
                val title = json.optString("title")
                val content = json.optString("content")
                setTextColor(itemView.tvNoticeScheduleCustom, "标题：", title)
                itemView.tvNoticeScheduleCustom.visibility = View.VISIBLE
                itemView.tvNoticeValueTips.visibility = View.VISIBLE
                itemView.tvNoticeScheduleValue.visibility = View.VISIBLE
                itemView.tvNoticeScheduleType.visibility = View.GONE
                setContent(itemView.tvNoticeScheduleValue, if (TextUtils.isEmpty(content)) "无" else content)
                // Restores the expanded or collapsed look from openMaps when a row is rebound. The
                // state is shown through different arrow images rather than through the rotation
                // the click handler animates.
                if (openMaps.get(position)) {
                    itemView.ivArrow.setImageResource(R.drawable.svg_top_arrow)
                    itemView.tvNoticeScheduleValue.maxLines = Int.MAX_VALUE
                    itemView.tvNoticeDetail.text = "收起"
                } else {
                    itemView.ivArrow.setImageResource(R.drawable.svg_bottom_arrow)
                    itemView.tvNoticeScheduleValue.maxLines = 3
                    itemView.tvNoticeDetail.text = "展开"
                }
            } catch (e: JSONException) {
                e.printStackTrace()

            }
        }

        /**
         * Used for any messagetype that initView does not list. It shows an upgrade prompt and
         * hides the detail area, so taps on the row do nothing.
         */
        private fun initDefult(entity: MessageListTypeEntity) {
            itemView.tvNoticeTypeTitle.text = entity.type
            itemView.ivNoticeHeadview.setImageResource(R.drawable.svg_nomessage)
            itemView.tvNoticeValueTips.visibility = View.VISIBLE
            itemView.tvNoticeScheduleValue.visibility = View.VISIBLE
            itemView.tvNoticeScheduleValue.text = "请升级到最新版本查看"
            itemView.flNoticeLookdetail.visibility = View.GONE
            itemView.tvNoticeScheduleType.visibility = View.GONE
            itemView.tvNoticeScheduleCustom.visibility = View.GONE
        }

        /**
         * Used for type 36. The content is assigned directly as text, so unlike most types it is
         * not parsed as HTML.
         */
        private fun initDevice(entity: MessageListTypeEntity) {
            itemView.tvNoticeTypeTitle.text = entity.type
            itemView.tvNoticeTypeTitle.visibility = View.VISIBLE
            itemView.ivNoticeHeadview.setImageResource(R.drawable.icon_notice_device)
            itemView.tvNoticeScheduleCustom.visibility = View.GONE
            itemView.tvNoticeValueTips.visibility = View.VISIBLE
            itemView.tvNoticeScheduleValue.text = entity.content
            itemView.tvNoticeScheduleValue.visibility = View.VISIBLE
            itemView.tvNoticeScheduleType.visibility = View.GONE
            itemView.flNoticeLookdetail.visibility = View.GONE
        }

        /**
         * Used for types 12, 13 and 14. It keeps the detail area visible, so taps go to
         * onClickCallback.
         */
        private fun initSystemNotice(entity: MessageListTypeEntity) {
            itemView.tvNoticeTypeTitle.text = entity.type
            itemView.ivNoticeHeadview.setImageResource(R.drawable.message_settinng)
            itemView.tvNoticeValueTips.visibility = View.VISIBLE
            itemView.tvNoticeScheduleValue.visibility = View.VISIBLE
            setContent(itemView.tvNoticeScheduleValue, if (TextUtils.isEmpty(entity.content)) "无" else entity.content)
            itemView.tvNoticeScheduleType.visibility = View.GONE
            itemView.tvNoticeScheduleCustom.visibility = View.GONE
        }

        /**
         * Used for type 19. Only the icon separates it from the system notice layout.
         */
        private fun initYzy(entity: MessageListTypeEntity) {
            itemView.tvNoticeTypeTitle.text = entity.type
            itemView.ivNoticeHeadview.setImageResource(R.drawable.icon_yizhaoying_small)
            itemView.tvNoticeValueTips.visibility = View.VISIBLE
            itemView.tvNoticeScheduleValue.visibility = View.VISIBLE
            setContent(itemView.tvNoticeScheduleValue, if (TextUtils.isEmpty(entity.content)) "无" else entity.content)
            itemView.tvNoticeScheduleType.visibility = View.GONE
            itemView.tvNoticeScheduleCustom.visibility = View.GONE
        }

        /**
         * Used for type 35. It hides the detail area, so these rows ignore taps.
         */
        private fun initYzyAdd(entity: MessageListTypeEntity) {
            itemView.tvNoticeTypeTitle.text = entity.type
            itemView.ivNoticeHeadview.setImageResource(R.drawable.ic_msg_addfile)
            itemView.tvNoticeValueTips.visibility = View.VISIBLE
            itemView.tvNoticeScheduleValue.visibility = View.VISIBLE
            setContent(itemView.tvNoticeScheduleValue, if (TextUtils.isEmpty(entity.content)) "无" else entity.content)
            itemView.tvNoticeScheduleType.visibility = View.GONE
            itemView.tvNoticeScheduleCustom.visibility = View.GONE
            itemView.flNoticeLookdetail.visibility = View.GONE
        }

        /**
         * Used for type 31. The client line is shown even when empty, and setTextColor then
         * displays "无".
         */
        private fun initYzyManager(entity: MessageListTypeEntity) {
            itemView.tvNoticeTypeTitle.text = entity.type
            itemView.ivNoticeHeadview.setImageResource(R.drawable.icon_yizhaoyingkefu_small)
            itemView.tvNoticeValueTips.visibility = View.VISIBLE
            itemView.tvNoticeScheduleValue.visibility = View.VISIBLE
            setContent(itemView.tvNoticeScheduleValue, if (TextUtils.isEmpty(entity.content)) "无" else entity.content)
            setTextColor(itemView.tvNoticeScheduleCustom, "客户：", entity.client)
            itemView.tvNoticeScheduleType.visibility = View.GONE
            itemView.tvNoticeScheduleCustom.visibility = View.VISIBLE
        }

        /**
         * Used for types 9, 10 and 11. Type 9 gets its own icon, while 10 and 11 share one.
         */
        private fun initZhibiao(entity: MessageListTypeEntity, type: Int) {
            itemView.tvNoticeTypeTitle.text = entity.type
                if (type == 9) {
                itemView.ivNoticeHeadview.setImageResource(R.drawable.message_zhibiao)
            } else {
                itemView.ivNoticeHeadview.setImageResource(R.drawable.icon_zhibiao_small_change)
            }
            itemView.tvNoticeValueTips.visibility = View.VISIBLE
            itemView.tvNoticeScheduleValue.visibility = View.VISIBLE
            setContent(itemView.tvNoticeScheduleValue, if (TextUtils.isEmpty(entity.content)) "无" else entity.content)
            itemView.tvNoticeScheduleType.visibility = View.GONE
            itemView.tvNoticeScheduleCustom.visibility = View.GONE
            // Hiding the detail area makes type 11 rows ignore taps, while 9 and 10 still forward
            // them.
            if (type == 11) {
                itemView.flNoticeLookdetail.visibility = View.GONE
            }
        }

        /**
         * Used for types 20 to 23. Types 20 and 21 each get their own icon, and 22 and 23 share
         * the upload icon.
         */
        private fun initUnioNotice(type: Int, entity: MessageListTypeEntity) {
                if (type == 20) {
                itemView.ivNoticeHeadview.setImageResource(R.drawable.icon_lianmenggonghai_pass)
            } else if (type == 21) {
                itemView.ivNoticeHeadview.setImageResource(R.drawable.svg_message_union)
            } else {
                itemView.ivNoticeHeadview.setImageResource(R.drawable.icon_lianmenggonghai_upload)
            }
            itemView.tvNoticeTypeTitle.text = entity.type
            itemView.tvNoticeValueTips.visibility = View.VISIBLE
            itemView.tvNoticeScheduleValue.visibility = View.VISIBLE
            val content = if (TextUtils.isEmpty(entity.content)) "无" else entity.content
            setContent(itemView.tvNoticeScheduleValue, content)
            // Only 22 and 23 keep the detail area, so only those rows forward taps to the
            // callback.
            if (type == 22 || type == 23) itemView.flNoticeLookdetail.visibility = View.VISIBLE else itemView.flNoticeLookdetail.visibility = View.GONE
            itemView.tvNoticeScheduleValue.maxLines = 3
            itemView.tvNoticeScheduleType.visibility = View.GONE
            itemView.tvNoticeScheduleCustom.visibility = View.GONE
        }

        /**
         * 客户类消息，图标随消息类型变化
         */
        private fun initCustomNotice(entity: MessageListTypeEntity, type: Int) {
            // Used for types 5, 6, 7, 32, 33 and 34. Types 5 and 6 fall through to the final icon.
            itemView.tvNoticeTypeTitle.text = entity.type
            itemView.tvNoticeValueTips.visibility = View.VISIBLE
            itemView.tvNoticeScheduleValue.visibility = View.VISIBLE
            setContent(itemView.tvNoticeScheduleValue, if (TextUtils.isEmpty(entity.content)) "无" else entity.content)
            // Type 7 alone hides the detail area, so it is the only customer type whose taps are
            // ignored.
            if (type == 7) {
                itemView.flNoticeLookdetail.visibility = View.GONE
                itemView.ivNoticeHeadview.setImageResource(R.drawable.icon_kehu_small_out)
            } else if (type == 32) {
                itemView.ivNoticeHeadview.setImageResource(R.drawable.icon_eva)
            } else if (type == 33) {
                itemView.ivNoticeHeadview.setImageResource(R.drawable.icon_eva_back)
            } else if (type == 34) {
                itemView.ivNoticeHeadview.setImageResource(R.drawable.icon_notice_custom_out)
            } else {
                itemView.ivNoticeHeadview.setImageResource(R.drawable.icon_kehu_small_in)
            }
            itemView.tvNoticeScheduleType.visibility = View.GONE
            itemView.tvNoticeScheduleCustom.visibility = View.GONE
        }

        /**
         * Rows are recycled, so each bind resets the arrow, its rotation and any running
         * animation, the line limit, the title color and the detail label before dispatching.
         * Without this reset, an expanded announcement or a green approval title would carry over
         * into an unrelated row.
         */
        override fun initView(entity: MessageListTypeEntity,position: Int) {
                // The first row gets 20dp above its time label, and every later row gets 10dp.
                if (position == 0) {
                    itemView.tvNoticeTime.setTopMargin(DensityUtils.dp2px(20))
                } else {
                    itemView.tvNoticeTime.setTopMargin(DensityUtils.dp2px(10))
                }
                val timeTips: TextView = itemView.tvNoticeTime
                formatTime(timeTips, entity.showtime, entity.date, entity.messagetype)
                itemView.ivArrow.setImageResource(R.drawable.black_right)
                itemView.ivArrow.animate().cancel()
                itemView.ivArrow.rotation = 0f
                itemView.tvNoticeScheduleValue.maxLines = 3
                itemView.tvNoticeTypeTitle.setTextColor(defaultTitleColors)
                itemView.flNoticeLookdetail.visibility = View.VISIBLE
                itemView.tvNoticeDetail.text = "查看详情"
                // The type is captured here for the click listener, which chooses between toggling
                // and forwarding when it runs.
                val type = entity.messagetype
                when (type) {
                    5,
                    6,
                    7,
                    32,
                    33,
                    34 ->
                        initCustomNotice(entity, type)
                    8 -> initDate(entity)
                    9, 10, 11 -> initZhibiao(entity, type)
                    20, 21, 22, 23 -> initUnioNotice(type, entity)
                    2 -> initApproval(entity)
                    13, 12, 14 -> initSystemNotice(entity)
                    31 -> initYzyManager(entity)
                    19 -> initYzy(entity)
                    24 -> initCompanyNotice(entity, position)
                    36 -> initDevice(entity)
                    35 -> initYzyAdd(entity)
                    else -> initDefult(entity)
                }
                // Set again on every bind, so the listener always uses the entity and position of
                // the current bind.
                itemView.setOnClickListener {
                    // A hidden detail area disables the row's tap entirely. Each init method
                    // decides this by setting its visibility.
                    if (itemView.flNoticeLookdetail.visibility == View.VISIBLE) {
                        // 公告类消息点击展开或收起，其他类型交给回调处理
                        if (type == 24) {
                            // Expanding rotates the arrow by 180 degrees and lifts the 3-line
                            // limit. Collapsing rotates it back and restores 3 lines. Either way,
                            // the new state is written to openMaps so that a rebind can reproduce
                            // it.
                            if (!openMaps.get(position)) {
                                itemView.ivArrow.animate().rotation(180f).start()
                                itemView.tvNoticeScheduleValue.maxLines = Int.MAX_VALUE
                                itemView.tvNoticeDetail.text = "收起"
                                openMaps.put(position, true)
                            } else {
                                itemView.ivArrow.animate().rotation(0f).start()
                                itemView.tvNoticeScheduleValue.maxLines = 3
                                openMaps.put(position, false)
                                itemView.tvNoticeDetail.text = "展开"
                            }
                        } else {
                            if (onClickCallback != null) {
                                onClickCallback!!.onResult(entity)
                            }
                        }
                    }
                }
            }
    }

    /**
     * The time label stays hidden unless showtime is valid and formats to a non-empty value. Type
     * 19 always shows the full date-time. Other types show a today or yesterday prefix with the
     * hour and minute, falling back to the full date-time for older messages.
     */
    private fun formatTime(view: TextView, showtime: String?, date: String, type: Int) {
        if (showtime.isValid()) {
            view.visibility = View.GONE
            val data: CharSequence
            if (type == 19) {
                data = DateUtil.formatSlashDateTime(showtime)
            } else {
                data = when {
                    DateUtil.isToday(showtime) -> "今天\t${DateUtil.formatHourMinute(showtime)}"
                    DateUtil.isYesterday(showtime) -> "昨天\t${DateUtil.formatHourMinute(showtime)}"
                    else -> DateUtil.formatSlashDateTime(showtime)
                }
            }
            // The label was hidden above, so an empty formatted result leaves it hidden rather
            // than showing a blank line.
            if (data.isNotEmpty()) {
                view.visibility = View.VISIBLE
                view.text = data
            }
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * Same inflation rule as initNoticeHolder, using the agency layout.
     */
    private fun initAgencyHolder(group: ViewGroup): MessageViewHolder {
        val view: View = LayoutInflater.from(group.context).inflate(R.layout.agency_adapter_item, group, false)
        return AgencyHolder(view)
    }

    /**
     * Invalid content leaves the view's current text untouched. For that reason, callers
     * substitute "无" for empty content before calling.
     */
    private fun setContent(view: TextView, content: String?) {
        if (content.isValid()) {
            // The literal "&amp;raquo;" is removed before parsing. Otherwise it would render as a
            // visible "»" after entity decoding.
            val html = content?.replace("&amp;raquo;", "")
            //这里的HTML文本是保存在String中的
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //处理整个字符串标签，变为html源码
                view.text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
            } else {
                // Below API 24 (N), the single-argument form is the only one available.
                view.text = Html.fromHtml(html)
            }
        }
    }

    /**
     * Agency rows carry approval status, a swipe menu with a delete action, and five views that
     * each forward taps to the callback.
     */
    inner class AgencyHolder(itemView: View) : MessageViewHolder(itemView) {

        /**
         * The bind-time position is captured for the delete, so removeItem later acts on that
         * index.
         */
        override fun initView(entity: MessageListTypeEntity, position: Int) {
                val tvTime = itemView.tvAgencyTimeTag
                formatTime(tvTime, entity.showtime, entity.date, entity.messagetype)
                // The menu is closed before the request starts, and the dialog stays up until the
                // request succeeds or fails.
                itemView.smMenuViewRight.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog.show()
                        itemView.smMenuMessageAgency.smoothCloseMenu()
                        delete(entity.id,position)
                    }
                })
                itemView.tvAgencyTitle.text = entity.type

                // The start-time line appears only when a valid start time exists. Its value is
                // formatted as a slash date with hour and minute.
                if (entity.startingtime.isValid()) {
                    setTextColor(itemView.tvAgencyTime, "发起时间：", getSlashYmdHmFormat(entity.startingtime))
                    itemView.tvAgencyTime.visibility = View.VISIBLE
                } else {
                    itemView.tvAgencyTime.visibility = View.GONE
                }
                if (entity.agenda.isValid()) {
                    // The status text decides color, icon and swipe. Pending-my-approval is orange
                    // and can be swiped, approved is green and cannot be swiped, and rejected is
                    // red and can be swiped.
                    itemView.tvAgencyAgenda.text = entity.agenda
                    //审批状态
                    if (entity.agenda.contains("待我审批")) {
                        itemView.tvAgencyAgenda.setTextColor(Color.parseColor("#ff8e33"))
                        itemView.ivAgentIcon.setImageResource(R.drawable.icon_richeng_small_my) //待审批
                        //设置可以滑动
                        itemView.smMenuMessageAgency.setSwipeEnable(true)
                    } else if (entity.agenda.contains("审批通过")) {
                        itemView.smMenuMessageAgency.setSwipeEnable(false)
                        itemView.tvAgencyAgenda.setTextColor(Color.parseColor("#30cea8"))
                        itemView.ivAgentIcon.setImageResource(R.drawable.icon_richeng_small_pass) //审批通过
                    } else if (entity.agenda.contains("审批拒绝")) {
                        itemView.tvAgencyAgenda.setTextColor(Color.parseColor("#ff5d5d"))
                        itemView.ivAgentIcon.setImageResource(R.drawable.icon_richeng_small_refuse) //审批拒绝
                        itemView.smMenuMessageAgency.setSwipeEnable(true)
                    }
                }

                //内容
                if (entity.messagetype == 1 || entity.messagetype == 2) {
                    // Types 1 and 2 show client and content labels, with "无" for a missing client.
                    // Every other type reuses the same two rows for inviter and applicant.
                    itemView.tvAgencyClientHint.text = "客户:"
                    itemView.tvAgencyValueHint.text = "内容:"
                    itemView.tvAgencyContent.text = entity.content
                    itemView.tvAgencyClient.text = if (entity.client.isValid()) entity.client else "无"
                } else {
                    itemView.tvAgencyClientHint.text = "邀请人:"
                    itemView.tvAgencyValueHint.text = "申请人:"
                    itemView.tvAgencyContent.text = entity.proposer
                    itemView.tvAgencyClient.text = entity.inviter
                }
            // The whole row has no click listener. Only these five views open the entry through
            // the callback.
            setItemClick(itemView.tvAgencyClientHint,entity)
            setItemClick(itemView.flAgencyLookdetail,entity)
            setItemClick(itemView.tvAgencyValueHint,entity)
            setItemClick(itemView.tvAgencyContent,entity)
            setItemClick(itemView.tvAgencyClient,entity)
        }

        /**
         * Each call replaces the view's listener, so rebinding points it at the new entity.
         */
        private fun setItemClick(view: View, entity: MessageListTypeEntity) {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (onClickCallback != null) {
                        onClickCallback!!.onResult(entity)
                    }
                }
            })
        }

        /**
         * 删除消息
         */
        private fun delete(id: Int,itemPosition: Int) {
            // The loading and complete callbacks do nothing. The dialog is dismissed only in
            // onSuccess and onError.
            RequestExecutor().execute(ApiRequests2.deleteMessage(id), object : RequestCallback<String> {
                override fun onLoading(msg: String) {

                }
                // On success, the row at the captured position is removed and two RxBus events are
                // posted, so that listeners elsewhere can refresh their message counts.
                override fun onSuccess(data: String) {
                    dialog.dismiss()
                    Toast.makeText(itemView.context, "删除成功", Toast.LENGTH_SHORT).show()
                    removeItem(itemPosition)
                    RxBus.getInstance().post("event_num_updata", "删除审批")
                    RxBus.getInstance().post("event_listnum_updata", "删除审批")
                }

                // The message from the request layer is shown as-is, and the row stays in the
                // list.
                override fun onError(msg: String) {
                    dialog.dismiss()
                    Toast.makeText(itemView.context, msg, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {

                }
            })
        }
    }
}
