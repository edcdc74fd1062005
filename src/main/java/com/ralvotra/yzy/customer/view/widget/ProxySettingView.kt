/*
 * Renders one proxy parameter, described by a ProxyChangeEntity, as a labelled editor and reads
 * the entered value back. setData must run first: it stores the entity, compares the entity's type
 * with four fixed labels to pick a widget (a choice list, a single-line box or a multi-line box),
 * and seeds that widget from an earlier value. Choice widgets write into singleValue or multiValue
 * through listeners, while text values are read from the EditTexts only when asked. getInputValue
 * pairs the entity's datafield with that value, and isMustToast uses it to build a prompt when a
 * required value is missing.
 */
package com.ralvotra.yzy.customer.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.widget.adjustbutton.SelectableItem
import com.ralvotra.yzy.customer.entity.ProxyChangeEntity
import com.ralvotra.yzy.customer.utils.defultSelect
import com.ralvotra.yzy.customer.utils.mutiDefultSelect
import com.ralvotra.yzy.customer.utils.toCheckData
import com.selrelor.lib.f.text.isValid
import com.selrelor.mvp.widget.check.ui.CheckRecyclerView

class ProxySettingView : LinearLayout {

    /**
     * Null until setData runs; while null, getAppendfieldsMap returns an empty map and isMustToast
     * returns "".
     */
    private var entity: ProxyChangeEntity? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    /**
     * Builds a fresh map by copying each appendfields key and value. With no entity or no
     * appendfields the map is empty, and a repeated key keeps its last value.
     */
    fun getAppendfieldsMap(): HashMap<String, String> {
        val appendMap = HashMap<String, String>()
        entity?.let {
            if (it.appendfields != null) {
                it.appendfields.forEach { appendfield ->
                    val key = appendfield.key
                    val value = appendfield.value
                    appendMap[key] = value
                }
            }
        }
        return appendMap
    }

    //参数的key的value值
    fun getInputValue(): Array<String> {
        // Index 0 holds the entity's datafield and index 1 its current value; both stay "" when
        // isValid rejects the datafield.
        var dataFields = arrayOf("", "")
        val field = entity?.datafield
        if (!isValid(field)) {
            return dataFields
        }
        dataFields[0] = field!!
        val type = entity?.type
        // The value comes from whichever editor setData showed: the stored singleValue or
        // multiValue for choice types, or the trimmed text of etInput or etMuti for text types. A
        // type matching none of the four labels leaves index 1 as "".
        if (type == singleSelectType) {
            //单选框
            dataFields[1] = singleValue
        } else if (type == singleInputType) {
            //单行输入框
            val mInput = findViewById<EditText>(R.id.etInput)
            var result = mInput.text.toString().trim()
            // An entry of only spaces trims to "" and so ends as "".
            dataFields[1] = result.takeIf { isValid(result) } ?: ""
        } else if (type == multiSelectType) {
            //复选框
            dataFields[1] = multiValue
        } else if (type == multiInputType) {
            //多行输入框
            val mInput = findViewById<EditText>(R.id.etMuti)
            var result = mInput.text.toString().trim()
            dataFields[1] = result.takeIf { isValid(result) } ?: ""
        }
        return dataFields
    }

    @SuppressLint("RtlHardcoded")
    fun setData(proxyEntity: ProxyChangeEntity, paramValue: String?) {
        entity = proxyEntity
        val mUnit: String
        // With a unit, the unit is shown beside the field and both boxes take digits only; without
        // one, both take multi-line text. This runs before the type branch, so the input type is
        // also set on the box that stays hidden.
        if (isValid(proxyEntity.unit)) {
            findViewById<TextView>(R.id.tvHint).text = proxyEntity.unit
            findViewById<TextView>(R.id.tvHint).visibility = VISIBLE
            mUnit = proxyEntity.unit
            findViewById<EditText>(R.id.etInput).inputType = InputType.TYPE_CLASS_NUMBER
            findViewById<EditText>(R.id.etMuti).inputType = InputType.TYPE_CLASS_NUMBER
        } else {
            findViewById<TextView>(R.id.tvHint).visibility = GONE
            findViewById<TextView>(R.id.tvHint).text = ""
            mUnit = ""
            findViewById<EditText>(R.id.etInput).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            findViewById<EditText>(R.id.etMuti).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        }

        findViewById<TextView>(R.id.tvName).text = proxyEntity.name
        val requestType = proxyEntity.type
        when {
            requestType == singleSelectType -> {
                findViewById<CheckRecyclerView>(R.id.selectView).visibility = VISIBLE
                findViewById<EditText>(R.id.etInput).visibility = GONE
                findViewById<EditText>(R.id.etMuti).visibility = GONE

                // Both choice branches pass the same SelectableItem arguments and build their
                // options from typeoptionlist.
                findViewById<CheckRecyclerView>(R.id.selectView).setup(
                    SelectableItem(
                        105,
                        32,
                        13f
                    ), (proxyEntity.typeoptionlist).toCheckData()
                )
                // A valid earlier value becomes singleValue at once, so getInputValue returns it
                // even if the user never taps an item.
                if (isValid(paramValue)) {
                    singleValue = paramValue!!
                }
                findViewById<CheckRecyclerView>(R.id.selectView).apply {
                    defultSelect(paramValue)
                    // The listener is attached after defultSelect, so that preset selection cannot
                    // reach it; each later tap replaces singleValue with the tapped item's value.
                    setOnItemCheckedListener { _, t ->
                        singleValue = t.value
                    }
                }
            }
            requestType == singleInputType -> {
                findViewById<CheckRecyclerView>(R.id.selectView).visibility = GONE
                findViewById<EditText>(R.id.etInput).visibility = VISIBLE
                findViewById<EditText>(R.id.etMuti).visibility = GONE

                findViewById<EditText>(R.id.etInput).gravity = Gravity.RIGHT or Gravity.TOP
                findViewById<EditText>(R.id.etInput).isSingleLine = false
                findViewById<EditText>(R.id.etInput).setHorizontallyScrolling(false)

                // "无" is handled like a missing value. The unit is stripped from the earlier value
                // before display, e.g. "30天" with unit "天" shows "30"; with no unit the text stays
                // the same.
                if (isValid(paramValue) && paramValue != "无") {
                    findViewById<EditText>(R.id.etInput).setText(
                        paramValue?.replace(
                            mUnit,
                            "",
                            false
                        )
                    )
                } else {
                    // With a unit, the hint stays empty because the unit label is already shown
                    // beside the box.
                    if (isValid(proxyEntity.unit)) {
                        //若有单位的 则不设置hint
                        findViewById<EditText>(R.id.etInput).hint = ""
                    } else {
                        findViewById<EditText>(R.id.etInput).hint = "请输入${proxyEntity.name}"
                    }
                }
            }
            requestType == multiSelectType -> {
                findViewById<CheckRecyclerView>(R.id.selectView).visibility = VISIBLE
                findViewById<EditText>(R.id.etInput).visibility = GONE
                findViewById<EditText>(R.id.etMuti).visibility = GONE

                findViewById<CheckRecyclerView>(R.id.selectView).apply {
                    // Multi-select mode is switched on before setup, and the listener is attached
                    // before the earlier value is applied by mutiDefultSelect.
                    setMutiSelect(true)
                    setup(
                        SelectableItem(105, 32, 13f),
                        (proxyEntity.typeoptionlist).toCheckData()
                    )
                    // The listener gets the whole current selection and rebuilds multiValue from
                    // it, e.g. values "a" and "b" give "a,b". An empty list leaves multiValue "".
                    setOnMultiCheckListener { _, t ->
                        multiValue = ""
                        t.forEachIndexed { index, selectItem ->
                            // 这里是获取的复选框返回的值
                            multiValue =
                                if (index == 0) selectItem.value else "$multiValue,${selectItem.value}"
                        }
                    }
                }
                // The earlier value is stored unchanged as multiValue, so it is returned until the
                // listener rebuilds it.
                if (isValid(paramValue)) {
                    multiValue = paramValue!!
                }
                findViewById<CheckRecyclerView>(R.id.selectView).apply {
                    mutiDefultSelect(paramValue)
                }
            }
            requestType == multiInputType -> {
                findViewById<CheckRecyclerView>(R.id.selectView).visibility = GONE
                findViewById<EditText>(R.id.etInput).visibility = GONE
                findViewById<EditText>(R.id.etMuti).visibility = VISIBLE

                findViewById<EditText>(R.id.etMuti).gravity = Gravity.TOP
                findViewById<EditText>(R.id.etMuti).isSingleLine = false
                findViewById<EditText>(R.id.etMuti).setHorizontallyScrolling(false)
                // Same handling as the single-line branch, but on etMuti, whose gravity is top
                // only.
                if (isValid(paramValue) && paramValue != "无") {
                    findViewById<EditText>(R.id.etMuti).setText(
                        paramValue?.replace(
                            mUnit,
                            "",
                            false
                        )
                    )
                } else {
                    if (isValid(proxyEntity.unit)) {
                        //若有单位的 则不设置hint
                        findViewById<EditText>(R.id.etMuti).hint = ""
                    } else {
                        findViewById<EditText>(R.id.etMuti).hint = "请输入${proxyEntity.name}"
                    }
                }
            }
        }
    }

    //返回需要提示Toast的内容，不需要Toast则返回""
    fun isMustToast(): String {
        entity?.let {
            // Only ismust equal to "1" makes the value required, and the check reads the value
            // through getInputValue.
            if ("1" == (it.ismust) && !isValid(getInputValue()[1])) {
                val requestType = it.type
                // Text types ask the user to enter the named field; choice types ask them to pick
                // it.
                return@isMustToast if (requestType == singleInputType || requestType == multiInputType) "请输入${it.name}" else "请选择${it.name}"
            }
        }
        return ""
    }

    private fun initView() {
        // Inflates into this view itself, so every findViewById call in the class resolves against
        // this layout; both constructors run it before any other method can.
        inflate(context, R.layout.proxy_setting_view, this)
    }

    /**
     * setData and getInputValue compare the entity's type to these labels by exact equality.
     */
    private val singleSelectType = "单选框"
    private val singleInputType = "单行文本框"
    private val multiSelectType = "复选框"
    private val multiInputType = "多行文本框"

    /**
     * Selection state for the choice types; it starts as "" and setData only overwrites it when
     * the earlier value is valid.
     */
    private var singleValue: String = ""
    private var multiValue: String = ""
}
