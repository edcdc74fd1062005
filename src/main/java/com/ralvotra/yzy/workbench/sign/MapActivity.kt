/*
 * Lets the user pick a sign-in location. The MapHelper listener fills in the coordinates, an
 * editable address and a place name. Confirming sends the MapEntity over RxBus under
 * SignTodayActivity.TAG and closes the page. Locating starts once when events are set up and again
 * on each tap of the locate button, and the helper is destroyed along with the activity.
 */
package com.ralvotra.yzy.workbench.sign

import android.widget.EditText
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.map.MapHelper
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.workbench.model.entity.MapEntity
import com.ralvotra.yzy.workbench.view.activity.SignTodayActivity
import com.selrelor.lib.util.rxjava.RxBus

/**
 * 选择签到位置：定位当前位置，可修改地址，确定后把位置交回签到页
 */
class MapActivity : QuickCustomBaseActivity() {
    private val helper = MapHelper()
    /**
     * Filled in two steps: lat and lng come from each successful fix, and location comes from the
     * address box on confirm. The posted address can therefore be text the user edited, while the
     * coordinates stay those of the last fix.
     */
    private val entity = MapEntity()

    override fun getContentView(): Int = R.layout.map_activity_layout

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("选择位置")
        return false
    }

    override fun initEvent() {
        val etAddress: EditText = findViewById(R.id.etMapAddress)
        val tvPoi: TextView = findViewById(R.id.tvMapPoi)
        helper.setLocationListener(object : MapHelper.LocationListener {
            override fun onLocationSuccess(location: AMapLocation, address: String, poiName: String) {
                entity.lat = location.latitude
                entity.lng = location.longitude
                etAddress.setText(address)
                tvPoi.text = poiName
            }

            override fun onError(errorMsg: String) {
                showShortToast(errorMsg)
            }
        })
        findViewById<TextView>(R.id.tvMapLocate).setOnClickListener { helper.startLocation() }
        findViewById<TextView>(R.id.tvMapConfirm).setOnClickListener {
            entity.location = etAddress.text.toString().trim()
            // Blank or whitespace-only text counts as no location, so nothing is posted and the
            // page stays open.
            if (entity.location.isEmpty()) {
                showShortToast("请选择位置")
            } else {
                RxBus.getInstance().post(SignTodayActivity.TAG, entity)
                finish()
            }
        }
        helper.startLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        helper.destroy()
    }
}
