/*
 * Screen for adding one customer by hand, with name, phones, sex, position, source, industry,
 * area, note and WeChat fields. On start it marks the required labels, builds the area and tip
 * popups, shows a loading dialog and asks the presenter for list data. The presenter's results
 * come back through refreshIndustryItems, refreshSourceItems and refreshAreaPopData, and
 * onComplete or showMessage closes the dialog. The fields sex, post and areaId are set by click
 * listeners and read when the submit button validates the form and passes one record to
 * presenter.addclient.
 */
package com.ralvotra.yzy.customer.view.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.TabItemSelectView
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.customer.entity.AreaEntity
import com.ralvotra.yzy.customer.entity.MailModel
import com.ralvotra.yzy.customer.presenter.CustomerAddHandPersenter
import com.ralvotra.yzy.customer.utils.isRightMobile
import com.ralvotra.yzy.customer.view.widget.ArrowTipsPopup
import com.ralvotra.yzy.customer.view.widget.SelectAreaPop
import com.selrelor.lib.android.closeKeyboard
import com.selrelor.lib.android.getResColor
import com.selrelor.lib.view.ext.bindEditRequestClicks
import com.selrelor.lib.view.ext.getCompatColor
import com.selrelor.lib.view.ext.setDepartmentTextColor
import com.selrelor.mvp.analytics.JmClickAgent
import com.selrelor.mvp.widget.StateButton

class CustomerAddHandActicity : CustomBaseActivity<CustomerAddHandPersenter>() {
    /**
     * Starts as "男", so a record submitted without tapping either sex button carries this value.
     * The two sex listeners overwrite it.
     */
    var sex: String = "男"

    private lateinit var cityPop: SelectAreaPop
    private lateinit var tipsPop: ArrowTipsPopup
    /**
     * Zero means no area has been picked. Only the cityPop confirm listener sets it, and submit
     * reads it.
     */
    var areaId=0//area id
    /**
     * Stays empty until one of the three position tabs is tapped. It then holds that tab's
     * displayed text, and submit refuses an empty value.
     */
    var post = ""//职务
    override fun initViews() {

        val industryLabel = findViewById<TextView>(R.id.tvhangye)
        setDepartmentTextColor(industryLabel,"意向行业","(必选)", getResColor(context, R.color.color_333333))

        val sourceLabel = findViewById<TextView>(R.id.tvForm)
        setDepartmentTextColor(sourceLabel,"客户来源","(必选)",getResColor(context, R.color.color_333333))

        cityPop=SelectAreaPop(context)

        tipsPop= ArrowTipsPopup(context)
        tipsPop.setMessage("客户来源是客户管理中一个很重要的信息，在数据看板频道，我们可以提供您客户来源占比分析，不同客户来源的签单转化率分析。")
        // The dialog stays up until onComplete or showMessage runs. cityPop is built before this
        // request, so refreshAreaPopData has a popup to write into.
        showLoadingDialog()
        presenter.getCommonListData()
        initDefaults()
        // This must run after both popups exist, because it registers a listener on cityPop and
        // shows tipsPop.
        bindClickEvents()

    }

    override fun isTitleBarHidden(titleBar: TitleBar): Boolean {
        titleBar.setTitle("添加客户")//设置标题
        // Records an analytics event each time the base class asks whether to hide the title bar.
        JmClickAgent.save("9")
        return false
    }

    override fun createPresenter(): CustomerAddHandPersenter {
      return   CustomerAddHandPersenter()
    }

    override fun getContentLayoutId(): Int = R.layout.customer_addhead_activity

    override fun applyImmersiveStatusBar() {
        // The presenter gets its reference to this activity here, not in createPresenter.
        presenter.setActivity(this)
    }

    override fun showMessage(s: String?) {
        // Closing the loading dialog before the toast means a message from a failed request does
        // not leave the dialog showing.
        dismissLoadingDialog()
        showShortToast(s)
    }

    private fun initDefaults() {
    }

    private fun bindClickEvents() {
        findViewById<TextView>(R.id.tvCustomerMan).setOnClickListener {
            sex = "男"
           findViewById<TextView>(R.id.tvCustomerMan).setBackgroundResource(R.drawable.icon_man_active)
            findViewById<TextView>(R.id.tvCustomerWoman).setBackgroundResource(R.drawable.icon_woman_default)
        }

        findViewById<TextView>(R.id.tvCustomerWoman).setOnClickListener {
            sex = "女"
            findViewById<TextView>(R.id.tvCustomerWoman).setBackgroundResource(R.drawable.icon_woman_active)
            findViewById<TextView>(R.id.tvCustomerMan).setBackgroundResource(R.drawable.icon_man_default)
        }
        findViewById<StateButton>(R.id.sbMailAddBtn).setOnClickListener {
            val bean = MailModel()
            bean.name = findViewById<EditText>(R.id.etCustomerName) .text.toString()
            bean.mobile = findViewById<EditText>(R.id.etCustomerPhonenumber) .text.toString()
            bean.areaid = areaId
            bean.post = post
            bean.sex = sex
            val  note:String=findViewById<EditText>(R.id.etNotice).text.toString()
            bean.other = note.trim()
            // The checks run in this order: name, position, empty phone, phone format, source,
            // area, industry. The first one that fails shows a toast and returns before the
            // loading dialog or the presenter call.
            if (TextUtils.isEmpty(bean.name)) {
                showShortToast("请输入姓名")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(bean.post)) {
                showShortToast("请选择职务")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(bean.mobile)) {
                showShortToast("请输入电话号码")
                return@setOnClickListener
            }
            if (!bean.mobile.isRightMobile()) {
                showShortToast("请输入正确的电话号码")
                return@setOnClickListener
            }

            val clientSource = findViewById<TabItemSelectView>(R.id.tabCustomerSource).getSingerValue()


            if (TextUtils.isEmpty(clientSource)) {
                showShortToast("请选择客户来源")
                return@setOnClickListener
            }
            val citystring = findViewById<TextView>(R.id.tvSelectCity).text.toString()
            // The area is checked only when the city text is empty. For example, empty text with
            // areaId 0 gives the toast, but any non-empty text skips the areaId check.
            if (TextUtils.isEmpty(citystring)) {
                //处理地区
                if (areaId==0) {
                    showShortToast("请选择意向地区")
                    return@setOnClickListener
                }
            }
            val hangyeID = findViewById<TabItemSelectView>(R.id.tabCustomerHangye).getSingerID()
            if (TextUtils.isEmpty(hangyeID)) {
                showShortToast("请选择意向行业")
                return@setOnClickListener
            }
            // addclient takes a list, and here it always holds exactly this one record.
            val mList = ArrayList<MailModel>()
            mList.add(bean)
            // The dialog appears only after every check has passed.
            showLoadingDialog()//loading
            // The WeChat value is not set on the bean and is passed separately. The note goes both
            // inside the bean and as its own argument.
            val weixin =  findViewById<EditText>(R.id.etWxnumber).text.toString().trim()
            presenter.addclient(clientSource, mList, hangyeID,bean.other,weixin)
        }
        // Each position tab copies its own text into post, resets all three tabs and then
        // highlights itself. Clearing first keeps the highlight from being undone.
        findViewById<TextView>(R.id.tvCustomerBoss).setOnClickListener {
            post =  findViewById<TextView>(R.id.tvCustomerBoss).text.toString()
            clearAllStatue()
            highlightTab(findViewById<TextView>(R.id.tvCustomerBoss))
        }
        findViewById<TextView>(R.id.tvCustomerDecisiomaker).setOnClickListener {
            post =  findViewById<TextView>(R.id.tvCustomerDecisiomaker).text.toString()
            clearAllStatue()
            highlightTab(findViewById<TextView>(R.id.tvCustomerDecisiomaker))
        }

        findViewById<TextView>(R.id.tvCustomerAssist).setOnClickListener {
            post = findViewById<TextView>(R.id.tvCustomerAssist).text.toString()
            clearAllStatue()
            highlightTab(findViewById<TextView>(R.id.tvCustomerAssist))
        }
        //设置输入框关闭
        bindEditRequestClicks(this, arrayOf(findViewById<View>(R.id.flEditName),
                findViewById<View>(R.id.flEditTell),
                findViewById<View>(R.id.flEditTell2),
                findViewById<View>(R.id.flEditTell3)),
                findViewById<EditText>(R.id.etCustomerName),
                findViewById<EditText>(R.id.etCustomerPhonenumber),
                findViewById<EditText>(R.id.etCustomerPhonenumber2),
                findViewById<EditText>(R.id.etCustomerPhonenumber3))

        //选择地区
        cityPop.setOnConfirmListence { areaName, pickedAreaId ->
            findViewById<TextView>(R.id.tvSelectCity).text=areaName
            // The text view above now shows the area name and this holds its id, and submit reads
            // both.
            areaId=pickedAreaId
        }

        findViewById<FrameLayout>(R.id.flCustomerSelectLocation).setOnClickListener {
            // The popup opens only after refreshAreaPopData has supplied a non-empty list.
            // Otherwise a load failure toast is shown.
            if (!cityPop.getData().isEmpty()){
                cityPop.showPopupWindow()
            }else{
                showShortToast("获取地区数据失败")
            }

        }

        findViewById<TextView>(R.id.tvForm).setOnClickListener {
              // Anchors the source tip popup to the source label, using the offsets as given.
              tipsPop.showWithOffset(findViewById<View>(R.id.tvForm),-35,5)
        }
    }



    /**
     * A null list leaves the industry tabs unchanged. A list with one item is also preselected, so
     * the industry check on submit passes without a tap; for example, ["A"] shows A as selected.
     */
    fun refreshIndustryItems(industry: List<String>?){
        industry?.let {
            findViewById<TabItemSelectView>(R.id.tabCustomerHangye).setItemData(it)
            if (industry.size==1){
                findViewById<TabItemSelectView>(R.id.tabCustomerHangye).setDefultSelect(it[0])
            }

        }
    }


    /**
     * A null list is ignored. Unlike industry, nothing is preselected even when there is only one
     * source, so the user must always pick one.
     */
    fun refreshSourceItems(source: List<String>?){

        source?.let {
            //设置客户来源
            findViewById<TabItemSelectView>(R.id.tabCustomerSource).setItemData(it)
        }

    }

    private fun highlightTab(tab: TextView)  {
        tab.setBackgroundResource(R.drawable.svg_button_select)
        tab.setTextColor(getCompatColor(context, R.color.radio_button_select))
    }

    /**
     * Closes the keyboard and sets all three position tabs to the unselected look. It leaves post
     * alone, and the caller sets it.
     */
    private fun clearAllStatue() {
        closeKeyboard(this)
        findViewById<TextView>(R.id.tvCustomerAssist).setBackgroundResource(R.drawable.tips_not_select)
        findViewById<TextView>(R.id.tvCustomerAssist).setTextColor(getCompatColor(context, R.color.radio_button_notselect))
        findViewById<TextView>(R.id.tvCustomerDecisiomaker).setBackgroundResource(R.drawable.tips_not_select)
        findViewById<TextView>(R.id.tvCustomerDecisiomaker).setTextColor(getCompatColor(context, R.color.radio_button_notselect))
        findViewById<TextView>(R.id.tvCustomerBoss).setBackgroundResource(R.drawable.tips_not_select)
        findViewById<TextView>(R.id.tvCustomerBoss).setTextColor(getCompatColor(context, R.color.radio_button_notselect))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * An empty list here keeps the location button showing its failure toast instead of opening
     * the popup.
     */
    fun refreshAreaPopData(mainData: List<AreaEntity>) {
         cityPop.setData(mainData)
    }

    fun onComplete() {
        // This is the success path's end of loading, matching the dialog shown in initViews or on
        // submit.
        dismissLoadingDialog()
    }
}
