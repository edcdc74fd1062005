/*
 * A clickable row that shows a label and the chosen area name. Tapping it opens a SelectAreaPop
 * filled with city data from AreaLoader. Confirming a choice writes the city name to the text view
 * and the area code to areaId. Both constructors inflate the same layout, build the popup and set
 * the click handler. The attribute constructor also reads the label and hint.
 */
package com.ralvotra.yzy.app.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.AreaCallback
import com.ralvotra.yzy.app.utils.AreaLoader
import com.ralvotra.yzy.customer.entity.AreaEntity
import com.ralvotra.yzy.customer.view.widget.SelectAreaPop
import kotlinx.android.synthetic.main.tab_area_select.view.*

class TabAreaSelectView : RelativeLayout {

    // Empty until a choice is confirmed, and again after reset. Holds the area code as text.
    var areaId: String = ""

    private lateinit var areaPop: SelectAreaPop
    private fun initArea() {
        //all area view
        areaPop = SelectAreaPop(context)
        // areaPop is assigned before loading starts, so setData has an initialized popup even if
        // the callback runs immediately.
        AreaLoader.loadCityData(object : AreaCallback {
            override fun onAreasLoaded(datas: List<AreaEntity>) {
                areaPop.setData(datas)

            }
        })

        areaPop.setOnConfirmListence { city, areaCode ->
            tvAreaName.text = city
            areaId = areaCode.toString()
        }
    }

    // This constructor has no attributes, so it sets up the layout, popup and click handler without initView.
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.tab_area_select, this)
        initArea()
        setOnClickListener {
            areaPop.showPopupWindow()
        }
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs)
    }


    fun reset() {
        tvAreaName.text = ""
        areaId = ""
    }

    fun initView(attrs: AttributeSet) {
        inflate(context, R.layout.tab_area_select, this)
        val typeValue = context.obtainStyledAttributes(
            attrs,
            R.styleable.TabAreaSelectView
        )

        val tabName = typeValue.getString(R.styleable.TabAreaSelectView_tasv_label)
        val hint = typeValue.getString(R.styleable.TabAreaSelectView_tasv_label_hint)
        tvAreaName.hint = hint
        tvtabName.text = tabName
        // Both strings are read before recycle, because the TypedArray must not be used
        // afterwards.
        typeValue.recycle()

        initArea()
        setOnClickListener {
            areaPop.showPopupWindow()
        }
    }
}
