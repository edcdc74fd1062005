/*
 * Shows a form for entering a card's contact details and picking position, source, industry,
 * quality and intent options, and hands loading and saving to CardSavePresenter. initEvent builds
 * the two popups, asks the presenter for the area list and the common list data, and wires the
 * clicks. setUiData then fills the five option groups from a CustomerSourceEntity and calls
 * presenter.initListence. Both save buttons call presenter.save and differ only in the flag they
 * pass. Errors passed to showError appear as short toasts.
 */
package com.ralvotra.yzy.cardrecog

import android.graphics.Color
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.adjustbutton.SelectableItem
import com.ralvotra.yzy.base.listener.IBaseView
import com.ralvotra.yzy.cardrecog.presenter.CardSavePresenter
import com.ralvotra.yzy.customer.entity.CustomerSourceEntity
import com.ralvotra.yzy.customer.view.widget.SelectAreaPop
import com.ralvotra.yzy.customer.view.widget.ArrowTipsPopup
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.util.system.KeyBoardHelper
import com.selrelor.lib.view.ext.bindEditRequestClicks
import com.selrelor.lib.view.ext.hide
import com.selrelor.lib.view.ext.setDepartmentTextColor
import com.selrelor.lib.view.ext.show
import com.selrelor.lib.android.addKeyboardListence
import com.selrelor.mvp.widget.check.data.CheckDataList
import com.selrelor.mvp.widget.check.model.CheckItem
import kotlinx.android.synthetic.main.card_save_layout.*

class CardSaveActivity : CustomBaseActivity<CardSavePresenter>(), IBaseView {

    // Both popups are built in initEvent, so touching them earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var tipsPop: ArrowTipsPopup
    private lateinit var cityPop: SelectAreaPop
    override fun createPresenter(): CardSavePresenter = CardSavePresenter()

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun getContentView(): Int = R.layout.card_save_layout
    override fun initTitle(titleBar: TitleBar): Boolean = titleBar.setTitle("扫名片")

    override fun initEvent() {
        cityPop = SelectAreaPop(this)
        tipsPop = ArrowTipsPopup(this)
        tipsPop.setMessage("客户来源是客户管理中一个很重要的信息，在数据看板频道，我们可以提供您客户来源占比分析，不同客户来源的签单转化率分析.")
        // Both data requests start before addListence runs, so their results may arrive before the
        // click handlers are attached.
        presenter.getAreaList()
        presenter.getCommonListData()
        tvCardSource.setDepartmentTextColor("客户来源","(必选)",Color.parseColor("#333333"))
        tvHangye.setDepartmentTextColor("意向行业","(必选)",Color.parseColor("#333333"))
        addListence()
    }

    override fun onComplete() {

    }

    private fun addListence() {
        // Hide the bottom buttons while the soft keyboard is open
        addKeyboardListence(object : KeyBoardHelper.OnKeyBoardListence {
            override fun onKeyBoardHidden() {
                llCardBottom.show()
                // The 45dp bottom padding keeps the end of the scroll content from being hidden
                // behind the bottom bar; it is cleared while the keyboard hides that bar.
                scrollCard.setPadding(0, 0, 0, DensityUtils.dp2px(45))
            }

            override fun onKeyBoardShown(height: Int) {
                llCardBottom.hide()
                scrollCard.setPadding(0, 0, 0, 0)
            }

        })
        flCardSelectLocation.setOnClickListener {
            // If the area data is still empty, for example because loading failed or has not
            // finished, a toast is shown instead of an empty picker.
            if (cityPop.getData().isNotEmpty()) {
                cityPop.showPopupWindow()
            } else {
                showShortToast("获取地区数据失败")
            }

        }
        tvCardSource.setOnClickListener {
            tipsPop.showWithOffset(tvCardSource, -35, 5)
        }

        sbSave.setOnClickListener {
            // The plain save button passes false, and sbSaveScan passes true.
            presenter.save(false)
        }

        sbSaveScan.setOnClickListener {
            presenter.save(true)
        }

        // The two arrays are matched by index, so each frame is tied to the edit field at the same
        // position, flCardName to etCardName and so on; their order must stay in step.
        bindEditRequestClicks(this, arrayOf(flCardName, flCardPhone, flCardEmail, flCardFax, flCardLocal, flCardPhone2, flCardPhone3),
                arrayOf(etCardName, etCardPhone, etCardEmai, etCardFax, etCardLocal, etCardPhone2, etCardPhone3))
    }

    override fun showError(msg: String?) {
        showShortToast(msg)
    }

    // This getter throws if it is called before initEvent has run.
    fun getCityPop(): SelectAreaPop {
        return cityPop
    }

    fun setUiData(entity: CustomerSourceEntity) {
        checkCardPost.setup(SelectableItem(105, 32, 13f), CheckDataList(mutableListOf(CheckItem("老板"), CheckItem("决策人"), CheckItem("协助人"))))
        checkCardSource.setup(SelectableItem(105, 32, 13f), CheckDataList(CheckDataList.factory.toCheckItems(entity.clientsource)))
        checkCardHangye.setup(SelectableItem(105, 32, 13f), CheckDataList(CheckDataList.factory.toCheckItems(entity.hangye)))
        // When the entity holds exactly one industry, that single item is preselected.
        if (entity.hangye.size == 1) checkCardHangye.setDefult(CheckDataList.factory.toCheckItems(entity.hangye).get(0))
        checkCardQuality.setup(SelectableItem(105, 32, 13f), CheckDataList(CheckDataList.factory.toCheckItems(entity.client_follow_level)))
        checkCardYiXiang.setup(SelectableItem(105, 32, 13f), CheckDataList(CheckDataList.factory.toCheckItems(entity.client_follow_yixiang)))
        // initListence is called only after all five groups have been set up.
        presenter.initListence()
    }
}
