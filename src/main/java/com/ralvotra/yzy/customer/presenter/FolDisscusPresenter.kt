/*
 * Loads and posts comments for one follow-up record, identified by the followid read from the
 * launching intent. getDisscusList empties both lists and requests the comment list. On success it
 * builds followUpLogEntity from "followinfo", refills lookList and commentlist from the "data"
 * arrays through Gson, and then tells the view to refresh. saveDisscusContent takes the client id
 * and followuid from the entity of an earlier load. When a save succeeds it posts an RxBus event
 * rather than reloading here.
 */
package com.ralvotra.yzy.customer.presenter

import android.content.Intent
import com.ralvotra.yzy.api3.getFollowCommentList
import com.ralvotra.yzy.api3.saveFollowComment
import com.ralvotra.yzy.customer.entity.FolDisSeeEntity
import com.ralvotra.yzy.customer.entity.FolEvaEntity
import com.ralvotra.yzy.customer.entity.FollowUpLogEntity
import com.ralvotra.yzy.customer.view.activity.FolDisscusActivity
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToDataObject
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.CallbackHelper
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import org.json.JSONObject

class FolDisscusPresenter : JmEasyPresenter<FolDisscusActivity>() {
    /**
     * Stays empty until initBundle runs; both requests send it.
     */
    var followid:String = ""


    /**
     * Null until a load succeeds and returns "followinfo"; saveDisscusContent reads client_id and
     * followuid from it.
     */
    var followUpLogEntity: FollowUpLogEntity? = null
    /**
     * Both lists are cleared when a load starts and refilled in onSuccess, so they stay empty
     * between a request and its response.
     */
    var lookList:MutableList<FolDisSeeEntity> = arrayListOf()
    var commentlist:MutableList<FolEvaEntity> = arrayListOf()
    override fun initBundle(intent: Intent) {
        followid = intent.getStringExtra("followid")
    }
    fun  getDisscusList(isToBottom: Boolean){
        lookList.clear()
        commentlist.clear()
        val params= getFollowCommentList(followid)
        requestPrimary(params,object : RequestCallback<String> {
            override fun onLoading(msg: String) {

            }

            override fun onResponseJson(json: JSONObject?) {
                CallbackHelper.notifyJson(this,json)
            }

            override fun onError(msg: String) {
                // On a failed load the lists stay empty, because they were cleared before the
                // request.
                view.showMessage(msg)
            }

            override fun onComplete() {
            }

            override fun onSuccess(response: String) {
                // Every field uses optString or optInt, so a missing key gives "" or 0 rather than
                // throwing; a null object leaves the previous entity in place.
                response.getJsonToDataObject("followinfo")?.let {
                    followUpLogEntity = FollowUpLogEntity().apply {
                        this.follow_name = it.optString("user_nickname")
                        this.client_name = it.optString("clientname")
                        this.content = it.optString("content")
                        this.images = it.optString("images")
                        this.client_id = it.optInt("client_id")
                        this.records = it.optString("records")
                        this.recordsTimes = it.optString("recordsTimes")
                        this.nexttime = it.optString("nexttime")
                        this.followuid = it.optString("followuid")
                        this.addtime = it.optString("addtime")
                        this.scheduleId = it.optInt("scheduleId")
                        this.nexttimestr = it.optString("nexttimestr")
                    }
                }
                // apply returns the same list, so the reassignment keeps the instance. Each item
                // goes through toString and Gson, and because the catch surrounds the loop, items
                // parsed before a failure are kept.
                lookList = lookList.apply {
                    response.getJsonToObject("data")?.let{data->
                        try {
                            data.optJSONArray("looklist")?.let{looklist->
                                for(index in 0 until looklist.length()){
                                    val item = looklist.getJSONObject(index)
                                    add(GsonHolder.gsonFor().fromJson(item.toString(),FolDisSeeEntity::class.java))
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Parsed the same way as lookList, into FolEvaEntity items from the "commentlist"
                // array.
                commentlist = commentlist.apply {
                    response.getJsonToObject("data")?.let{data->
                        try {
                            data.optJSONArray("commentlist")?.let{commentlist->
                                for(index in 0 until commentlist.length()){
                                    val item = commentlist.getJSONObject(index)
                                    add(GsonHolder.gsonFor().fromJson(item.toString(),FolEvaEntity::class.java))
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // The log header is updated first; isToBottom is passed through to loadData
                // unchanged.
                view.updateFollowLog()
                view.loadData(isToBottom)
            }
        })
    }
    fun  saveDisscusContent(content:String,huifuid:String){
        // If no load has succeeded, the nullable toString sends the text "null" as the client id
        // and followuid is null.
        val params= saveFollowComment(followid,followUpLogEntity?.client_id.toString(),content, huifuid, followUpLogEntity?.followuid)
        requestSecondary(params,object : RequestCallback<String> {
            override fun onResponseJson(json: JSONObject?) {
                CallbackHelper.notifyJson(this,json)
            }

            override fun onError(msg: String) {
                // The error path and the success path both dismiss the loading dialog.
                view.dismissLoadingDialog()
                view.showShortToast(msg)
            }

            override fun onComplete() {
            }

            override fun onSuccess(response: String) {
                view.dismissLoadingDialog()
                view.showShortToast("发送成功")
                // The event carries an empty payload; the posted comment appears only when a
                // subscriber to "notifi_fol_dis_add" reloads the list.
                RxBus.getInstance().post("notifi_fol_dis_add","")
            }

            override fun onLoading(msg: String) {

            }
        })
    }
}
