/*
 * Hosts two alternative home panels, a floor view and an older list view, and shows one of them
 * depending on isRecruitNewVersion(). Both panels report user actions through one shared callback,
 * which either opens a brand chooser or starts the client list. Loading begins in initEvent with a
 * loading dialog and presenter.checkRecuitAuto(). refreshList and finishLoading are the entry
 * points for showing data and ending that dialog. Picking a brand writes its id into
 * presenter.commenEntity and reloads through getRecruitIndex.
 */
package com.ralvotra.yzy.recruit.view.activity

import android.support.v7.app.AlertDialog
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.callback2.RecruitViewCallback
import com.ralvotra.yzy.callback2.brandChangeEvent
import com.ralvotra.yzy.callback2.isRecruitNewVersion
import com.ralvotra.yzy.callback2.openListEvent
import com.ralvotra.yzy.callback2.startRecruitClientList
import com.ralvotra.yzy.recruit.present.RecruitPresenter
import com.ralvotra.yzy.recruit.view.widget.RecruitFloorView
import com.ralvotra.yzy.recruit.view.widget.RecruitOldView

/**
 * 易招赢（加盟招商）首页：新版显示楼层页，旧版显示代理商列表；切换品牌后重新加载
 */
class RecruitActiviy : CustomBaseActivity<RecruitPresenter>() {

    /**
     * Shared by both panels, and event types other than the two handled here are ignored. For a
     * list event, value is forwarded together with the current brand id and the presenter's list
     * type.
     */
    private val viewCallback = object : RecruitViewCallback<String> {
        override fun onSelect(value: String, type: String) {
            when (type) {
                brandChangeEvent -> selectBrand()
                openListEvent -> startRecruitClientList(value, presenter.commenEntity.brandid, presenter.listtype)
            }
        }
    }

    override fun createPresenter() = RecruitPresenter()

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun getContentView() = R.layout.recruit_activity

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("易招赢")
        return false
    }

    override fun initEvent() {
        findViewById<RecruitFloorView>(R.id.recruitFloorView).viewCallback = viewCallback
        findViewById<RecruitOldView>(R.id.recruitOldView).viewCallback = viewCallback
        showLoadingDialog()
        presenter.checkRecuitAuto()
    }

    /**
     * Data comes from presenter.commenEntity. The floor view gets v2Number and the old view gets
     * v1Number, and the hidden panel is not reloaded.
     */
    fun refreshList() {
        val floor = findViewById<RecruitFloorView>(R.id.recruitFloorView)
        val old = findViewById<RecruitOldView>(R.id.recruitOldView)
        if (isRecruitNewVersion()) {
            floor.visibility = View.VISIBLE
            old.visibility = View.GONE
            floor.initData(presenter.commenEntity, presenter.v2Number)
        } else {
            floor.visibility = View.GONE
            old.visibility = View.VISIBLE
            old.initData(presenter.commenEntity, presenter.v1Number)
        }
    }

    fun finishLoading() {
        dismissLoadingDialog()
    }

    override fun showError(errorMsg: String) {
        dismissLoadingDialog()
        showShortToast(errorMsg)
    }

    private fun selectBrand() {
        val brands = presenter.commenEntity.brandList
        // Without brands, no chooser is shown at all.
        if (brands.isEmpty()) return
        // The brand id is stored before reloading so that getRecruitIndex runs for the new brand.
        // Both panels get the name, so whichever one is visible shows it.
        AlertDialog.Builder(this).setItems(brands.map { it.checkName }.toTypedArray()) { _, which ->
            presenter.commenEntity.brandid = brands[which].postId
            findViewById<RecruitFloorView>(R.id.recruitFloorView).selectBrand(brands[which].checkName)
            findViewById<RecruitOldView>(R.id.recruitOldView).selectBrand(brands[which].checkName)
            showLoadingDialog()
            presenter.getRecruitIndex()
        }.show()
    }

    override fun onDestroy() {
        findViewById<RecruitOldView>(R.id.recruitOldView).onDistory()
        super.onDestroy()
    }
}
