/*
 * Builds a scrollable panel of extra customer filters and exposes the chosen values through
 * getters. The layout is inflated first, then a date popup, click handlers and an area popup are
 * created, and area data is fed to that popup through a loader callback. Selections are held in
 * the inflated views or in fields such as areaId and orderResult. Callers read them with the
 * getters, use isSelect to ask whether any filter is active, and clear them with reset. Each init
 * method shows its section only when it is given options, and hides it otherwise.
 */
package com.ralvotra.yzy.customer.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.model.entity.TabSelectEntity
import com.ralvotra.yzy.app.utils.AreaCallback
import com.ralvotra.yzy.app.utils.AreaLoader
import com.ralvotra.yzy.app.view.widget.DatePickerPopup
import com.ralvotra.yzy.customer.entity.AreaEntity
import com.ralvotra.yzy.customer.entity.CustomScreenUserEntity
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.widget.text.SimpleTextWatcher
import kotlinx.android.synthetic.main.pindu_layout.view.*

/**
 * desc :筛选更多
 */

@SuppressLint("CheckResult")
class CustomerFiltraterMoreView(context: Context) : ScrollView(context),
    BaseFiltraterView {
    // Labels for the tvLastupdateTime choice, set by initOrderStr. The array is empty until then,
    // and each use checks for that. The click handler reads indexes 0 and 1, and reset reads index
    // 0.
    private var orderstr: Array<String?> = arrayOf()
    var areaId = ""
    // Sort code returned by getOrder: "1" for the first label or "倒序", and "0" for the second
    // label or "顺序". It stays "" until a choice is made, or until reset runs while labels are
    // present.
    private var orderResult = ""
    private val orderArray = arrayListOf("倒序", "顺序")
    private lateinit var popCity: SelectAreaPop
    private lateinit var datePop: DatePickerPopup
    var isInputFolName = false
    // This is only set through setOnSelect, and isSelect counts it as an active filter.
    var isOrder = false

    init {
        // Inflation must come first, because the synthetic view references used by every later
        // step resolve into this layout.
        inflate(context, R.layout.pindu_layout, this)
        initDatePopView(context)
        setOnClick()
        initCityPop()
        // initCityPop has already run at this point, so popCity is initialized when onAreasLoaded
        // calls setCityData.
        AreaLoader.loadCityData(object : AreaCallback {
            override fun onAreasLoaded(datas: List<AreaEntity>) {
                setCityData(datas)
            }
        })
        findViewById<EditText>(R.id.tvGengjinren)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // This follows the text: it is raised while the box holds a name and cleared
                    // when it is emptied, including by setText("") in reset().
                    isInputFolName = !s.isNullOrBlank()
                }
            })
    }

    private fun initCityPop() {
        popCity = SelectAreaPop(context).apply {
            setOnConfirmListence { city: String, areaid: Int ->
                tvSelectQuyu.text = city
                // The popup supplies an Int id, which is stored as text: 12 becomes "12". An empty
                // string means no area is chosen.
                areaId = areaid.toString()
            }
        }
        flCustomerSelectQuyu.setOnClickListener { popCity.showPopupWindow() }

    }

    private fun setOnClick() {
        tvEndtime.setOnClickListener {
            // The mode must be set before the popup is shown, because onDateSelected calls
            // isEndMode to pick which text view receives the date.
            datePop.setEndMode(true)
            datePop.showPopup()
        }
        tvStarttime.setOnClickListener {
            datePop.setEndMode(false)
            datePop.showPopup()
        }
        tvLastupdateTime.setOnClickListener {
            if (orderstr.isNotEmpty()) {
                SelectPop.showRemoveSelectPop(
                    context!!, arrayListOf(orderstr[0], orderstr[1]),
                    tvLastupdateTime, tvOrderBy, 1
                ) {
                    // The label now shown is matched by its position in orderstr: the first label
                    // gives "1" and the second gives "0". Any other text falls back to "1".
                    orderResult = when (tvLastupdateTime.text.toString()) {
                        orderstr[0] -> "1"
                        orderstr[1] -> "0"
                        else -> "1"
                    }
                }
            }
        }
        tvOrderBy.setOnClickListener {
            SelectPop.showRemoveSelectPop(
                context!!, orderArray,
                tvOrderBy, tvLastupdateTime, 1
            ) {
                // This is the same mapping applied to the fixed orderArray labels. The two views
                // are passed in swapped order compared with the handler above.
                orderResult = when (tvOrderBy.text.toString()) {
                    "顺序" -> "0"
                    "倒序" -> "1"
                    else -> "1"
                }
            }
        }
    }

    private fun setCityData(list: List<AreaEntity>) {
        popCity.setData(list)
    }

    fun getArea() = areaId

    fun getEndTime() = tvEndtime.text.toString().trim()

    // Returns "" when the box holds no text.
    fun getFollowName() = tvGengjinren.text?.toString()?.trim() ?: ""

    fun getFollowNum() = followTime.getSingerValue()

    fun getFromTime() = tvStarttime.text.toString().trim()

    fun getHangye() = viewHangye.getMutiList()

    fun getOrder() = orderResult

    fun getPindu() = viewPingdu.getSingerValue()

    fun getSource() = viewSource.getSingerValue()

    override fun reset() {
        tvEndtime.text = ""
        tvStarttime.text = ""
        tvSelectQuyu.text = ""
        areaId = ""
        datePop.reset()
        // When no labels have been set, tvLastupdateTime, tvOrderBy and orderResult keep their
        // current values.
        if (orderstr.isNotEmpty()) {
            tvLastupdateTime.text = orderstr[0]
            // The result follows the position, as in the click handler: the first label maps
            // to "1".
            orderResult = "1"
            tvOrderBy.text = "倒序"
        }
        // This goes through the text watcher, so isInputFolName is cleared.
        tvGengjinren.setText("")

        viewSource.reset()
        viewHangye.reset()
        viewPingdu.reset()
        followTime.reset()
    }

    fun setOnSelect(isSelect: Boolean) {
        isOrder = isSelect
        // This also forces the name flag on, even when the box is empty. The next text change sets
        // the flag from the text again.
        isInputFolName = isSelect
        viewSource.setSelect(isSelect)
        viewHangye.setSelect(isSelect)
        viewPingdu.setSelect(isSelect)
        followTime.setSelect(isSelect)
    }

    fun initOrderStr(orderStr: Array<String?>) {
        this.orderstr = orderStr
        if (this.orderstr.isNotEmpty()) {
            tvLastupdateTime.text = this.orderstr[0]
        }
    }

    fun isSelect(): Boolean {

        // The concatenated string is only logged. It leaves out followTime and both flags, so it
        // can disagree with the returned result.
        var str = "" + viewHangye.hasSelect()
        str += viewPingdu.hasSelect()
        str += viewSource.hasSelect()
        str += areaId
        str += tvGengjinren.text.toString().trim()
        str += tvStarttime.text.toString().trim()
        str += tvEndtime.text.toString().trim()
        Log.e("aaa", str)
        // The result is true when any single source holds a value. For example, an area picked
        // alone (areaId "12"), with every other filter empty, still returns true.
        return viewHangye.hasSelect() || viewPingdu.hasSelect()
                || viewSource.hasSelect()
                || areaId.isValid()
                || isOrder || isInputFolName || followTime.hasSelect()
                || tvStarttime.text.toString().trim().isValid()
                || tvEndtime.text.toString().trim().isValid()
    }


    fun initFollowUserList(list: MutableList<CustomScreenUserEntity>?) {

    }

    /**
     * 客户来源
     */
    fun initSourceScreenView(sources: Array<String>?) {
        viewSource.setTitle("客户来源")
        // A null array and an empty array both hide the section. Otherwise the first source is
        // preselected.
        if (sources != null && sources.isNotEmpty()) {
            viewSource.visibility = View.VISIBLE
            viewSource.setValue(sources)
            viewSource.setDefult(sources[0])
        } else {
            viewSource.visibility = LinearLayout.GONE
        }
    }

    var stuffs = mutableListOf<CustomScreenUserEntity>()
    override fun onDistroy() {
        // After this call, the tvOrderBy popup has no labels to offer.
        orderArray.clear()
        stuffs.clear()
    }

    override fun showCheckName(show: Boolean) {
        if (show) {
            llSelectFollow.visibility = View.VISIBLE
        } else {
            llSelectFollow.visibility = View.GONE
        }
    }

    /**
     * 控制 跟进日志数量
     */
    fun initFolNum(follownums: MutableList<TabSelectEntity>) {
        followTime.setTitle("跟进日志数量")
        if (follownums.size > 0) {
            followTime.visibility = View.VISIBLE
            followTime.setValue(follownums)
            // The default is the fixed label "不限", not an entry taken from follownums.
            followTime.setDefult("不限")
        } else {
            followTime.visibility = LinearLayout.GONE
        }
    }


    private fun initDatePopView(context: Context) {
        datePop = DatePickerPopup(context).apply {
            setInvalidRangeTip("创建时间的开始时间必须早于结束时间")
            setOnDateSelectListener(object : DatePickerPopup.DateSelectListener {
                override fun onDateSelected(date: String) {
                    // The mode read here is the one set by the tvStarttime or tvEndtime click
                    // handler just before the popup opened.
                    if (isEndMode()) {
                        tvEndtime.text = date
                    } else {
                        tvStarttime.text = date
                    }
                }
            })
        }
    }

    /**
     * 所属行业
     */
    fun initHangyeScreenView(industries: Array<String>?) {
        viewHangye.setTitle("所属行业")
        // The section is multi-select, so getHangye reads it as a list through getMutiList.
        viewHangye.setMuti(true)
        if (industries != null && industries.isNotEmpty()) {
            viewHangye.visibility = View.VISIBLE
            viewHangye.setValue(industries)
            viewHangye.setDefult(industries[0])
        } else {
            viewHangye.visibility = LinearLayout.GONE
        }
    }

    fun initPingduScreenView(options: Array<String>?, pingdu: String, pinduTitle: String) {
        viewPingdu.setTitle(pinduTitle)
        if (options != null && options.isNotEmpty()) {
            viewPingdu.setValue(options)
            // Unlike the source and industry sections, the default here comes from the caller
            // rather than from the first option.
            viewPingdu.setDefult(pingdu)
            viewPingdu.visibility = View.VISIBLE
        } else {
            viewPingdu.visibility = LinearLayout.GONE
        }
    }
}
