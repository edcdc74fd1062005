/*
 * Fills one work-report list row (or its detail header) from a WorkReportEntity: the author, the
 * posting time, the type and period label, and the summary and plan text blocks. It also sets up
 * the voice clip, the image grid, the attachment chips, the client-status grid, the read tag and
 * the view and comment counts. The layout is inflated once when the view is built. initReport can
 * then be called again and again on the same instance, so each section either sets or hides its
 * views and clears its dynamically added children first. Dates take two steps: formatYMD turns the
 * entity's day string into a full timestamp, and formatDailyDate shortens that timestamp according
 * to the report type.
 */
package com.ralvotra.yzy.workreport.view.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.ImageLoadUtils
import com.ralvotra.yzy.app.view.TabMusicPlayerView
import com.ralvotra.yzy.app.view.widget.ninegridlayout.DetailNineLayout
import com.ralvotra.yzy.app.view.widget.ninegridlayout.Post
import com.ralvotra.yzy.app.view.widget.previewlibrary.GPreviewBuilder
import com.ralvotra.yzy.workreport.adapter.WorkReportGustAdapter
import com.ralvotra.yzy.workreport.model.DAY
import com.ralvotra.yzy.workreport.model.MONTH
import com.ralvotra.yzy.workreport.model.WEEK
import com.ralvotra.yzy.workreport.model.entity.WorkReportAttachment
import com.ralvotra.yzy.workreport.model.entity.WorkReportEntity
import com.selrelor.lib.date2.DateUtils
import com.selrelor.lib.date.getChineseMdHmFormat
import com.selrelor.lib.date.getHourMinuteText
import com.selrelor.lib.date.isSameYear
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.date2.DensityUtils
import kotlinx.android.synthetic.main.work_report_item.view.*
import java.text.SimpleDateFormat
import java.util.Locale

class WorkReportListItemView : LinearLayout {
    /**
     * Created once per view and attached to reportGustList in initView; each initReport call only
     * swaps its data.
     */
    var gustAdapter = WorkReportGustAdapter()
    /**
     * Assigned from outside; while it is null, tapping an attachment does nothing.
     */
    var viewDownoad: WorkReportDownloadView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    /**
     * Runs after the super constructor in both constructors, so the children exist before any
     * initReport call.
     */
    init {
        initView()
    }

    private fun initView() {
        // Inflates with this view as the parent, so the synthetic references such as tvReportName
        // resolve to this view's own children.
        View.inflate(context, R.layout.work_report_item, this)
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(ContextCompat.getColor(context,R.color.white))
        setPadding(DensityUtils.dipToPx(15), 0, 0, 0)
        // The client-status entries are laid out three per row.
        reportGustList.layoutManager = GridLayoutManager(context, 3)
        reportGustList.adapter = gustAdapter
    }

    @SuppressLint("SimpleDateFormat")
    fun initReport(entity: WorkReportEntity?, isDetail: Boolean, scope: String, isShowWenhao: Boolean  = false) {

        // Detail mode hides the bottom bar; list mode shows it.
        if (isDetail) llBottom.visibility = View.GONE else llBottom.visibility = View.VISIBLE

        // A null entity leaves every child as it was from the previous binding.
        if (entity != null) {
            tvReportName.text = entity.add_uname
            ImageLoadUtils.loadAvatar(context, entity.avatar, ivReportUserIcon)
            // Summary and plan views are added on every call, so old ones must go first or
            // rebinding would stack them.
            llReportBody.removeAllViews()
            var time = ""
            // The text is "today"/"yesterday" plus hour and minute when the time is that recent;
            // otherwise it is a Chinese month-day hour-minute format.
            if (DateUtils.isToday(entity.add_time)) {
                time = "今天 " + getHourMinuteText(entity.add_time)
            } else if (DateUtils.isYesterday(entity.add_time)) {
                time = "昨天 " + getHourMinuteText(entity.add_time)
            } else if (isSameYear(entity.add_time)) {
                time = getChineseMdHmFormat(entity.add_time!!)
            } else {
                time = getChineseMdHmFormat(entity.add_time!!)
            }
            tvReportTime.text = time
            var reportPlan = ""
            var reportTypeDate = ""
            var reportDateText = ""

            // typeDate ends up as the period text, while the other three locals give the type
            // label and the prefixes for the summary and plan titles. An unmatched typeid leaves
            // all four empty.
            var typeDate = ""
            when (entity.typeid) {
                DAY -> {
                    typeDate = formatYMD(entity.fromdate)
                    // formatYMD always returns a non-empty timestamp, so this check only guards
                    // the string before it is shortened.
                    typeDate = if (isValid(typeDate)) {
                        formatDailyDate(typeDate!!, DAY)
                    } else {
                        ""
                    }
                    reportTypeDate = "日报"
                    reportPlan = ""
                    reportDateText = "今日"
                }
                WEEK -> {
                    typeDate = formatYMD(entity.fromdate)
                    typeDate = if (isValid(typeDate)) {
                        // A week label is the month text followed by the week index from the
                        // entity, wrapped as "第N周".
                        formatDailyDate(typeDate!!, WEEK) + "第" + entity.weekindex + "周"
                    } else {
                        ""
                    }
                    reportTypeDate = "周报"
                    reportPlan = "下周"
                    reportDateText = "本周"

                }
                MONTH -> {
                    typeDate = formatYMD(entity.fromdate)
                    typeDate = if (isValid(typeDate)) {
                        formatDailyDate(typeDate!!, MONTH)
                    } else {
                        ""
                    }
                    reportTypeDate = "月报"
                    reportPlan = "下月"
                    reportDateText = "本月"
                }
            }

            // The read tag appears only when isself is "0". hassee "1" shows the read label in
            // grey; any other value shows unread in blue.
            if(entity.isself=="0"){
                tvReadTag.visibility = View.VISIBLE
                tvReadTag.text = if(entity.hassee=="1")"已读" else "未读"
                val color = if(entity.hassee=="1") "#999999" else "#3AA1FF"
                tvReadTag.setTextColor(Color.parseColor(color))
            }else{
                tvReadTag.visibility = View.GONE
            }


            // Example: a weekly report gives the week label, a space, then the month and week
            // text.
            tvTypeDate.text = "$reportTypeDate $typeDate"
            if (isValid(entity.content)) {

                // The summary title takes the period prefix; for a daily report it reads as
                // today's work summary.
                val reportViewDaily = WorkRepotDailyView(context)
                reportViewDaily.setTitle("$reportDateText" + "工作总结")
                reportViewDaily.setContent("${entity.content.toString()}")
                llReportBody.addView(reportViewDaily)
            }
            if (isValid(entity.plancontent)) {
                // The plan title takes the next-period prefix, which is empty for daily reports,
                // so the title is just the plan label.
                val reportViewPlan = WorkRepotDailyView(context)
                reportViewPlan.setTitle("$reportPlan" + "工作计划")
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.topMargin = DensityUtils.dipToPx(10)
                reportViewPlan.layoutParams = layoutParams
                reportViewPlan.setContent("${entity.plancontent.toString()}")
                llReportBody.addView(reportViewPlan)
            }


            if (isValid(entity.voicesrc)) {
                tabMusicView.visibility = View.VISIBLE
                // A valid voicesrc is taken to come with a non-null voicetimes; the !! throws
                // otherwise.
                tabMusicView.setDuration(entity.voicetimes!!)
                tabMusicView.setMusicUrl(entity.voicesrc!!)
            } else {
                tabMusicView.visibility = View.GONE
            }

            // Each image becomes a Post for the nine-grid. The click listener is replaced on every
            // bind so it refers to the current posts.
            if (entity.images != null && entity.images.isNotEmpty()) {
                val posts = mutableListOf<Post>()
                entity.images.forEach {
                    posts.add(Post(it))
                }
                vReportImage.visibility = View.VISIBLE
                vReportImage.render(posts)
                vReportImage.setOnImageViewClickListence(object : DetailNineLayout.OnImageViewClickListence {
                    override fun imageClick(view: ImageView, position: Int) {
                        // Needs the view to have been created with an Activity context, or this
                        // cast fails. The preview opens at the tapped position with numbered
                        // paging.
                        GPreviewBuilder.from(context as Activity)
                                .setData(vReportImage.computeBoundsBackward(posts))
                                .setCurrentIndex(position)
                                .setSingleFling(true)
                                .setType(GPreviewBuilder.IndicatorType.Number)
                                .start()
                    }
                })
            } else {
                vReportImage.visibility = View.GONE
            }

            if (entity.attachment != null && entity.attachment!!.size > 0) {
                llDocment.visibility = View.VISIBLE
                // Cleared before refilling so that rebinding shows only the current entity's
                // attachments.
                llDocment.removeAllViews()
                entity.attachment!!.forEach { attachment ->
                    val attachmentView = createAttachmentView(attachment)
                    attachmentView.setOnClickListener {
                        // The download request carries the report id along with the attachment's
                        // url and name.
                        viewDownoad?.downloadAttachment(attachment.url,entity.id,attachment.name)
                    }
                    llDocment.addView(attachmentView)
                }
            }else{
                llDocment.visibility = View.GONE
            }

            if (entity.clientstatus != null && entity.clientstatus!!.size > 0) {
                reportGustList.visibility = View.VISIBLE
                // Passes the new list and the question-mark flag, then refreshes the whole grid.
                gustAdapter.setData(entity.clientstatus)
                gustAdapter.setShowWenhao(isShowWenhao)
                gustAdapter.notifyDataSetChanged()
            } else {
                reportGustList.visibility = View.GONE
            }

            if (entity.isedit == "1") {
                tvEdit.visibility = View.VISIBLE
            } else {
                tvEdit.visibility = View.GONE
            }

            if (entity.isdelete == "1") {
                tvEdit.visibility = View.VISIBLE
            } else {
                tvEdit.visibility = View.GONE
            }

            if (isValid(entity.sees)) {
                // Only a positive count is shown; zero or an invalid value leaves the label blank.
                if (entity.sees.toInt() > 0) {
                    tvSee.text = "${entity.sees}"

                } else {
                    tvSee.text = ""

                }
            } else {
                tvSee.text = ""

            }

            if (isValid(entity.comments)) {
                if (entity.comments.toInt() > 0) {
                    tvComments.text = "${entity.comments}"
                } else {
                    tvComments.text = ""
                }
            } else {
                tvComments.text = ""
            }

            // Relative time since the last edit, taken from a separate DateUtils than the one used
            // for add_time.
            tvTimeTags.text = com.ralvotra.yzy.datetime.DateUtils.getTimeAgo(entity.edit_time)

        }

    }

    /**
     * Builds one attachment chip: the file name with a type icon on the left and a matching
     * background. A null attachment gives a plain, empty TextView with only the margin, colour and
     * size set.
     */
    private fun createAttachmentView(attachment: WorkReportAttachment?): TextView {
        val attachmentView = TextView(context)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = DensityUtils.dipToPx(10)

        attachmentView.layoutParams = layoutParams
        // parseColor reads the eight-digit form as alpha followed by RGB, giving a partly
        // transparent black.
        attachmentView.setTextColor(Color.parseColor("#d9000000"))
        attachmentView.textSize = 14f
        if (attachment != null) {
            attachmentView.text = attachment.name
            // unknown extensions fall back to the spreadsheet look
            var background = R.drawable.rep_bg_exls
            var icon = R.drawable.icon_cont_xls
            // "xls" and "exls" are matched without a dot, the other types only with a leading dot
            // such as ".pdf". Any other ext keeps the spreadsheet defaults set above.
            if (attachment.ext == "exls" || attachment.ext == "xls") {
                background = R.drawable.rep_bg_exls
                icon = R.drawable.icon_cont_xls
            } else if (attachment.ext == ".txt") {
                background = R.drawable.rep_bg_txt
                icon = R.drawable.icon_cont_txt

            } else if (attachment.ext == ".ppt") {
                background = R.drawable.rep_bg_ppt
                icon = R.drawable.icon_cont_ppt
            } else if (attachment.ext == ".pdf") {
                background = R.drawable.rep_bg_pdf
                icon = R.drawable.icon_cont_pdf
            } else if (attachment.ext == ".doc" || attachment.ext == ".docx") {
                background = R.drawable.rep_bg_doc
                icon = R.drawable.icon_cont_doc
            }
            val drawable: Drawable? = ContextCompat.getDrawable(context, icon)

            if (drawable != null) {
                //这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                attachmentView.setCompoundDrawables(drawable, null, null, null)
                attachmentView.compoundDrawablePadding = DensityUtils.dipToPx(10)
                // Padding and icon spacing are applied only when the icon drawable loads.
                attachmentView.setPadding(DensityUtils.dipToPx(10), DensityUtils.dipToPx(8), DensityUtils.dipToPx(10), DensityUtils.dipToPx(8))
            }

            attachmentView.setBackgroundResource(background)
        }
        return attachmentView
    }

    /**
     * Expects the "yyyy-MM-dd HH:mm:ss" text made by formatYMD. Within the current year it
     * shortens that text by report type; in another year it gives year and month, except for daily
     * reports.
     */
    private fun formatDailyDate(dt: String, typeId: String): String {
        var locale: Locale = Locale.CHINA
        var inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale)
        var outputFormat: SimpleDateFormat
        var time = ""
        if (!isValid(dt)) {
            return ""
        }

        if (isSameYear(dt)) {
            when (typeId) {
                DAY -> {
                    // Daily reports within the current year show month and day, for example
                    // "03月05日".
                    outputFormat = SimpleDateFormat("MM月dd日", Locale.CHINA)
                }
                WEEK -> {
                    outputFormat = SimpleDateFormat("MM月", Locale.CHINA)
                }
                MONTH -> {
                    outputFormat = SimpleDateFormat("MM月", Locale.CHINA)
                }
                else -> {
                    // Reached only for a type other than day, week or month.
                    outputFormat = SimpleDateFormat("yyyy年MM月", Locale.CHINA)
                }
            }

            val date = inputFormat.parse(dt)

            time = outputFormat.format(date)

        } else {
            if (typeId != DAY) {
                outputFormat = SimpleDateFormat("yyyy年MM月", Locale.CHINA)
                val date = inputFormat.parse(dt)
                time = outputFormat.format(date)
            } else {
                // A daily report from another year keeps the full timestamp string unchanged, time
                // of day included.
                time = dt
            }
        }

        return time
    }

    /**
     * Reads a "yyyy-MM-dd" day and writes it back with a midnight time, so the result always ends
     * in 00:00:00 and matches the input pattern of formatDailyDate.
     */
    private fun formatYMD(dt: String?): String {
        var locale: Locale = Locale.CHINA
        var inputFormat = SimpleDateFormat("yyyy-MM-dd", locale)
        var outputFormat: SimpleDateFormat
        outputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val date = inputFormat.parse(dt)
        return outputFormat.format(date)
    }

}
