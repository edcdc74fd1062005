/*
 * Shows the first registration screen, where the user enters a phone number and a verification
 * code and hands the work to RegiestAPresenter. initEvent sets up the status bar, the code
 * countdown, a country subscription on RxBus and all click and focus listeners. onDestroy undoes
 * the RxBus and activity-registry registrations made there. The title bar's right action leads
 * back toward login, and showError shows the message and resets the countdown.
 */
package com.ralvotra.yzy.login.regiest

import android.annotation.SuppressLint
import android.os.Build
import android.text.TextUtils
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.application.BaseApp
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.login.Entity.CountryEntity
import com.ralvotra.yzy.login.LoginActivity
import com.ralvotra.yzy.login.trimValue
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.jumeimvp.base.IView
import io.reactivex.Observable
import kotlinx.android.synthetic.main.regiesta_activity_layout.*

/**
 *
 * 注册第一步
 *
 */
class RegiestAToActivity : CustomBaseActivity<RegiestAPresenter>(), IView {
    companion object {
        const val TAG: String = "RegiestAToActivity"
    }


    // Registered under TAG when the activity is constructed, so a CountryEntity posted to that tag
    // reaches the subscription in initEvent; onDestroy unregisters it with the same tag.
    private val countryEvents: Observable<CountryEntity> = RxBus.getInstance().register(TAG)

    @SuppressLint("CheckResult")
    override fun initEvent() {
        // 兼容Android6.0沉浸式状态栏(状态栏黑色字体)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

            decorView.systemUiVisibility = option
        }

        tcd_regiest_getcode.startVerifyCountDown(60)


        // Only the country code of each event is shown; the Disposable returned here is not kept,
        // which is what the CheckResult suppression covers.
        countryEvents.subscribe({t:CountryEntity ->
            tv_regiest_country.text=t.code

        })

        // Adds this screen to the app-wide activity list on which RegiestBPresenter calls
        // finishAll after a successful registration.
        BaseApp.getInstance().config.addActivity(this)
        setOnClick()

    }

    private fun setOnClick() {
        /**
         * 下一步的点击事件
         */
        button_next.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                val phone=et_regiest_phone.trimValue()

                val code=et_regiest_code.trimValue()

                // Phone is checked before code, so with both empty only the phone message appears;
                // the presenter is called only when both values from trimValue are non-empty.
                when {

                    TextUtils.isEmpty(phone)-> showCustomToast("手机号不能为空")
                    TextUtils.isEmpty(code)->showCustomToast("验证码不能为空")
                    else-> presenter.getRegiestAResult(phone,code)

                }

            }
        })
        tcd_regiest_getcode.setTapListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                val phone:String=et_regiest_phone.trimValue()
                // Requesting a code needs only a non-empty phone; the code field is not read.
                when {
                    TextUtils.isEmpty(phone)-> showCustomToast("手机号不能为空")
                    else-> presenter.getCode(phone)
                }
            }
        })


        et_regiest_phone.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {

                // view_1 follows the phone field's focus, with the theme color while focused and
                // the line color otherwise; view_2 does the same for the code field.
                if (hasFocus) {
                    view_1.setBackgroundColor(resources.getColor(R.color.main_theme_color))
                } else {
                    view_1.setBackgroundColor(resources.getColor(R.color.line_cecece))
                }

            }
        })

        et_regiest_code.setOnFocusChangeListener(object :View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {

                if (hasFocus) {
                    view_2.setBackgroundColor(resources.getColor(R.color.main_theme_color))
                } else {
                    view_2.setBackgroundColor(resources.getColor(R.color.line_cecece))
                }

            }
        })
    }

    override fun attachView() {
        presenter.attachView(this)

    }

    override fun getContentView(): Int = R.layout.regiesta_activity_layout

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("注册","登录")
        titleBar.tvCommonRightTitle.setTextColor(resources.getColor(R.color.other_theme_color))

        titleBar.rightView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // This is the same "toRegiest" key RegiestBPresenter reads: 1, also the default,
                // just closes this screen, while any other value opens LoginActivity first and
                // then closes it.
                val registerFrom = appHelper.getInt("toRegiest", 1)
                if (registerFrom == 1) {
                    finish()
                } else {
                    openActivity(LoginActivity::class.java)
                    finish()
                }


            }

        })

        return false
    }

    override fun isTransStatusBar() = true

    override fun createPresenter() = RegiestAPresenter()

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getInstance().unregister(TAG, countryEvents)
        BaseApp.getInstance().config.removeActivity(this)
    }

    /**
     * 提示错误信息并重置验证码倒计时
     * @param errorMsg
     */
    override fun showError(errorMsg: String) {
        showCustomToast(errorMsg)
        tcd_regiest_getcode.reset()
    }


}
