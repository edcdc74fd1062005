/*
 * A bottom popup with three linked wheels for picking a province, a city and a region from a tree
 * of AreaEntity objects. setData prepends a "none" entry to each non-empty child list, fills the
 * wheels and selects index 1 on the lower two. The three item-select listeners keep selectedIndex,
 * citySelectedIndex and regionSelectedIndex in step by refilling or clearing the lower wheels. The
 * confirm button reads those indices to build a joined area name and the deepest selected areaid,
 * hands both to the lambda set by setOnConfirmListence, then dismisses.
 */
package com.ralvotra.yzy.customer.view.widget

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation

import com.ralvotra.yzy.R
import com.ralvotra.yzy.customer.entity.AreaEntity
import com.selrelor.mvp.widget.wheelview.WheelView

import java.util.ArrayList

import razerdp.basepopup.BasePopupWindow

class SelectAreaPop(context: Context): BasePopupWindow(context) {
    /**
     * Empty until setData runs; the getters below read it by index and catch out-of-range errors.
     */
    private var mData: List<AreaEntity> = ArrayList()

    private lateinit var proWheel: WheelView
    private lateinit var cityWheel: WheelView
    private lateinit var regionWheel: WheelView
    private lateinit var popupView: View
    /**
     * Index into mData of the chosen province.
     */
    private var selectedIndex: Int = 0
    private var listener: OnSelectAreaDataListence? = null

    /**
     * Starts at 1, the first real entry once setData has put the "none" entry at index 0.
     */
    private var citySelectedIndex :Int = 1
    private var regionSelectedIndex :Int = 1

    /**
     * initEvent reads popupView, so this relies on onCreatePopupView having run during the base
     * constructor; otherwise the lateinit access throws.
     */
    init{
        initEvent()
    }

    // Index 0 of the city and region lists is the "none" entry, so it falls back to the parent area
    private fun getAreaid(): Int {
        // Any indexing failure, for example when mData is empty, yields 0 as the area id.
        return try {
            when {
                // The region level is used only when the selected city has regions. For example,
                // city 2 with region 0 gives the city's areaid, and city 2 with region 3 gives
                // region 3's areaid.
                citySelectedIndex > 0 && mData[selectedIndex].childs[citySelectedIndex].childs.size>0 -> {
                    when(citySelectedIndex){
                        0 -> mData[selectedIndex].areaid
                        else -> when(regionSelectedIndex){
                            0 -> mData[selectedIndex].childs[citySelectedIndex].areaid
                            else -> mData[selectedIndex].childs[citySelectedIndex].childs[regionSelectedIndex].areaid
                        }
                    }
                }
                else -> {
                    when(citySelectedIndex){
                        0 -> mData[selectedIndex].areaid
                        else -> mData[selectedIndex].childs[citySelectedIndex].areaid
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
            return 0
        }
    }

    private fun getCity(): String {
        return try {
            when {
                // An empty city list gives ""; an index past its end throws and is caught below.
                getCityList(selectedIndex).size > 0 -> getCityList(selectedIndex)[citySelectedIndex].name
                else -> ""
            }
        }catch (e: Exception){
            e.printStackTrace()
            return ""
        }
    }

    private fun getProvince(): String {
        return try {
            mData[selectedIndex].areaname
        }catch (e: Exception){
            e.printStackTrace()
            return ""
        }
    }

    private fun getRegion(): String {
        return try {
            when {
                // Uses the current province and city indices, so it returns "" once the region
                // wheel has been cleared.
                getRegionList(selectedIndex,citySelectedIndex).size>0 -> getRegionList(selectedIndex,citySelectedIndex)[regionSelectedIndex].name
                else -> ""
            }
        }catch (e: Exception){
            e.printStackTrace()
            return ""
        }
    }

    private fun initEvent() {
        proWheel = popupView.findViewById(R.id.select_province)
        cityWheel = popupView.findViewById(R.id.select_city)
        regionWheel = popupView.findViewById(R.id.select_region)

        proWheel . initWheel ()
        cityWheel . initWheel ()
        regionWheel . initWheel ()


        // The label joins only the levels that were chosen. Province 0 with city 0 sends just the
        // province name, and a set city with region 0 sends province plus city.
        popupView.findViewById<View>(R.id.sb_select_confirm).setOnClickListener {
                if (listener != null) {
                    when {
                        citySelectedIndex == 0 && regionSelectedIndex == 0 -> listener!!.onAreaSelected(getProvince(),getAreaid())
                        citySelectedIndex != 0 && regionSelectedIndex == 0 -> listener!!.onAreaSelected(getProvince()+getCity(),getAreaid())
                        else -> listener!!.onAreaSelected(getProvince()+getCity()+getRegion(),getAreaid())
                    }
                }
                // Dismisses whether or not a listener was set.
                dismiss ()
            }
        popupView.findViewById<View>(R.id.sb_select_cancel).setOnClickListener { dismiss() }
        proWheel.setOnItemSelectListener( object : WheelView.OnItemSelectListener {
            override fun onItemSelected(index: Int) {
                selectedIndex = index
                // A new province puts the lower wheels back on index 1, the first real entry.
                citySelectedIndex = 1
                regionSelectedIndex = 1
                when {
                    // Guards against an index past the loaded data, for example before setData
                    // runs.
                    mData.size>selectedIndex -> {
                        cityWheel.setItems(mData[selectedIndex].childs, 1)
                        when {
                            // The region wheel is refilled when the city at index 1 exists;
                            // otherwise it is cleared and both indices drop to 0.
                            mData[selectedIndex].childs.size>citySelectedIndex -> {
                                regionWheel.setItems(mData[selectedIndex].childs[citySelectedIndex].childs, 1)
                            }
                            else -> {
                                citySelectedIndex = 0
                                regionSelectedIndex = 0
                                regionWheel.setItems(ArrayList<AreaEntity>(), regionSelectedIndex)
                            }
                        }
                    }
                }
            }
        })

        cityWheel.setOnItemSelectListener(object : WheelView.OnItemSelectListener{
            override fun onItemSelected(index: Int) {
                // Choosing a city resets the region to its first real entry. If that city has no
                // regions, getRegion still returns "" and getAreaid falls back to the city.
                citySelectedIndex = index
                regionSelectedIndex = 1
                when {
                    citySelectedIndex>0 -> {
                        when {
                            mData.size>selectedIndex && mData[selectedIndex].childs.size>citySelectedIndex -> {
                                regionWheel.setItems(mData[selectedIndex].childs[citySelectedIndex].childs, regionSelectedIndex)
                            }
                        }
                    }
                    else -> {
                        // Choosing the "none" city clears the region wheel and zeroes both
                        // indices, so confirm sends the province alone.
                        citySelectedIndex = 0
                        regionSelectedIndex = 0
                        regionWheel.setItems(ArrayList<AreaEntity>(), regionSelectedIndex)
                    }
                }
            }
        })
        regionWheel.setOnItemSelectListener(object : WheelView.OnItemSelectListener{
            override fun onItemSelected(index: Int) {
                // Region changes touch only this index; the other wheels are unaffected.
                regionSelectedIndex = index
            }
        })
    }
    /**
     * The exit animation uses the reverse range of this one with the same 500 argument.
     */
    override fun initShowAnimation(): Animation {
        return getTranslateVerticalAnimation(0f, 1f,500)
    }

    override fun initExitAnimation(): Animation {
        return getTranslateVerticalAnimation(1f, 0f,500)
    }

    fun getData(): List<AreaEntity>{
        return mData
    }

    /**
     * Both helpers throw on an out-of-range index; their callers either check sizes first or
     * catch.
     */
    private fun getCityList(index: Int): MutableList<AreaEntity> {
        return mData[index].childs
    }

    private fun getRegionList(provinceIndex: Int, cityIndex:Int): MutableList<AreaEntity> {
        return mData[provinceIndex].childs[cityIndex].childs
    }

    /**
     * Keeps the inflated view in popupView so initEvent and the overrides below can look up child
     * views.
     */
    public override fun onCreatePopupView(): View? {
        this.popupView = LayoutInflater.from(context)
            .inflate(R.layout.select_city_popwindow, null)
        return popupView
    }

    public override fun getClickToDismissView(): View {
        return popupView.findViewById(R.id.click_to_dismiss)
    }

    public override fun initAnimaView(): View {
        return popupView.findViewById<View>(R.id.popup_anima)
    }

    interface OnSelectAreaDataListence {
        fun onAreaSelected(areaName: String, areaId: Int)
    }

    /**
     * Wraps a Kotlin lambda as the listener interface.
     */
    class AreaDataListenerAdapter(private val listener:(areaName:String,areaId:Int)->Unit):OnSelectAreaDataListence{
        override fun onAreaSelected(areaName: String, areaId: Int) {
            listener(areaName,areaId)
        }
    }

    fun setOnConfirmListence(l:(areaName:String,areaId:Int)->Unit){
        // Only one listener is held; each call replaces the previous one.
        this. listener = AreaDataListenerAdapter(l)
    }


    fun setData(mainData: List<AreaEntity>) {
        // Stores the caller's list itself, and the loop below inserts into its child lists.
        // Passing the same entities again therefore adds a second "none" entry.
        this.mData = mainData
        try {
            if (mData.size > 0) {
                // Prepend a "none" entry to every non-empty city and region list
                for (provinceIndex in 0 until mData.size) {
                    when {
                        getCityList(provinceIndex).size > 0 -> {
                            // A province with 3 cities ends up with 4 entries, and its real cities
                            // then sit at indices 1 to 3.
                            getCityList(provinceIndex).add(0, AreaEntity("无", 0))
                            for(cityIndex in 0 until getCityList(provinceIndex).size){
                                when {
                                    getRegionList(provinceIndex, cityIndex).size > 0 -> {
                                        getRegionList(provinceIndex, cityIndex).add(0, AreaEntity("无", 0))
                                    }
                                }
                            }
                        }
                    }

                }
                // The province wheel is filled with index 0 passed, matching selectedIndex's start
                // value.
                proWheel.setItems(mData, 0)
                when {
                    mData[0].childs.size > 0 -> {
                        cityWheel.setItems(getCityList(0), citySelectedIndex)
                        when {
                            // Index 1 exists here because a non-empty city list has at least two
                            // entries after the prepend.
                            getRegionList(0,1).size>0 -> regionWheel.setItems(getRegionList(0,1), regionSelectedIndex)
                            else -> {
                                regionSelectedIndex = 0
                                // With no regions under the first city, the region wheel shows a
                                // single blank item and the region index drops to 0.
                                regionWheel.setTextItems(arrayOf(""), 0)
                            }
                        }

                    }
                }
            }
        }catch (e: java.lang.Exception){
            // Any failure while filling the wheels is only logged, leaving the wheels partly
            // filled.
            Log.e("aaaa",e.message)
            e.printStackTrace()
        }
    }



}
