/*
 * Shows company settings rows backed by CompanyMangerPresenter. onResume asks the presenter for
 * the company info, and showCompanyInfo writes the presenter's name to the screen. The name and QR
 * code rows pass presenter fields on to their screens, and the other rows open fixed activities.
 */
package com.ralvotra.yzy.company.view.activity

import com.ralvotra.yzy.R
import com.ralvotra.yzy.account.presenter.CompanyMangerPresenter
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.company.select.startEditCompanyName
import com.ralvotra.yzy.company.select.startQrcode
import kotlinx.android.synthetic.main.company_manager_activity_layout.*

/**
 * 企业设置: company name and QR code (companyManageInfo.html), and the company's settings screens.
 */
class CompanyManagerActivity : CustomBaseActivity<CompanyMangerPresenter>() {

    override fun getContentView(): Int = R.layout.company_manager_activity_layout

    override fun createPresenter(): CompanyMangerPresenter = CompanyMangerPresenter()

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("企业设置")
        return false
    }

    override fun initEvent() {
        fl_company_name.setOnClickListener {
            // Editing is allowed only when the presenter's flag is 1; any other value shows a
            // toast instead.
            if (presenter.iseditcompanyname == 1) {
                startEditCompanyName(presenter.companyname)
            } else {
                showShortToast("企业名称不可修改")
            }
        }
        // The presenter fields are read at tap time, so a tap before the info arrives passes
        // whatever they held then.
        fl_company_qrcode.setOnClickListener { startQrcode(presenter.beizhu, presenter.qrcodeurl) }
        fl_company_account.setOnClickListener { openActivity(AccountPowerActivity::class.java) }
        fl_company_organize.setOnClickListener { openActivity(CompanyOrganizeActivity::class.java) }
        fl_company_source.setOnClickListener { openActivity(PassengerSourceOptionActivity::class.java) }
        fl_company_language.setOnClickListener { openActivity(LanguageCommonActivity::class.java) }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every return, so a name changed in CompanyManagerEditNameActivity shows.
        presenter.getCompanyManagerInfo()
    }

    fun showCompanyInfo() {
        tv_company_name.text = presenter.companyname
    }
}
