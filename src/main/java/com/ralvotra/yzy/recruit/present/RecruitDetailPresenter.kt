/*
 * Presenter for an agent's detail screen. initBundle reads the brandid, id, hangye, src and type
 * extras. loadDetail and nextRecruit both go through detail, which parses the response into
 * recruitEntity, the button-url map and the chat list, then calls initDetail on the view. Each
 * action (collect, favourite or reserve, cancel, protect) goes through action, which shows a
 * success message and reloads the detail. Refusing opens a separate screen instead.
 */
package com.ralvotra.yzy.recruit.present

import android.content.Context
import android.content.Intent
import com.ralvotra.yzy.api.request.RefuseReasonUtil
import com.ralvotra.yzy.api.request.RequestFactory
import com.ralvotra.yzy.app.model.entity.TabSelectEntity
import com.ralvotra.yzy.customer.entity.ChatEntity
import com.ralvotra.yzy.recruit.model.entity.RecruitListEntity
import com.ralvotra.yzy.recruit.view.activity.RecruitRefuseActivity
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.GsonHolder
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.base.MvpView
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import com.selrelor.mvp.params.RequestParams
import org.json.JSONObject

/**
 * 代理商详情（RecruitInfoActivity 与新版 RecruitV2SelectInfoActivity 共用）：getDetail.html 取详情与各按钮的操作地址，
 * 采集、拒采、收藏/预约、保护、下一个
 */
class RecruitDetailPresenter : JmEasyPresenter<RecruitDetailPresenter.DetailView>() {

    /** The two detail screens. */
    interface DetailView : MvpView {
        fun initDetail(next: Boolean)
    }

    var brandId = ""
    /**
     * Replaced by each loaded detail's id, so actions after nextRecruit apply to the agent now
     * shown.
     */
    private var id = ""
    private var hangye: String? = ""
    private var src = ""
    private var status = ""
    var recruitEntity: RecruitListEntity? = null
    val dissentTypes = arrayListOf<TabSelectEntity>()
    private var chatData = mutableListOf<ChatEntity>()
    /**
     * Filled only from the latest detail, and cleared before each refill so that a previous
     * agent's buttons do not remain.
     */
    private val btnUrlMap = HashMap<String, String>()

    override fun initBundle(intent: Intent) {
        brandId = intent.getStringExtra("brandid") ?: ""
        id = intent.getStringExtra("id") ?: ""
        hangye = intent.getStringExtra("hangye")
        src = intent.getStringExtra("src") ?: ""
        status = intent.getStringExtra("type") ?: ""
    }

    fun getEntity(): RecruitListEntity? = recruitEntity

    fun getRecommendType(): String = src

    /**
     * "1"：新版详情，带需求与客服反馈两个页签
     */
    fun getStatus(): String = status

    fun getTipsMessage(): String = recruitEntity?.mobile ?: ""

    fun getChatData(): MutableList<ChatEntity> = chatData

    /**
     * 按钮名称到操作地址，来自详情的 data.btnsurl
     */
    fun getBtnUrlMap(): HashMap<String, String> = btnUrlMap

    /**
     * False when there is no entity, no next-agent summary, or a nextcount of 0.
     */
    fun isNextAgentAllowed(): Boolean = (recruitEntity?.nextagentmodel?.nextcount ?: 0) > 0

    /**
     * Treats expiredtime as epoch seconds. An expiry 300 seconds ahead gives about 300, and a past
     * expiry gives a negative number.
     */
    fun getCountdownSeconds(): Long = ((recruitEntity?.expiredtime ?: 0L) * 1000 - System.currentTimeMillis()) / 1000

    fun getCollectNoticeText(): String = RefuseReasonUtil.getValue(src)

    /**
     * True when the text for the current src passes isValid.
     */
    fun needCollectNotice(): Boolean = getCollectNoticeText().isValid()

    fun loadDetail() {
        detail(RequestFactory.detailRequest(brandId, id, hangye), false)
    }

    fun nextRecruit() {
        detail(RequestFactory.newRecommendDetailRequest(brandId, hangye), true)
    }

    /**
     * 反馈提交后重新取详情，按钮随之更新
     */
    fun setNotFirst(first: Boolean) {
        loadDetail()
    }

    /**
     * 收藏；代理商被采集量达到上限时改为预约
     */
    fun submitCollect(reserve: Boolean) {
        if (reserve) {
            action(RequestFactory.reserveRequest(brandId, id), "预约成功")
        } else {
            action(RequestFactory.favoriteRequest(brandId, id), "收藏成功")
        }
    }

    /**
     * 立即采集；采集到的代理商随即同步为管家的客户（syncGuanJiaClient）
     */
    fun submitChoice() {
        // The sync request is sent only after the choose request succeeds, and it is fired before
        // the detail reload starts. Its success is ignored; only an error is shown.
        action(RequestFactory.chooseRequest(brandId, id), "采集成功") {
            // 同步管家经纪人: the collected lead becomes a customer of the brand's own (管家) customers.
            requestSecondary(RequestFactory.syncGuanJiaClientRequest(id, brandId), object : RequestCallback<String> {
                override fun onSuccess(response: String) {}

                override fun onError(message: String) {
                    view.showMessage(message)
                }
            })
        }
    }

    fun cancelCollect() {
        action(RequestFactory.cancelFavoriteRequest(brandId, id), "已取消收藏")
    }

    /**
     * 拒采：填写原因的页面
     */
    fun refuseRecruit() {
        // The view must itself be a Context; otherwise this cast throws ClassCastException.
        val context = view as Context
        context.startActivity(Intent(context, RecruitRefuseActivity::class.java).putExtra("id", id).putExtra("brandid", brandId))
    }

    fun protectClient() {
        action(RequestFactory.protectionAgentRequest(brandId, id), "保护成功")
    }

    private fun detail(params: RequestParams, next: Boolean) {
        requestPrimary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // A missing data object parses as an empty one, so recruitEntity becomes an entity
                // with default values rather than null.
                val data = JSONObject(response).optJSONObject("data") ?: JSONObject()
                recruitEntity = GsonHolder.gsonFor().fromJson(data.toString(), RecruitListEntity::class.java)
                recruitEntity?.let {
                    id = it.id.toString()
                    // A valid brandid in the response replaces brandId; otherwise the entity takes
                    // brandId. Either way, both agree for later requests.
                    if (it.brandid.isValid()) brandId = it.brandid else it.brandid = brandId
                }
                btnUrlMap.clear()
                data.optJSONObject("btnsurl")?.let { urls ->
                    urls.keys().forEach { btnUrlMap[it] = urls.optString(it) }
                }
                // 反馈记录与客服回复（跟进反馈页签）
                chatData.clear()
                data.optJSONArray("fankuilist")?.let { list ->
                    for (i in 0 until list.length()) {
                        chatData.add(GsonHolder.gsonFor().fromJson(list.getJSONObject(i).toString(), ChatEntity::class.java))
                    }
                }
                view.initDetail(next)
                // Dissent types are fetched only while the list is empty, so normally once per
                // presenter. A failed or empty fetch is retried on the next detail load.
                if (dissentTypes.isEmpty()) loadDissentTypes()
            }

            override fun onError(message: String) {
                view.showMessage(message)
            }
        })
    }

    /**
     * 异议类型：getOptions.html 的 uselessstatus，编号从 1 起
     */
    private fun loadDissentTypes() {
        requestSecondary(RequestFactory.optionsRequest(brandId, 1, 0), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                val types = JSONObject(response).optJSONObject("data")?.optJSONArray("uselessstatus") ?: return
                dissentTypes.clear()
                for (i in 0 until types.length()) {
                    // Ids are positions counted from 1, so ["a", "b"] gives ids "1" and "2".
                    dissentTypes.add(TabSelectEntity().apply { this.id = (i + 1).toString(); value = types.optString(i) })
                }
            }

            // Failure is silent: the list stays empty and the next detail load tries again.
            override fun onError(message: String) {}
        })
    }

    /**
     * On success it shows the message, runs then, and reloads the detail so the buttons reflect
     * the new state. On error it only shows the message and does not reload.
     */
    private fun action(params: RequestParams, success: String, then: () -> Unit = {}) {
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                view.showMessage(success)
                then()
                loadDetail()
            }

            override fun onError(message: String) {
                view.showMessage(message)
            }
        })
    }
}
