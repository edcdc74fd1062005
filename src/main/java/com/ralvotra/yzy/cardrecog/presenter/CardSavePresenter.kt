/*
 * Backs a screen that saves a scanned card as a new client. initBundle fills the form from the
 * card passed in the intent, and getCommonListData and getAreaList load choice lists into the
 * view. The listeners set in initListence record the user's picks in the private fields. save
 * reads those fields together with the text inputs, validates them, and posts a CardClient.
 * initListence has to run before the user makes picks; until then the fields keep their defaults
 * ("男", empty strings and 0).
 */
package com.ralvotra.yzy.cardrecog.presenter

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.utils.AreaCallback
import com.ralvotra.yzy.app.utils.AreaLoader
import com.ralvotra.yzy.app.view.widget.camera.CameraActivity
import com.ralvotra.yzy.cardrecog.CardSaveActivity
import com.ralvotra.yzy.customer.entity.AreaEntity
import com.ralvotra.yzy.customer.entity.CardSaveData
import com.ralvotra.yzy.customer.entity.CustomerSourceEntity
import com.ralvotra.yzy.customer.utils.isRightMobile
import com.ralvotra.yzy.params.CardClient
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToString
import com.selrelor.lib.view.ext.getValue
import com.selrelor.lib.view.ext.setCompatText
import com.selrelor.lib.util.isEmptyText
import com.selrelor.lib.f.text.isValid
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import com.selrelor.mvp.widget.check.ui.CheckRecyclerView

class CardSavePresenter : JmEasyPresenter<CardSaveActivity>() {

    /**
     * This stays the default until one of the sex buttons is tapped, so a client saved without a
     * tap is sent as "男".
     */
    private var sex = "男"
    private var post = ""
    private var source = ""
    private var hangye = ""
    private var yixiang = ""
    private var quality = ""
    /**
     * 0 is sent when no area is known. initBundle or the city picker replaces it.
     */
    private var areaid = 0

    /**
     * 加载客户来源类型
     */
    fun getCommonListData() {
        val params = ApiRequests2.getSourceList(null)
        requestSecondary(
            params,
            object : RequestCallback<String> {
                override fun onSuccess(response: String) {
                    // data stays null if reading the "data" field or parsing it throws, and that
                    // null leads to the failure message below.
                    var data: CustomerSourceEntity? = null
                    try {
                        val sourceData = response.getJsonToString("data")
                        data =
                            GsonHolder.gsonFor("").fromJson<CustomerSourceEntity>(
                                sourceData,
                                CustomerSourceEntity::class.java
                            )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (data != null) {
                        mView.setUiData(data)
                    } else {
                        mView.showMessage("客户来源数据获取失败")
                    }
                }

                override fun onError(msg: String?) {
                    mView.showMessage(msg)
                }

                // Both hooks are empty, so this request shows no loading indicator.
                override fun onLoading(message: String?) {
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * 事件监听
     */
    fun initListence() {
        mView.getCityPop().setOnConfirmListence { txt, code ->
            mView.findViewById<TextView>(R.id.tvCardSelectCity).text = txt
            // A pick replaces any areaid taken from the card.
            areaid = code.toInt()
        }
        mView.findViewById<TextView>(R.id.tvCardMan).setOnClickListener {
            sex = "男"
            // Each button sets its own icon active and the other one default, so only one ever
            // looks selected.
            mView.findViewById<TextView>(R.id.tvCardMan).setBackgroundResource(R.drawable.icon_man_active)
            mView.findViewById<TextView>(R.id.tvCardWoman).setBackgroundResource(R.drawable.icon_woman_default)
        }
        mView.findViewById<TextView>(R.id.tvCardWoman).setOnClickListener {
            sex = "女"
            mView.findViewById<TextView>(R.id.tvCardWoman).setBackgroundResource(R.drawable.icon_woman_active)
            mView.findViewById<TextView>(R.id.tvCardMan).setBackgroundResource(R.drawable.icon_man_default)
        }
        // Every CheckRecyclerView copies the checked item's value into a field. The last check
        // wins, and a group never touched leaves its field as "".
        mView.findViewById<CheckRecyclerView>(R.id.checkCardPost).setOnItemCheckedListener { _, checkItem ->
            post = checkItem.value
        }
        mView.findViewById<CheckRecyclerView>(R.id.checkCardSource).setOnItemCheckedListener { _, checkItem ->
            source = checkItem.value
        }
        mView.findViewById<CheckRecyclerView>(R.id.checkCardHangye).setOnItemCheckedListener { _, checkItem ->
            hangye = checkItem.value
        }
        mView.findViewById<CheckRecyclerView>(R.id.checkCardYiXiang).setOnItemCheckedListener { _, checkItem ->
            yixiang = checkItem.value
        }
        mView.findViewById<CheckRecyclerView>(R.id.checkCardQuality).setOnItemCheckedListener { _, checkItem ->
            quality = checkItem.value

        }
    }

    /**
     * 所在地
     */
    fun getAreaList() {
        // The popup receives its data only when the loader calls back, so it may be empty if
        // opened before then.
        AreaLoader.loadCityData(object : AreaCallback {
            override fun onAreasLoaded(datas: List<AreaEntity>) {
                mView.getCityPop().setData(datas)
            }
        })
    }

    /**
     * 获取名片信息
     */
    override fun initBundle(intent: Intent?) {
        // The extra is read under the key "entity". A null intent or a missing extra leaves the
        // form blank and areaid at 0.
        val data = intent?.getParcelableExtra<CardSaveData>("entity")
        if (data != null) {
            mView.findViewById<EditText>(R.id.etCardName).setCompatText(data.name)
            mView.findViewById<EditText>(R.id.etCardPhone).setCompatText(data.mobile)
            mView.findViewById<EditText>(R.id.etCardEmai).setCompatText(data.email)
            mView.findViewById<EditText>(R.id.etCardFax).setCompatText(data.fax)
            mView.findViewById<EditText>(R.id.etCardLocal).setCompatText(data.address)
            // A null or non-numeric areaid falls back to 0, for example "abc" gives 0 and "310100"
            // gives 310100.
            areaid = data.areaid?.toIntOrNull() ?: 0
            // The literal text "null" counts as no area, so it is never shown as a city name.
            if (!data.area.isNullOrEmpty() && "null" != data.area) {
                mView.findViewById<TextView>(R.id.tvCardSelectCity).text = data.area
            }
        }
    }


    fun save(isContinue: Boolean) {
        // Checks run in this order: name, phone present, phone format, then hangye. The first
        // failure shows a toast and returns before any request is sent.
        val name = getValue(mView.findViewById<EditText>(R.id.etCardName))
        if (name.isEmpty()) {
            mView.showShortToast("请输入姓名")
            return
        }
        val phone = getValue(mView.findViewById<EditText>(R.id.etCardPhone))
        if (phone.isEmpty()) {
            mView.showShortToast("请输入联系电话")
            return
        }
        if (!phone.isRightMobile()) {
            mView.showShortToast("请输入正确的电话号码")
            return
        }
        val email = getValue(mView.findViewById<EditText>(R.id.etCardEmai))
        val fax = getValue(mView.findViewById<EditText>(R.id.etCardFax))
        val address = getValue(mView.findViewById<EditText>(R.id.etCardLocal))
        val remark = getValue(mView.findViewById<EditText>(R.id.etCardRemind))
        // The value is cut at the first "级", so "A级客户" becomes "A". The result is written back to
        // the field, and because no "级" is left, a second save keeps "A".
        if (!quality.isEmptyText()) {
            if (quality.contains("级")) {
                val index = quality.indexOf("级")
                quality = quality.substring(0, index)
            }
        }
        // hangye is the only pick that is required; the others may be sent as "".
        if (!hangye.isValid()) {
            mView.showShortToast("请选择意向行业")
            return
        }

        // The arguments are positional, so their order must match CardClient's constructor. The
        // last three come from the extra phone fields and the WeChat field.
        val data = CardClient(
            name, phone, email, fax, address, post, source, hangye,
            yixiang, quality, areaid, remark, sex,
            getValue(mView.findViewById<EditText>(R.id.etCardPhone2)),
            getValue(mView.findViewById<EditText>(R.id.etCardPhone3)),
            mView.findViewById<EditText>(R.id.etWxnumber).text.toString().trim())
        // The dialog is closed in both onSuccess and onError.
        mView.showLoadingDialogWithMessage("数据保存中")
        val params = ApiRequests2.addClientFromCard(data)
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                mView.showShortToast("客户详细信息可到“客户管理>意向跟进管理>新客户>”中维护~！")
                mView.dismissLoadingDialog()
                // When continuing, the camera is started before this screen finishes, so the user
                // can scan another card.
                if (isContinue){
                    mView.startActivity(Intent(mView, CameraActivity::class.java))
                }
                mView.finish()
            }

            // On failure the screen stays open with its inputs intact, so the user can try save
            // again.
            override fun onError(msg: String) {
                mView.dismissLoadingDialog()
                mView.showCustomToast(msg)
            }

        })
    }
}
