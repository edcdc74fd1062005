package com.ralvotra.yzy.usercenter.view.widget

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.usercenter.model.entity.WorkEntnty
import java.util.WeakHashMap

/**
 * The six targets of a work indicator, one row each (label and number). Editable when adding;
 * setData shows a saved indicator read-only.
 */
class WorkIndexAnalyzeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val inputs = KEYS.map { EditText(context) }

    init {
        orientation = VERTICAL
        KEYS.indices.forEach { i ->
            val row = LinearLayout(context)
            row.addView(TextView(context).apply { text = LABELS[i] }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            inputs[i].inputType = InputType.TYPE_CLASS_NUMBER
            inputs[i].hint = "0"
            row.addView(inputs[i], LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(row)
        }
    }

    /** The entered targets by field name; an empty field counts as 0. */
    val inPutValueMap: WeakHashMap<String, String>
        get() {
            val map = WeakHashMap<String, String>()
            KEYS.forEachIndexed { i, key -> map[key] = inputs[i].text.toString().ifEmpty { "0" } }
            return map
        }

    /** Fills the fields with default targets, in field order. */
    fun setDefault(nums: IntArray) {
        nums.forEachIndexed { i, n -> if (i < inputs.size) inputs[i].setText(n.toString()) }
    }

    fun setData(entity: WorkEntnty) {
        val values = listOf(entity.phonenumber, entity.interviewnumber, entity.addclientnumber,
            entity.intentionnumber, entity.contractnumber, entity.shopnumber)
        values.forEachIndexed { i, v ->
            inputs[i].setText(v)
            inputs[i].isEnabled = false
        }
    }

    /** Lets the shown targets be changed again (editing an indicator). */
    fun setEditable() {
        inputs.forEach { it.isEnabled = true }
    }

    companion object {
        private val KEYS = listOf("phonenumber", "interviewnumber", "addclientnumber", "intentionnumber", "contractnumber", "shopnumber")
        private val LABELS = listOf("电话量", "面谈量", "新增客户", "意向客户", "签约量", "开店量")
    }
}
