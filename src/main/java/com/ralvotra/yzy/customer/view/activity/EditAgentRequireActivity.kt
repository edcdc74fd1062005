package com.ralvotra.yzy.customer.view.activity

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.adjustbutton.SelectableItem
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.app.view.widget.voice.VoiceAdapter
import com.ralvotra.yzy.customer.entity.AreaEntity
import com.ralvotra.yzy.customer.entity.EditAgentEntity
import com.ralvotra.yzy.customer.entity.ProxyChangeEntity
import com.ralvotra.yzy.customer.presenter.EditAgentRequirePresenter
import com.ralvotra.yzy.customer.utils.defultSelect
import com.ralvotra.yzy.customer.utils.setDefultValue
import com.ralvotra.yzy.customer.utils.mutiDefultSelect
import com.ralvotra.yzy.customer.view.widget.ProxySettingView
import com.ralvotra.yzy.customer.view.widget.SelectAreaPop
import com.ralvotra.yzy.customer.view.widget.TimeSelectPopup
import com.selrelor.lib.android.closeKeyboard
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.system.KeyBoardHelper
import com.selrelor.mvp.analytics.JmClickAgent
import com.selrelor.mvp.jumeimvp.base.MvpView
import kotlinx.android.synthetic.main.editagentrequire_activity_layout.*
import java.util.HashMap

/**
 * Collects an area, a best time, a remark, an industry with its products and three groups of
 * ProxySettingView rows, then hands them to the presenter's saveClientModel when save is clicked.
 */
class EditAgentRequireActivity : CustomBaseActivity<EditAgentRequirePresenter>(), MvpView {

    private lateinit var confirmPopWindow: ConfirmPopup
    private lateinit var mPop: SelectAreaPop
    private lateinit var mTimePop: TimeSelectPopup
    /**
     * Gate read by finish(): while false, finish only shows the discard confirmation. Only that
     * popup's confirm callback sets it to true, which lets the next finish call close the screen.
     */
    var isExit = false
    /**
     * Kept from initData so that each later industry selection can rebuild the product list from
     * the same entity.
     */
    private var entity: EditAgentEntity? = null

    override fun getContentLayoutId(): Int {
        return R.layout.editagentrequire_activity_layout

    }

    /**
     * Sets the title and records a click event as a side effect, then returns false so the title
     * bar stays visible.
     */
    override fun isTitleBarHidden(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("编辑代理需求")
        JmClickAgent.save("4")
        return false
    }

    override fun applyImmersiveStatusBar() {
        // The presenter is attached in this hook, so calls made to it from initViews happen after
        // attachment.
        presenter.attachView(this)
    }

    override fun initViews() {

        // The chosen name goes into tv_select_city, with a placeholder when the name fails
        // isValid. The id is stored on the presenter in both cases, so a blank name still updates
        // areaid.
        mPop = SelectAreaPop(context).apply {
            setOnConfirmListence { areaName, areaId ->
                if (areaName.isValid()) {
                    tv_select_city.setText(areaName)
                } else {
                    tv_select_city.setText("无")
                }
                presenter.areaid = areaId
            }
        }
        mTimePop = TimeSelectPopup(context).apply {
            setListener(object : TimeSelectPopup.OnTimeSelectListener {
                override fun onTimeSelected(time: String) {
                    tv_edit_besttime.setText(time)
                }
            })
        }
        // Called after mPop is created, because addPopData writes into mPop and a lateinit field
        // read before assignment would throw.
        presenter.getDaiLiOption()
        // The save button is hidden while the soft keyboard is shown and restored when the
        // keyboard is hidden. The height argument is not used.
        KeyBoardHelper(this).addOnKeyBoardListence(object :
            KeyBoardHelper.OnKeyBoardListence {
            override fun onKeyBoardShown(i: Int) {
                sb_edit_save.visibility = View.GONE

            }

            override fun onKeyBoardHidden() {
                sb_edit_save.visibility = View.VISIBLE

            }
        })

        initVoice()
    }

    private fun initVoice() {
        // While voice input is active the save button is hidden. If getAction reports
        // et_edit_remind, the scroll content slides up by 300 px, and close slides it back to 0.
        voice_view.setListence(object : VoiceAdapter() {
            override fun onChanged(b: Boolean) {
                sb_edit_save.visibility = View.GONE
                if (voice_view.getAction(et_edit_remind)) llscrollview.animate()
                    .translationY(-300f).start()
            }

            override fun close() {
                sb_edit_save.visibility = View.VISIBLE
                llscrollview.animate()
                    .translationY(0f).start()
            }
        })
        // Registers the remark field as the only edit text handed to the voice view.
        voice_view.mEditViews(arrayOf(et_edit_remind), null)
    }

     fun addPopData(mainData: MutableList<AreaEntity>){
        mPop.setData(mainData)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Releases the voice view after the base class teardown has run.
        voice_view.release()
    }

    fun onEditClick(view: View) {
        when (view.id) {
            // The area popup opens only after addPopData has supplied a non-empty list. Otherwise
            // a toast reports that the area data failed to load.
            R.id.fl_customer_select_quyu -> {
                if (!mPop.getData().isEmpty()) {
                    mPop.showPopupWindow()
                    closeKeyboard()
                } else {
                    showShortToast("获取地区数据失败")
                }
            }
            R.id.fl_edit_selectbesttime -> {
                mTimePop.showPopupWindow()
                closeKeyboard()
            }
            R.id.sb_edit_save -> {
                // The three groups are read in the order proxyView, jinyanView, shopView into one
                // map. The first row with a required-field message stops the save, so later groups
                // are not checked. A key that appears again overwrites the earlier value.
                val map = HashMap<String, String?>()
                if (!getProxyData(map, proxyView)) return
                if (!getProxyData(map, jinyanView)) return
                if (!getProxyData(map, shopView)) return
                presenter.saveClientModel(tv_edit_besttime.text.toString().trim(), et_edit_remind.text.toString().trim(), map)
            }
            else -> {
            }
        }
    }

    /**
     * Every child must be a ProxySettingView, or the cast throws. A row with a non-empty
     * isMustToast message shows that message and returns false. Otherwise the first pair element,
     * as a string, maps to the second, and the row's appended fields are merged in. An empty group
     * returns true.
     */
    fun getProxyData(map: HashMap<String, String?>, parentView: ViewGroup): Boolean {
        val count = parentView.childCount
        for (i in 0 until count) {
            val view = parentView.getChildAt(i) as ProxySettingView
            val pairs = view.getInputValue()
            if (view.isMustToast().isValid()) {
                showShortToast(view.isMustToast())
                return false
            }
            map[pairs[0].toString()] = pairs[1]
            map.putAll(view.getAppendfieldsMap())
        }
        return true
    }

    override fun createPresenter(): EditAgentRequirePresenter {
        return EditAgentRequirePresenter()
    }

    override fun showMessage(errorMsg: String) {
        showShortToast(errorMsg)
    }

    /**
     * Fills the form from the loaded data. The area name falls back to a placeholder, and the best
     * time and remark get their defaults before the rows are built.
     */
    fun initData(
        entity: EditAgentEntity,
        daidanService: List<ProxyChangeEntity>?,
        jingyanService: List<ProxyChangeEntity>?,
        shopFields: List<ProxyChangeEntity>?
    ) {
        this.entity = entity

        if (entity.areaname.isValid()) {
            tv_select_city.setDefultValue(entity.areaname)
        } else {
            tv_select_city.setText("无")
        }
        tv_edit_besttime.setDefultValue(entity.besttime)
        et_edit_remind.setDefultValue(entity.other)
        // A null list adds no rows. Each entry becomes one ProxySettingView, prefilled from
        // presenter.getDefultInfo(datafield).
        daidanService?.forEach {
            val view = ProxySettingView(context)
            view.setData(it, presenter.getDefultInfo(it.datafield))
            proxyView.addView(view)
        }
        jingyanService?.forEach {
            val view = ProxySettingView(context)
            view.setData(it, presenter.getDefultInfo(it.datafield))
            jinyanView.addView(view)
        }
        shopFields?.forEach {
            val view = ProxySettingView(context)
            view.setData(it, presenter.getDefultInfo(it.datafield))
            shopView.addView(view)
        }
        // Industry options use SelectableItem(105, 32, 13f). When the presenter already holds an
        // industry, it is preselected and its products are built before the listener is attached,
        // so this first selection never passes through the listener.
        hangyeList.setup(SelectableItem(105, 32, 13f), entity.tohangyeCheckData())
        if (presenter.hangye.isValid()) {
            hangyeList.defultSelect(presenter.hangye)
            selectHangye(presenter.hangye)
        }
        setHayeLisener()
    }

    private fun setHayeLisener() {
        // Any check shows the product section. Products are rebuilt only when no industry is
        // stored or a different one is chosen, so checking the current industry again keeps the
        // product choices.
        hangyeList.setOnItemCheckedListener { _, item ->
            ll_editagent_pinlei.visibility = View.VISIBLE
            val value = item.value
            if (TextUtils.isEmpty(presenter.hangye) || value != presenter.hangye) {
                selectHangye(value)
            }
        }
    }

    /**
     * Setting hangye must come first because setPinlei reads the category back from presenter.hangye.
     * entity is set only by initData, so this throws if called before it.
     */
    private fun selectHangye(value: String) {
        presenter.hangye = value
        entity?.setPinlei(presenter.hangye)
        // Several products may be chosen: only a multi-select list reports them to the listener below.
        pingleiCheckRecyclerView.setMutiSelect(true)
        pingleiCheckRecyclerView.setup(
            SelectableItem(105, 32, 13f),
            entity!!.topinleiCheckData()
        )
        // Product defaults come from the presenter's stored "product" info. After that, each
        // change replaces presenter.product with the values of all currently checked items, for
        // example two checked items give a two-element list.
        pingleiCheckRecyclerView.mutiDefultSelect(presenter.getDefultInfo("product"))
        pingleiCheckRecyclerView.setOnMultiCheckListener { _, list ->
            val productIds = list.map { it.value }
            presenter.product = productIds.toMutableList()
        }
    }

    companion object {
        const val TAG = "EditAgentRequireActivit"
    }

    /**
     * Intercepts every finish call: while isExit is false, the call only asks for confirmation.
     */
    override fun finish() {
        if (!isExit) {
            showConfirmDialog()
        } else {
            super.finish()
        }
    }

    /** 退出时弹框询问 */
    private fun showConfirmDialog() {
        closeKeyboard()
        // A new popup is built on each call and overwrites the field. Confirm sets isExit before
        // calling finish again, so the second call reaches super.finish. Cancel only dismisses the
        // popup and leaves isExit false.
        confirmPopWindow = ConfirmPopup(
            context,
            "是否放弃本次编辑",
            object : ConfirmPopup.ConfirmListener {
                override fun onConfirm() {
                    confirmPopWindow.dismiss()
                    isExit = true
                    finish()
                }

                override fun onCancel() {
                    confirmPopWindow.dismiss()
                }
            })
        confirmPopWindow.showPopupWindow()
    }
}
