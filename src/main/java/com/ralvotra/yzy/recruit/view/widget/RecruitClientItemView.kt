/*
 * A floor card that inflates recuit_floor_clientitem and fills it from a RecruitModelEntity. When
 * setData gets an entity, it shows the total, new-count and upload-time lines only when their
 * values are present. It also hands the entity to the nested RecruitClientInfoView and hides the
 * empty placeholder. When setData gets null, it shows the placeholder and hides the counts and the
 * info area. setTitle changes only the tag text and does not depend on setData.
 */
package com.ralvotra.yzy.recruit.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.recruit.model.entity.RecruitModelEntity
import com.selrelor.lib.date2.DateUtils
import com.selrelor.lib.f.text.isValid

class RecruitClientItemView : LinearLayout {


    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }


    private fun initView() {
        View.inflate(context, R.layout.recuit_floor_clientitem, this)
        orientation = LinearLayout.VERTICAL
    }


    fun setData(entity: RecruitModelEntity?, newTag: String) {
        entity?.let { mEntity ->
            if (mEntity.allcount > 0) {
                findViewById<TextView>(R.id.tvAllNumber).text = "总数：${mEntity.allcount}个"
                findViewById<TextView>(R.id.tvAllNumber).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvAllNumber).visibility = View.GONE
            }
            if (mEntity.count > 0) {
                // newTag is the caller's prefix, so tag T with a count of 5 renders as T:5
                // followed by the fixed unit.
                findViewById<TextView>(R.id.tvNewNumber).text = "$newTag:${mEntity.count}人"
                findViewById<TextView>(R.id.tvNewNumber).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvNewNumber).visibility = View.GONE
            }
            // uptime is formatted by DateUtils.formatSlashDateTime and followed by a fixed suffix,
            // and an invalid value hides the line.
            if (mEntity.uptime.isValid()) {
                findViewById<TextView>(R.id.tvRecruitUptime).visibility= View.VISIBLE
                findViewById<TextView>(R.id.tvRecruitUptime).text=DateUtils.formatSlashDateTime(mEntity.uptime)+" 上放"
            }else{
                findViewById<TextView>(R.id.tvRecruitUptime).visibility= View.GONE
            }
            // The info view, its container and the placeholder are switched together, so in each
            // branch only one of the info area or the placeholder stays visible.
            findViewById<RecruitClientInfoView>(R.id.infoView).setV2Data(mEntity)
            findViewById<FrameLayout>(R.id.infoRoot).visibility = View.VISIBLE
            findViewById<View>(R.id.clientEmpty).visibility = View.GONE
            findViewById<RecruitClientInfoView>(R.id.infoView).visibility = View.VISIBLE
        } ?: let {
            findViewById<TextView>(R.id.tvAllNumber).visibility = View.GONE
            findViewById<TextView>(R.id.tvNewNumber).visibility = View.GONE
            findViewById<View>(R.id.clientEmpty).visibility = View.VISIBLE
            findViewById<RecruitClientInfoView>(R.id.infoView).visibility = View.GONE
            findViewById<FrameLayout>(R.id.infoRoot).visibility = View.GONE
        }

    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tvClientTag).text = title
    }

}
