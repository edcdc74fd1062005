package com.ralvotra.yzy.recruit.present

import android.content.Intent
import com.ralvotra.yzy.api.request.RefuseReasonUtil
import com.ralvotra.yzy.api.request.RequestFactory
import com.ralvotra.yzy.app.model.entity.TabSelectEntity
import com.ralvotra.yzy.customer.entity.ChatEntity
import com.ralvotra.yzy.recruit.model.entity.RecruitListEntity
import com.ralvotra.yzy.recruit.view.activity.RecruitInfoActivity
import com.ralvotra.yzy.recruit.view.activity.RecruitRefuseActivity
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.GsonHolder
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import org.json.JSONObject

/**
 * 代理商详情（旧版页面）：getDetail.html 取详情，采集、收藏、预约、保护、拒采、下一个
 */
class RecruitDetailPersenter : JmEasyPresenter<RecruitInfoActivity>() {
    private var brandid = ""
    private var id = ""
    private var hangye: String? = ""
    private var src = ""
    private var entity: RecruitListEntity? = null
    private var chatMsg = mutableListOf<ChatEntity>()
    private val chooseList = arrayListOf<TabSelectEntity>()

    override fun initBundle(intent: Intent) {
        brandid = intent.getStringExtra("brandid") ?: ""
        id = intent.getStringExtra("id") ?: ""
        hangye = intent.getStringExtra("hangye")
        src = intent.getStringExtra("src") ?: ""
    }

    fun getRecruitEntity(): RecruitListEntity? = entity

    fun getRecommendType(): String = src

    fun getRecruitMobile(): String = entity?.mobile ?: ""

    fun getChatMsg(): MutableList<ChatEntity> = chatMsg

    fun getChooseList(): ArrayList<TabSelectEntity> = chooseList

    fun canMoveNext(): Boolean = (entity?.nextagentmodel?.nextcount ?: 0) > 0

    /**
     * 采集倒计时剩余秒数（expiredtime 为秒）
     */
    fun getExpiredSeconds(): Long = ((entity?.expiredtime ?: 0L) * 1000 - System.currentTimeMillis()) / 1000

    /**
     * 采集提示：首页按服务类型保存的剩余采集说明
     */
    fun getNoticeText(): String = RefuseReasonUtil.getValue(src)

    fun shouldShowNotice(): Boolean = getNoticeText().isValid()

    fun loadDetail() {
        request(RequestFactory.detailRequest(brandid, id, hangye), false)
    }

    /**
     * 下一个：取新的推荐代理商
     */
    fun moveToNext() {
        request(RequestFactory.newRecommendDetailRequest(brandid, hangye), true)
    }

    /**
     * 立即采集
     */
    fun finishRecruit() {
        action(RequestFactory.chooseRequest(brandid, id), "采集成功")
    }

    fun refuseRecruit() {
        view.startActivity(Intent(view, RecruitRefuseActivity::class.java).putExtra("id", id).putExtra("brandid", brandid))
    }

    /**
     * 收藏；代理商被采集量达到上限时改为预约
     */
    fun updateCollect(reserve: Boolean) {
        if (reserve) {
            action(RequestFactory.reserveRequest(brandid, id), "预约成功")
        } else {
            action(RequestFactory.favoriteRequest(brandid, id), "收藏成功")
        }
    }

    fun cancelCollect() {
        action(RequestFactory.cancelFavoriteRequest(brandid, id), "已取消收藏")
    }

    fun protectClient() {
        action(RequestFactory.protectionAgentRequest(brandid, id), "保护成功")
    }

    private fun request(params: com.selrelor.mvp.params.RequestParams, next: Boolean) {
        requestPrimary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                val data = JSONObject(response).optJSONObject("data") ?: JSONObject()
                entity = GsonHolder.gsonFor().fromJson(data.toString(), RecruitListEntity::class.java)
                entity?.let {
                    id = it.id.toString()
                    if (it.brandid.isValid()) brandid = it.brandid else it.brandid = brandid
                }
                view.initDetail(next)
            }

            override fun onError(message: String) {
                view.showMessage(message)
            }
        })
    }

    private fun action(params: com.selrelor.mvp.params.RequestParams, success: String) {
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                view.showMessage(success)
                loadDetail()
            }

            override fun onError(message: String) {
                view.showMessage(message)
            }
        })
    }
}
