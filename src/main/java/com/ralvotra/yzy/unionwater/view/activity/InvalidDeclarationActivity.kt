/*
 * Shows one union-list record passed in by intent extra, and lets the user submit an
 * invalid-declaration report with image proof and a required note. Submitting is two-step: the
 * click handler checks the input and hands off to the picture view, and only the image callback's
 * success path calls the presenter's agentDeclare. The text typed at click time is kept in a field
 * that the callback reads later. loadData and showError take the outcome.
 */
package com.ralvotra.yzy.unionwater.view.activity

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.ImageUploader
import com.ralvotra.yzy.app.view.PictureAddView
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.customer.entity.AgentDeclareParams
import com.ralvotra.yzy.customer.entity.UnionListEntity
import com.ralvotra.yzy.union.presenter.InvalidDeclarationPresenter
import com.ralvotra.yzy.union.mvp.UnionPresenter
import com.selrelor.lib.extra.delegateExtra
import com.selrelor.lib.date2.DateUtils
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.util.system.KeyBoardHelper
import com.selrelor.lib.view.ext.getCompatColor
import com.selrelor.lib.view.ext.setTextIfNotNull
import com.selrelor.lib.f.text.colorize
import kotlin.text.isNullOrEmpty
import com.selrelor.mvp.widget.StateButton
import com.selrelor.mvp.widget.edittext.RichTextEditText

class InvalidDeclarationActivity : CustomBaseActivity<InvalidDeclarationPresenter>(), UnionPresenter {

    /**
     * Read from the intent extra "entity" when first accessed; if it is null, initUI fills nothing
     * and chooseId stays empty, so every submit stops at the first check.
     */
    val entity: UnionListEntity? by delegateExtra("entity")

    /**
     * On success the uploaded URLs are joined and sent with content and chooseId; on failure only
     * a toast is shown and no declaration is made.
     */
    private val imageCallback = object : PictureAddView.ImageCallback {
        override fun onUploadSuccess(
            strings: List<String>,
            msg: String
        ) {
            val result = ImageUploader.joinUrls(strings)
            presenter.agentDeclare(AgentDeclareParams("重名单", result, content, chooseId))
        }

        override fun onUploadFailed(msg: String) {
            showShortToast(msg)
        }
    }
    /**
     * Set by the submit click before the hand-off, because onUploadSuccess reads it afterwards.
     */
    var content: String = ""
    var images: String = ""
    var chooseId: String = ""

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        return titleBar.setTitle("无效申报", false)
    }

    override fun getContentView(): Int {
        return R.layout.union_water_invaliddclaration_activity
    }

    override fun createPresenter(): InvalidDeclarationPresenter {
        return InvalidDeclarationPresenter()
    }

    override fun initEvent() {
        setStatusBarColor(getCompatColor(this, R.color.yzy_bg))
        // Taken once here; it is empty when the entity or its chooseid is null.
        chooseId = entity?.chooseid ?: ""
        initUI()
        findViewById<TextView>(R.id.tvUnionwaterTips)
            .append(colorize("(必填)", getCompatColor(this, R.color.tv_999999)))

        //输入法弹出后隐藏按钮
        KeyBoardHelper(this).addOnKeyBoardListence(object : KeyBoardHelper.OnKeyBoardListence {
            // The submit button and its container are hidden while the keyboard is up and shown
            // again when it closes.
            override fun onKeyBoardShown(keyboardHeight: Int) {
                findViewById<StateButton>(R.id.sbUnionwaterSubmit).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.llBtn).visibility = View.GONE
            }

            override fun onKeyBoardHidden() {
                findViewById<StateButton>(R.id.sbUnionwaterSubmit).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.llBtn).visibility = View.VISIBLE
            }
        })
        findViewById<PictureAddView>(R.id.invAddPicView).setImageCallback(imageCallback)
        findViewById<StateButton>(R.id.sbUnionwaterSubmit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Checks run in order (id, then images, then note), and the first failure shows
                // its toast and returns.
                content = findViewById<RichTextEditText>(R.id.rtEditText).getText()
                if (chooseId.isEmpty()) {
                    showCustomToast("数据获取失败")
                    return
                }
                if (!findViewById<PictureAddView>(R.id.invAddPicView).hasImages()) {
                    showCustomToast("请选择图片凭证")
                    return
                }
                if (content.isNullOrEmpty()) {
                    showCustomToast("请填写补充说明")
                    return
                }
                // No request is built here; the declaration is sent only from
                // imageCallback.onUploadSuccess.
                findViewById<PictureAddView>(R.id.invAddPicView).handleAddClick()
            }
        })
    }

    private fun initUI() {
        if (entity != null) {
            findViewById<TextView>(R.id.tv_unionwater_name).text = entity?.name
            findViewById<TextView>(R.id.tv_unionwater_source).text = "联盟" + (entity?.unionid)
            findViewById<TextView>(R.id.tv_unionwater_score).text = entity?.score.toString() + "分"
            findViewById<TextView>(R.id.tv_unionwater_time).text = "已采集-有效"

            // Separators go only between parts that are present. For example, hangye "retail",
            // fund "10" and shop_size "0" give "retail\t|\t预投10万", because "0" counts as absent.
            val descText = StringBuilder()
            var buildAddr = StringBuilder()
            var timeStatusText = StringBuilder()
            var fundStr = entity?.fund
            val mianjiStr = entity?.shop_size

            if (hangyeNotNull()) {
                descText.append(entity?.hangye)
                if (numNotNull(fundStr) || numNotNull(mianjiStr)) {
                    descText.append("\t|\t")
                }
            }
            if (numNotNull(fundStr)) {
                descText.append("预投" + fundStr + "万")
                if (numNotNull(mianjiStr)) {
                    descText.append("\t|\t")
                }
            }
            if (numNotNull(mianjiStr)) {
                descText.append("预投" + mianjiStr + "m²")
            }
            val agentLevel = entity?.agentlevel
            val address = entity?.areaname

            // Same pattern as the description: with only areaname set, the line is just the area
            // with no separator.
            if (!agentLevel.isNullOrEmpty()) {
                buildAddr.append(agentLevel)
                if (!address.isNullOrEmpty()) {
                    buildAddr.append("\t|\t")
                }
            }
            if (!address.isNullOrEmpty()) {
                buildAddr.append(address)
            }
            setTextIfNotNull(findViewById<TextView>(R.id.crv_customer_address), buildAddr.toString())
            setTextIfNotNull(findViewById<TextView>(R.id.crv_customer_desc), descText.toString())

            // Formatted add time, then a tab, then status.
            timeStatusText.append(DateUtils.formatSlashDateTime(entity?.addtime)).append('\t')
                .append(entity?.status)
            findViewById<TextView>(R.id.crv_customer_bumen).text = timeStatusText.toString()
        }
    }

    //数值不是0或空
    fun numNotNull(str: String?): Boolean {
        // Treats null, "" and "0" as no value; "0.0" or " " still count as present.
        return str != null && str.isNotEmpty() && str != "0"
    }

    fun hangyeNotNull(): Boolean {
        // False when the entity or hangye is null, or when hangye is empty.
        return entity?.hangye?.isNotEmpty() ?: false
    }

    /**
     * Success path: shows a toast, posts a refresh event on RxBus for the union list, then closes
     * this screen.
     */
    override fun loadData() {
        showShortToast("提交成功")
        RxBus.getInstance().post("联盟列表刷新", "无效申报提交成功刷新")
        finish()
    }

    /**
     * Errors are only shown as a toast, and the screen stays open so the user can try again.
     */
    override fun showError(errorMsg: String?) {
        showShortToast(errorMsg)
    }
}
