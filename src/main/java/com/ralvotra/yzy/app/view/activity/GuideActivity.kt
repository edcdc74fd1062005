/*
 * Shows a three-page swipe guide in a ViewPager, with three indicator views recolored on each page
 * change. The "from" intent extra picks the mode. With 0, the default, it is the first-run guide:
 * the register and login buttons appear on the last page, and back-press tips are enabled. With 1,
 * it is the in-app guide, which closes when the user drags past the last page. initEvent builds
 * the pages, then attaches the adapter, the page listener and the button handlers.
 */
package com.ralvotra.yzy.app.view.activity

import android.graphics.Color
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.adapter.ViewPagerAdapter
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.login.LoginActivity
import com.ralvotra.yzy.login.regiest.RegiestAToActivity
import com.selrelor.mvp.widget.StateButton
import kotlinx.android.synthetic.main.guide_activity_layout.*

/**
 * 引导页
 * from   0：app引导页；1：App内引导页
 */
class GuideActivity : QuickCustomBaseActivity() {

    // Pages in display order; the listener treats index 2 as the last page.
    private val data: ArrayList<View> = arrayListOf()
    private var from = 0//0：app引导页；1：App内引导页
    // Written by onPageScrollStateChanged and read by onPageScrolled, and only when from is 1.
    private var isPress = false

    // True only for the first-run guide, so the in-app guide closes on back without a tip.
    override fun setBackFinishTips() = from == 0//app引导页时启用返回提示

    override fun initEvent() {
        //app引导页默认from为0
        from = intent.getIntExtra("from", 0)
        //加载布局
        val view1 = LayoutInflater.from(context).inflate(R.layout.guide_view3_layout, null, false)
        // All three pages inflate the same layout; only the first two get their image replaced
        // below.
        val view2 = LayoutInflater.from(context).inflate(R.layout.guide_view3_layout, null, false)
        val view3 = LayoutInflater.from(context).inflate(R.layout.guide_view3_layout, null, false)
        //获取布局中的组件
        val iv1 = view1.findViewById<ImageView>(R.id.iv_guide)
        val iv2 = view2.findViewById<ImageView>(R.id.iv_guide)
        iv1.setImageResource(R.drawable.guide_group1)
        iv2.setImageResource(R.drawable.guide_group2)

        // Only the third page's button row and buttons are used.
        val buttonRow = view3.findViewById<LinearLayout>(R.id.ll_guide_btn)
        val registerButton = view3.findViewById<StateButton>(R.id.sb_guide_regiest)
        val loginButton = view3.findViewById<StateButton>(R.id.sb_guide_login)
        //添加到list中由viewpager加载显示
        data.add(view1)
        data.add(view2)
        data.add(view3)
        this.guide_viewpager.adapter = ViewPagerAdapter(data)
        guide_viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                if (from == 1) {   //如果是App内引导页，touth一下结束
                    // isPress is true only while a finger is dragging and resets on settling or idle.
                    isPress = state == ViewPager.SCROLL_STATE_DRAGGING
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (from == 1) {//如果是App内引导页，touth一下结束
                    // On the last page a further drag cannot move, so scrolling reports position 2
                    // with offset 0 while dragging and the guide closes. Dragging back toward page
                    // 1 reports position 1 with a nonzero offset, so it does not close.
                    if (position == 2 && isPress && positionOffsetPixels == 0) finish()
                }
            }

            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        view_guide_1.setBackgroundColor(Color.parseColor("#3AA1FF"))
                        view_guide_2.setBackgroundColor(Color.parseColor("#F1F6FF"))
                        view_guide_3.setBackgroundColor(Color.parseColor("#F1F6FF"))
                    }
                    1 -> {
                        view_guide_1.setBackgroundColor(Color.parseColor("#F1F6FF"))
                        view_guide_2.setBackgroundColor(Color.parseColor("#3AA1FF"))
                        view_guide_3.setBackgroundColor(Color.parseColor("#F1F6FF"))
                    }
                    2 -> {
                        view_guide_1.setBackgroundColor(Color.parseColor("#F1F6FF"))
                        view_guide_2.setBackgroundColor(Color.parseColor("#F1F6FF"))
                        view_guide_3.setBackgroundColor(Color.parseColor("#3AA1FF"))
                        // The row is never hidden again, so it stays visible after the user swipes
                        // back.
                        if(from == 0) buttonRow.visibility = View.VISIBLE
                    }
                }
            }
        })

        registerButton.setOnClickListener(){
            // The value is written before registration opens, so it is already stored when that
            // activity starts.
            appHelper.putInt("toRegiest", 2)
            openActivity(RegiestAToActivity::class.java)
            // Finishing removes the guide from the back stack, so back does not return to it.
            finish()
        }
        loginButton.setOnClickListener(){
            openActivity(LoginActivity::class.java)
            finish()
        }
    }


    override fun getContentView() = R.layout.guide_activity_layout

    override fun initTitle(titleBar: TitleBar): Boolean {
        return true
    }

}
