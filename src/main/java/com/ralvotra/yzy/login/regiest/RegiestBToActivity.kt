/*
 * Second registration screen: it collects a password typed twice, a name, a company name and an
 * industry choice, checks them locally and passes them to RegiestBPresenter.getResult together
 * with the phone number from the launching intent. initEvent builds the industry bottom pop-up
 * from the "hangye" string-array extra, and a selection in that pop-up fills the hangye field that
 * submission requires. onFocusChange recolors one underline and label pair per input field, and
 * onRegiestClick handles every click by view id. The activity adds itself to BaseApp's config in
 * initEvent and removes itself in onDestroy.
 */
package com.ralvotra.yzy.login.regiest

import android.os.Build
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.HostConfig
import com.ralvotra.yzy.app.application.BaseApp
import com.ralvotra.yzy.app.utils.startWebPage
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.app.view.widget.pop.BottomListPopWindow
import com.selrelor.lib.view.ext.setTextChangedListener
import com.selrelor.mvp.jumeimvp.base.IView
import com.selrelor.mvp.widget.ToastUtils
import kotlinx.android.synthetic.main.regiestb_activity_layout.*

class RegiestBToActivity: CustomBaseActivity<RegiestBPresenter>(), IView,View.OnFocusChangeListener  {


    // True while both password fields show plain text; only the fl_regiest_lookpwd branch flips
    // it, and both fields always switch together.
    private var isShow = false
    // Holds the full selected industry string, not the shortened text shown on screen; it stays
    // null until the pop-up reports a selection, and submission rejects it while empty.
    private var hangye:String? = null
    // Read from the "phone" extra and may be null; submission sends an empty string in that case.
    private var phone:String? = null
    // Assigned in initEvent, so any click that opens the pop-up must come after initEvent has run.
    private lateinit var popWindow: BottomListPopWindow
    // One entry per string in the "hangye" extra; while it is empty the selector shows an error
    // toast instead of opening the pop-up.
    private val entities = mutableListOf<BottomCheckEntity>()

    companion object {
        // Both agreement URLs are built once, when the companion object is first used, from
        // HostConfig.getBaseUrl().
        private val vgrpUrl: String = HostConfig.getBaseUrl()+"/guanjia/invitation/vgrp.html"
        private val serviceAgreementUrl: String = HostConfig.getBaseUrl()+"/guanjia/invitation/serviceAgreement.html"
    }

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun createPresenter(): RegiestBPresenter {
        return RegiestBPresenter()
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("注册","")
        return false
    }

    override fun getContentView(): Int {
        return R.layout.regiestb_activity_layout
    }

    override fun isTransStatusBar(): Boolean {
        return true
    }

    override fun initEvent() {
        // On API 23 and above this makes the status bar icons dark and lets the layout draw under
        // the status bar, which matches isTransStatusBar returning true; the assignment replaces
        // any system UI flags set before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
        }
        // If the extra is missing the result is null, no entities are added, and the pop-up is
        // still built with an empty list.
        val hangyeOptions = intent.getStringArrayExtra("hangye")
        if (hangyeOptions!=null){
            for (s in hangyeOptions) {
                entities.add(BottomCheckEntity(s))
            }
        }
        popWindow = BottomListPopWindow(context,entities,false)
        popWindow.setHeadView(R.layout.regiest_headview)
        popWindow.setOnItemSelectListener(object : BottomListPopWindow.OnItemSelectListener{
            override fun onItemSelect(s: String?) {
                var item = s
                    // The untruncated value is stored here; only the displayed text is shortened
                    // below.
                    hangye = s
                    // The isEmpty check also covers null before the !! is reached. A name longer
                    // than 20 characters keeps its first 21 characters plus "..": a 25-character
                    // name shows 21 characters and "..", while a 20-character name is shown whole.
                    if (!TextUtils.isEmpty(s)&&s!!.length>20){
                        item = s.substring(0,21)+".."
                    }
                    tv_regiest_hangye.text = item
            }
        })
        phone = intent.getStringExtra("phone")
        // The eye icon is visible only while the first password field contains text.
        et_regiest_pwd.setTextChangedListener { s, start, before, count -> iv_regiest_eye.visibility = if (s==null||s.isEmpty()) View.GONE else View.VISIBLE }
        BaseApp.getInstance().config.addActivity(this)
        // All four input fields share this activity as their focus listener, and onFocusChange
        // tells them apart by id.
        addFocusChange()
    }

    private fun addFocusChange(){
        et_regiest_pwd_two.onFocusChangeListener = this
        et_regiest_name.onFocusChangeListener = this
        et_regiest_qiye.onFocusChangeListener = this
        et_regiest_pwd.onFocusChangeListener = this
    }

    override fun showError(errorMsg: String) {
        showErrorToast(errorMsg)
    }

    private fun showErrorToast(errorMsg: String) {
        ToastUtils.showToast(context,errorMsg)
    }

    fun showSuccessToast(){
        ToastUtils.showToast(context, "注册申请提交成功,我方会在一个工作日内联系和审核");
    }

    override fun onDestroy() {
        super.onDestroy()
        BaseApp.getInstance().config.removeActivity(this)
    }

    // The fields map to numbered pairs: et_regiest_pwd to 1, et_regiest_pwd_two to 2,
    // et_regiest_name to 3 and et_regiest_qiye to 4. A field that gains focus gets the theme
    // color, and one that loses focus goes back to the grey line and text colors.
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when(v.id){
           R.id.et_regiest_pwd ->{
               if (hasFocus){
                   view_regiestb_line1.setBackgroundColor(resources.getColor(R.color.main_theme_color))
                   tv_regiest_1.setTextColor(resources.getColor(R.color.main_theme_color))
               } else{
                   view_regiestb_line1.setBackgroundColor(resources.getColor(R.color.line_cecece))
                   tv_regiest_1.setTextColor(resources.getColor(R.color.tv_666666))
               }
           }
            R.id.et_regiest_pwd_two -> {
                if (hasFocus){
                    view_regiestb_line2.setBackgroundColor(resources.getColor(R.color.main_theme_color))
                    tv_regiest_2.setTextColor(resources.getColor(R.color.main_theme_color))
                } else{
                    view_regiestb_line2.setBackgroundColor(resources.getColor(R.color.line_cecece))
                    tv_regiest_2.setTextColor(resources.getColor(R.color.tv_666666))
                }
            }
            R.id.et_regiest_name -> {
                if (hasFocus){
                    view_regiestb_line3.setBackgroundColor(resources.getColor(R.color.main_theme_color))
                    tv_regiest_3.setTextColor(resources.getColor(R.color.main_theme_color))
                } else{
                    view_regiestb_line3.setBackgroundColor(resources.getColor(R.color.line_cecece))
                    tv_regiest_3.setTextColor(resources.getColor(R.color.tv_666666))
                }
            }
            R.id.et_regiest_qiye -> {
                if (hasFocus){
                    view_regiestb_line4.setBackgroundColor(resources.getColor(R.color.main_theme_color))
                    tv_regiest_4.setTextColor(resources.getColor(R.color.main_theme_color))
                } else{
                    view_regiestb_line4.setBackgroundColor(resources.getColor(R.color.line_cecece))
                    tv_regiest_4.setTextColor(resources.getColor(R.color.tv_666666))
                }
            }
        }
    }

    fun onRegiestClick(view: View){
        when(view.id){
            R.id.fl_regiest_lookpwd ->{//显示或隐藏密码
                if (!isShow){//如果不可见
                    iv_regiest_eye.setImageResource(R.drawable.icon_eye_open)
                    et_regiest_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    // After the transformation method is switched, the cursor is placed at the end
                    // of the text. This is done for both fields in each branch.
                    et_regiest_pwd.setSelection(et_regiest_pwd.text.length)
                    et_regiest_pwd_two.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    et_regiest_pwd_two.setSelection(et_regiest_pwd_two.text.length)
                    isShow = true
                } else{
                    iv_regiest_eye.setImageResource(R.drawable.icon_eye_close)
                    et_regiest_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
                    et_regiest_pwd.setSelection(et_regiest_pwd.text.length)
                    et_regiest_pwd_two.transformationMethod = PasswordTransformationMethod.getInstance()
                    et_regiest_pwd_two.setSelection(et_regiest_pwd_two.text.length)
                    isShow = false
                }
            }

            // The checks run in a fixed order, and the first one that fails shows a toast and
            // returns. A password must be 6 to 20 characters inclusive, so 5 or 21 characters are
            // rejected. The second entry is only checked for being non-empty and equal to the
            // first.
            R.id.button_regiest_submit -> {//注册提交
                val pwd = et_regiest_pwd.text.toString()
                val pwdtwo = et_regiest_pwd_two.text.toString()
                val name = et_regiest_name.text.toString()
                val qiye = et_regiest_qiye.text.toString()
                if (TextUtils.isEmpty(pwd)){
                    showCustomToast("请输入密码")
                    return
                }else if (pwd.length<6){
                    showCustomToast("密码小于6位,请重新输入")
                    return
                }else if (pwd.length>20){
                    showCustomToast("密码已超过20位限制,请重新输入")
                    return
                }
                if (TextUtils.isEmpty(pwdtwo)){
                    showCustomToast("请再次输入新密码")
                    return
                }else if(pwd!=pwdtwo){
                    showCustomToast("两次输入的密码不一致，请重新输入")
                    return
                }
                if (TextUtils.isEmpty(name)){
                    showCustomToast("姓名不能为空")
                    return
                }
                if (TextUtils.isEmpty(qiye)){
                    showCustomToast("请输入企业名称")
                    return
                }

                // hangye can only be set through the pop-up selection, so this check fails until
                // the user picks an industry.
                if (TextUtils.isEmpty(hangye)){
                    showCustomToast("请选择行业")
                    return
                }

                if(!check_box_regiest.isChecked){
                    showCustomToast("请查看并同意注册协议！")
                    return
                }
                // Turns the "、" separators into commas and writes the result back to the field; a
                // later submit repeats the replace on text that no longer contains "、".
                hangye = hangye?.replace("、",",")
                presenter.getResult(phone?:"",pwd,pwdtwo,name,qiye,hangye)
            }

            R.id.tv_fuwuxieyi -> {//服务协议
                context.startWebPage(serviceAgreementUrl, "服务协议")
            }

            R.id.tv_yisi_web -> {//隐私政策
                context.startWebPage(vgrpUrl, "隐私政策")
            }

            // Both the frame and the row open the same pop-up.
            R.id.fl_regiest_selecthy,R.id.ll_regiestb_select_hangye->{
                if(entities.size==0){
                    showCustomToast("行业数据获取失败")
                    return
                }
                popWindow.showPopWindow()
            }
        }
    }

}
