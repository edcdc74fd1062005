/*
 * Shows a horizontal row with two counters from one service entity: viewed out of allowed, and
 * remaining out of total. The text is filled once, right after the layout is inflated. The arcs
 * animate only when startArcAnim is called. Reassigning serviceEntity later does not refresh the
 * text.
 */
package com.ralvotra.yzy.recruit.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.ralvotra.yzy.R
import com.ralvotra.yzy.recruit.model.entity.RecruitServiceEntity
import kotlinx.android.synthetic.main.recruit_progress_layout.view.*

class RecruitProgressView(context: Context, var serviceEntity: RecruitServiceEntity) : LinearLayout(context) {

    init {
        initView()
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        // Values above 9998 are shown as unlimited. With looked 3 and alllook 9999, the text is
        // "3/∞"; with alllook 9998, it is "3/9998".
        if (serviceEntity.alllook > 9998) {
            tvRecruitNumRecommend.text = "${serviceEntity.looked}/∞"
        } else {
            tvRecruitNumRecommend.text ="${serviceEntity.looked}/${serviceEntity.alllook}"
        }
        // daycount is appended only for the 精准匹配 entry and only when it is non-empty, for example
        // "精准匹配(5)".
        if("精准匹配" == serviceEntity.name && !TextUtils.isEmpty(serviceEntity.daycount)){
            tvRecruitNameRecommend.text ="${serviceEntity.name}(${serviceEntity.daycount})"
        }else{
            tvRecruitNameRecommend.text = serviceEntity.name
        }
        tvRecruitNumSur.text = "${serviceEntity.sheng}/${serviceEntity.zong}"
    }

    private fun initView() {
        //加载布局文件
        View.inflate(context, R.layout.recruit_progress_layout, this)
        orientation = LinearLayout.HORIZONTAL
        setBackgroundResource(R.color.white)
        // This runs after inflate, because the synthetic view references need the inflated
        // children.
        initData()
    }

    /**
     * 动画
     */
    fun startArcAnim() {
        try {
            if (serviceEntity.alllook > 9998) {
                // -1f stands in for the maximum in the same unlimited case the text uses, above
                // 9998.
                recruitArcRecommend.setNums(serviceEntity.looked.toFloat(), -1f)
            } else {
                recruitArcRecommend.setNums(serviceEntity.looked.toFloat(), serviceEntity.alllook.toFloat())
            }
            recruitArcRecommend.star()
            recruitArcSur.setNums(serviceEntity.sheng.toFloat(), serviceEntity.zong.toFloat())
            recruitArcSur.star()
        } catch (e: Exception) {
            // Any failure is printed and swallowed, so an exception thrown partway leaves the
            // later arcs unset or not started.
            e.printStackTrace()
        }

    }

    /**
     * 主题色，改变圆环和数字的颜色
     */
    fun setTheme(color: Int) {
        // Only the viewed arc and its number are recoloured; the remaining-count arc and text keep
        // their colours.
        recruitArcRecommend.setProgressColor(color)
        tvRecruitNumRecommend.setTextColor(color)
    }
}
