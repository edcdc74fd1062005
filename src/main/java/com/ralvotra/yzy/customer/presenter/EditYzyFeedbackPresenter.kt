/*
 * Presenter for a feedback-editing screen. initBundle reads the client entity, list position,
 * images, content and id from the launching Intent, then fetches follow-up status options and
 * hands them to the view. upload builds a Savefankui from the stored entity and the fields the
 * view sets, and submits it. When the save succeeds, changeClientFollowStatus runs with id; when
 * that succeeds too, it notifies listeners through EventBus and RxBus and closes the screen.
 * initBundle must run before upload, because clientEntity comes from the Intent there.
 */
package com.ralvotra.yzy.customer.presenter

import android.content.Intent
import com.ralvotra.yzy.api.request.RequestFactory
import com.ralvotra.yzy.customer.entity.ClientEntity
import com.ralvotra.yzy.customer.entity.Savefankui
import com.ralvotra.yzy.customer.view.activity.EditYzyFeedbackActivity
import com.ralvotra.yzy.api.ApiRequests2
import com.selrelor.lib.util.getJsonArray
import com.selrelor.lib.util.getJsonDataString
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import com.selrelor.mvp.callback.RequestCallback
import org.json.JSONException
import org.json.JSONObject
import org.simple.eventbus.EventBus

/**
 * @Description:意招营反馈
 */
class EditYzyFeedbackPresenter : JmEasyPresenter<EditYzyFeedbackActivity>() {

    /**
     * Set from the "entity" extra in initBundle or replaced by getYzyMessageInfo; while it is
     * null, upload only shows a toast.
     */
    private var clientEntity: ClientEntity? = null
    var followStatue: String?=null
    /**
     * Passed through to Savefankui as the image field; a null or empty value is sent as null
     * instead.
     */
    var images: String?=""
    var followContent:String?=null
    var followDetail:String?=null
    /**
     * Record id for changeClientFollowStatus after a successful save; it is 0 when the Intent is
     * null or has no "id" extra.
     */
    var id:Int=0
    /**
     * Row position of the edited item, posted on RxBus after success along with the refresh tag.
     */
    private var position = 0

    //获取意招营个人信息
    private fun getYzyMessageInfo(clintID: String?) {
        // A null or empty id stops here with a toast, and no request is sent.
        if (clintID.isNullOrEmpty()) {
            view.showToast("数据加载失败")
            return
        }
        requestPrimary(ApiRequests2.getYiZhaoYingInfo(clintID), object : RequestCallback<String> {
            override fun onSuccess(response: String?) {
                try {
                    val obj = JSONObject(response)
                    // A fresh ClientEntity replaces the one from the Intent, so every field comes
                    // from this response; missing keys become 0 or "" through optInt and
                    // optString.
                    clientEntity = ClientEntity()
                    val data = obj.optJSONObject("data")
                    clientEntity?.yizhaoyingid = data.optInt("yizhaoyingid")
                    clientEntity?.yizhaoyingtoken = data.optString("yizhaoyingtoken")
                    clientEntity?.yizhaoyingcompanyid = data.optString("yizhaoyingcompanyid")
                    clientEntity?.yizhaoyingtimestamp = data.optInt("yizhaoyingtimestamp")
                    clientEntity?.agent_level = data.optString("agent_level")
                    clientEntity?.follow_lastlevel = data.optString("level")
                    clientEntity?.user_nickname = data.optString("nickname")
                    clientEntity?.user_post = data.optString("post")
                    clientEntity?.user_image = data.optString("user_image")
                    clientEntity?.follow_laststatus = data.optString("type")
                    clientEntity?.user_phone = data.optString("user_phone")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            override fun onError(error: String?) {
                view.showError(error)
            }

            override fun onLoading(message: String?) {
            }

            override fun onComplete() {
            }
        })
    }

    //修改意招营跟进状态
    private fun changeClientFollowStatus() {
        // Runs only as the second step after sumit succeeds, so it dismisses the loading dialog
        // that sumit's onLoading opened.
        requestSecondary(ApiRequests2.changeClientFollowStatus(id), object : RequestCallback<String> {
            override fun onSuccess(response: String?) {
                view.dismissLoading()
                view.showToast("提交成功")
                // Posts payload 0 under the tag "msg_chat", then the row position under the
                // refresh tag on RxBus.
                EventBus.getDefault().post(0, "msg_chat")
                RxBus.getInstance().post("跟进日志item刷新",position)
                // The screen closes only after both notifications have been posted.
                view.finish()
            }

            override fun onComplete() {
                view.dismissLoading()
            }

            override fun onLoading(message: String?) {
            }

            override fun onError(error: String?) {
                view.dismissLoading()
                view.showError(error)
            }
        })
    }

    //获取选择的跟进状态
    private fun getChooseVisitStatus() {
        val request = RequestFactory.chooseVisitStatusRequest()
        requestSecondary(request, object : RequestCallback<String> {
            // Reads the "choosevisitstatus" object from the response's data; each key is a status
            // name, and its array holds that status's options.
            override fun onSuccess(response: String) {
                val mapStatus = mutableMapOf<String, List<String>>()
                val listStatus = mutableListOf<String>()
                val json = response.getJsonDataString()
                val mJson = json.getJsonToObject("choosevisitstatus")
                if (mJson != null) {
                    // Every key goes into listStatus in iteration order, but only keys whose value
                    // yields an array get a mapStatus entry.
                    for (key in mJson.keys()) {
                        val array = mJson.getJsonArray(key)
                        if (array != null) {
                            val mList = mutableListOf<String>()
                            for (n in 0 until array.length()) {
                                // Elements that are not strings are dropped by the safe cast; for
                                // example, ["a", 3, "b"] yields [a, b].
                                val opinions = array[n] as? String
                                opinions?.let { mList.add(it) }
                            }
                            mapStatus[key] = mList
                        }
                        listStatus.add(key)
                    }
                    // The view is updated only when the "choosevisitstatus" object was found.
                    view.setChooseVisitStatus(listStatus, mapStatus)
                }

            }

            override fun onError(error: String?) {
            }
        })
    }

    //初始化页面
    override fun initBundle(intent: Intent?) {
        // With a null Intent, clientEntity and images stay null and position and id become 0.
        clientEntity = intent?.getParcelableExtra("entity")
        position = intent?.getIntExtra("position",0) ?: 0
        images=intent?.getStringExtra("images")
        followContent= intent?.getStringExtra("content")
        id = intent?.getIntExtra("id", 0) ?: 0
        getChooseVisitStatus()
    }

    //上传数据
    private fun sumit(fankui: Savefankui) {
        // The loading dialog shown here stays open through changeClientFollowStatus, because this
        // onComplete does not dismiss it.
        requestSecondary(RequestFactory.saveFeedbackRequest(fankui), object : RequestCallback<String> {
            override fun onLoading(message: String?) {
                view.showLoading("正在提交")
            }

            override fun onSuccess(response: String?) {
                // The follow status changes only after the feedback save succeeds, so a failed
                // save leaves the status untouched.
                changeClientFollowStatus()
            }

            override fun onError(error: String?) {
                view.dismissLoading()
                view.showError(error)
            }

            override fun onComplete() {
            }

        })
    }

    //提交反馈，无图片时不带图片字段
    fun upload(){
        // Both branches pass the same fields except the last one, and a null followContent is sent
        // as "".
        clientEntity?.let {
            if (!images.isNullOrEmpty()) {
                sumit(Savefankui(
                        it.yizhaoyingid,
                        it.yizhaoyingcompanyid,
                        it.yizhaoyingtimestamp,
                        it.yizhaoyingtoken,
                        followContent ?: "",
                        it.user_nickname,
                        it.user_post,
                        it.follow_laststatus,
                        it.agent_level,
                        it.follow_lastlevel,
                        it.user_image,
                        followDetail,
                        it.user_phone,
                        images
                ))
            } else {
                // An empty or null images value is sent as null here rather than as "".
                sumit(Savefankui(
                        it.yizhaoyingid,
                        it.yizhaoyingcompanyid,
                        it.yizhaoyingtimestamp,
                        it.yizhaoyingtoken,
                        followContent ?: "",
                        it.user_nickname,
                        it.user_post,
                        it.follow_laststatus,
                        it.agent_level,
                        it.follow_lastlevel,
                        it.user_image,
                        followDetail,
                        it.user_phone,
                        null
                ))
            }
        } ?: view.showToast("新增失败")
    }
}
