/*
 * Fills the field from the "companyname" extra, and the title bar's right button (保存) calls
 * save(). A save shows a loading dialog while newSaveCompanyName runs. On success the activity
 * closes. On error the dialog is dismissed and the server message is shown, so the user stays on
 * the screen and can try again.
 */
package com.ralvotra.yzy.company.view.activity

import com.ralvotra.yzy.R
import com.ralvotra.yzy.api2.newSaveCompanyName
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.selrelor.mvp.callback.RequestCallback
import kotlinx.android.synthetic.main.company_manager_edit_name_layout.*

/**
 * Edits the company name (extra "companyname") and saves it with saveCompanyName.html.
 */
class CompanyManagerEditNameActivity : QuickCustomBaseActivity() {

    override fun getContentView(): Int = R.layout.company_manager_edit_name_layout

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("企业名称", "保存")
        titleBar.rightView.setOnClickListener { save() }
        return false
    }

    override fun initEvent() {
        et_company_name.setText(intent.getStringExtra("companyname"))
    }

    private fun save() {
        // Trimming first means a name made only of spaces counts as empty and is refused before
        // any request is sent.
        val name = et_company_name.text.toString().trim()
        if (name.isEmpty()) {
            showShortToast("请输入企业名称")
            return
        }
        showLoadingDialog()
        observeData(newSaveCompanyName(name), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                dismissLoadingDialog()
                showShortToast("保存成功")
                finish()
            }

            override fun onError(message: String) {
                dismissLoadingDialog()
                showShortToast(message)
            }
        })
    }
}
