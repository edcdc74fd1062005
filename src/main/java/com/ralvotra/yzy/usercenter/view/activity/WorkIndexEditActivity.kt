/*
 * Edits an indicator through WorkIndexChangePersenter, which answers through onRequestFinish.
 * REQ_DEFULT brings the indicator: it fills the type, period, related title and owner labels and
 * loads the targets into WorkIndexAnalyzeView. The button sends that view's inPutValueMap.
 * REQ_SAVE closes the loading dialog, toasts, posts a refresh message and finishes. onError only
 * closes the dialog and toasts, so the user stays on the screen with the entered values.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.usercenter.model.entity.IWorkIndex
import com.ralvotra.yzy.usercenter.model.entity.REQ_DEFULT
import com.ralvotra.yzy.usercenter.model.entity.REQ_SAVE
import com.ralvotra.yzy.usercenter.model.entity.WorkEntnty
import com.ralvotra.yzy.usercenter.presenter.WorkIndexChangePersenter
import com.ralvotra.yzy.usercenter.view.widget.WorkIndexAnalyzeView
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.widget.StateButton

/**
 * Edits the targets of a work indicator not yet running (extra "entity"); type, period, related
 * indicator and owner stay as they are. Saved with saveCompanyUserIndicator.html.
 */
class WorkIndexEditActivity : CustomBaseActivity<WorkIndexChangePersenter>(), IWorkIndex {

    override fun getContentView(): Int = R.layout.add_work_index_layout

    override fun createPresenter(): WorkIndexChangePersenter = WorkIndexChangePersenter()

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("编辑指标")
        return false
    }

    override fun initEvent() {
        findViewById<StateButton>(R.id.sbAddworkindexBtn).setOnClickListener {
            showLoadingDialog()
            // The map is read from the view at click time, so edits made after REQ_DEFULT filled
            // it are what gets saved.
            presenter.saveCompanyUserIndicator(false, findViewById<WorkIndexAnalyzeView>(R.id.indexAddView).inPutValueMap)
        }
    }

    override fun onChangeUiData(type: Int, title: String) {
    }

    override fun onRequestFinish(type: Int, msg: String, entnty: WorkEntnty?, nums: IntArray?) {
        when (type) {
            // A null indicator leaves the labels and the view as they were.
            REQ_DEFULT -> entnty?.let {
                findViewById<TextView>(R.id.tvAddWorkindexType).text = it.type
                findViewById<TextView>(R.id.tvAddWorkindexDatearea).text = it.datearea
                findViewById<TextView>(R.id.tvAddWorkindexRelated).text = it.title
                findViewById<TextView>(R.id.tvAddWorkindexUser).text = it.fuzeren
                findViewById<WorkIndexAnalyzeView>(R.id.indexAddView).setData(it)
                // The view is filled first and only then switched to editable.
                findViewById<WorkIndexAnalyzeView>(R.id.indexAddView).setEditable()
            }
            REQ_SAVE -> {
                dismissLoadingDialog()
                showShortToast("修改成功")
                // Posted before finish so a list listening on the MyWorkIndexFragment tag can
                // reload with the new targets.
                RxBus.getInstance().post("MyWorkIndexFragment", "刷新列表数据")
                finish()
            }
        }
    }

    override fun onError(msg: String) {
        dismissLoadingDialog()
        // The loading dialog opened on save is closed here too, so a failed save does not leave it
        // showing.
        showShortToast(msg)
    }
}
