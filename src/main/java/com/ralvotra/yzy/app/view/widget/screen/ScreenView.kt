/*
 * Shows a list of values as buttons inside agScreenButtom, which it inflates from screen_layout.
 * initView reads the styled attributes into an AdjustGroupConfig and connects it to
 * OnSelectlistence. In multi-select mode it connects a checked listener; otherwise it connects a
 * click listener. setMainData wraps each input as a ScreenValue in data, sizes the config, applies
 * the default selection from defult or muiltDefult, reapplies the config and writes each value
 * into the text view at the same index. group is set only by initView, so setMainData needs one of
 * the attribute constructors, and the defaults must be set before it runs.
 */
package com.ralvotra.yzy.app.view.widget.screen

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.widget.adjustbutton.AdjustGroupLinearLayout
import com.ralvotra.yzy.app.view.widget.adjustbutton.AdjustLineLinearLayout
import com.ralvotra.yzy.app.view.widget.buttonbuild.getButtonBuild
import com.selrelor.lib.date2.DensityUtils
import kotlinx.android.synthetic.main.screen_layout.view.*

class ScreenView : FrameLayout {

    /**
     * Reports check changes with a position; a selection may carry a null view and value.
     */
    interface ScreenCallback {
        fun onStateChanged(checked: Boolean, position: Int)
        fun onItemSelected(view: View?, value: String?)
    }

    interface ScreenValue {
        fun getValue(): String?
    }

    // The attribute sets this in initView, which also picks the listener type; changing it later
    // switches only the selection branch in setMainData.
    var isMulitSelect: Boolean = false
    var muiltDefult: List<String> = arrayListOf()
    var defult: String? = null

    var OnSelectlistence: ScreenCallback? = null

    // Holds the values in button order, so a listener position indexes straight into it.
    private var data = arrayListOf<ScreenValue>()

    private lateinit var group: AdjustGroupLinearLayout.AdjustGroupConfig

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs)
    }

    fun getAdjustView(): AdjustGroupLinearLayout = agScreenButtom

    fun getData(): ArrayList<ScreenValue> = data

    // Accepts ScreenValue or String items; any other type throws after the old views and data have
    // already been cleared.
    fun setMainData(any: List<Any>) {
        agScreenButtom.removeAllViews()
        data.clear()
        // Clears the previous selection before the list is rebuilt, so no stale indexes carry
        // over.
        agScreenButtom.config?.getManager()?.clearSelection()
        any.forEach {
            if (it is ScreenValue) data.add(it)
            else if (it is String) data.add(StringItem(it))
            else throw IllegalArgumentException("please implements" + ScreenValue::class.java.name + " or String data")
        }
        // The item count is set before the defaults, so the selected indexes refer to items that
        // exist.
        group.setItemCount(data.size)
        if (isMulitSelect) {
            if (muiltDefult.isNotEmpty()) {
                val selectedIndexes = arrayListOf<Int>()
                // The order follows data: values [A, B, C] with muiltDefult [C, A] give
                // selectedList [0, 2].
                data.forEachIndexed { index, screenValue ->
                    if (muiltDefult.contains(screenValue.getValue()))
                        selectedIndexes.add(index)
                }
                group.selectedList = selectedIndexes
            } else {
                group.selectedList.clear()
            }
        } else {
            if (defult.isNullOrEmpty()) {
                group.setSelectedIndex(-1)
            } else {
                // Every match calls setSelectedIndex, so when values repeat, the last match wins;
                // with no match, the index is left as it was.
                data.forEachIndexed { index, entity ->
                    if (defult == entity.getValue())
                        group.setSelectedIndex(index)
                }
            }

        }
        agScreenButtom.setConfig(group)
        // Text view i gets data[i], so the manager is expected to hold no more text views than
        // data.size.
        agScreenButtom.getManager().getTextViews().forEachIndexed { index, textView ->
            textView.text = data[index].getValue()
        }

    }

    // Unlike the List overload, an empty muiltDefult leaves selectedList untouched, and an empty
    // defult is still compared against the values.
    fun setMainData(array: Array<String>) {
        agScreenButtom.removeAllViews()
        data.clear()
        agScreenButtom.config?.getManager()?.clearSelection()
        array.forEach {
            data.add(StringItem(it))
        }
        group.setItemCount(data.size)
        if (isMulitSelect) {
            if (muiltDefult.isNotEmpty()) {
                val selectedIndexes = arrayListOf<Int>()
                array.forEachIndexed { index, s ->
                    if (muiltDefult.contains(s))
                        selectedIndexes.add(index)
                }
                group.selectedList = selectedIndexes
            }
        } else {
            defult?.let { def ->
                data.forEachIndexed { index, entity ->
                    if (def == entity.getValue())
                        group.setSelectedIndex(index)
                }
            }
        }
        agScreenButtom.setConfig(group)
        agScreenButtom.getManager().textViews.forEachIndexed { index, textView ->
            textView.text = data[index].getValue()
        }
    }

    // Reads the attributes, then recycles the TypedArray before inflating, so no attribute is read
    // after recycle.
    private fun initView(attrs: AttributeSet) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ScreenView)
        isMulitSelect = array.getBoolean(R.styleable.ScreenView_sv_a_multi_select, false)
        val singleChoice = array.getBoolean(R.styleable.ScreenView_sv_c_single_choice, true)
        val isTile = array.getBoolean(R.styleable.ScreenView_sv_b_tile, false)
        val columns = array.getInt(R.styleable.ScreenView_sv_e_columns, 4)
        // Spacing defaults are 10 dp horizontal and 15 dp vertical, converted to pixels.
        val defaultSpacing: Int = DensityUtils.dpToPx(10)
        val horizontalSpacing = array.getDimensionPixelOffset(R.styleable.ScreenView_sv_f_horizontal_spacing, defaultSpacing)
        val defaultSpacingV: Int = DensityUtils.dpToPx(15)
        val verticalSpacing = array.getDimensionPixelOffset(R.styleable.ScreenView_sv_d_vertical_spacing, defaultSpacingV)
        array.recycle()
        LayoutInflater.from(context).inflate(R.layout.screen_layout, this, true)

        group = getButtonBuild()
                .setHorizontalSpacing(horizontalSpacing)
                .setVerticalSpacing(verticalSpacing)
                .setColumns(columns)
                .setSingleChoice(isTile)

        if (isMulitSelect) {
            // Takes sv_c_single_choice, which defaults to true.
            group.isMultiSelect = singleChoice
            group.setCheckedListener(object : AdjustLineLinearLayout.CheckedChangeListener {
                override fun onCheckedChanged(checked: Boolean, position: Int) {
                    OnSelectlistence?.onStateChanged(checked, position)
                }

            })
        } else {
            group.setClickListener(object : AdjustLineLinearLayout.ItemClickListener {
                override fun onItemClick(lastView: View?, view: View, position: Int) {
                    // Passes the value at the clicked position from data, not the button text.
                    OnSelectlistence?.onItemSelected(view, data[position].getValue())
                }

            })
        }
    }

    // Wraps a plain string so that String inputs fit the ScreenValue interface.
    private class StringItem(var name: String) : ScreenValue {
        override fun getValue(): String? {
            return name
        }

    }
}
