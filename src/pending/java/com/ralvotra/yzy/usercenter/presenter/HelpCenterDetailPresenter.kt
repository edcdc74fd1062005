package com.ralvotra.yzy.usercenter.presenter

import android.content.Intent
import com.ralvotra.yzy.net.api.MainApiParams
import com.ralvotra.yzy.usercenter.model.entity.HelpValue
import com.ralvotra.yzy.usercenter.view.activity.HelpCenterDetailActivity
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.json.getJsonToObject
import com.selrelor.lib.util.text.isValid
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import com.selrelor.mvp.callback.RequestCallback

/**
 * id is filled from the launching Intent; it stays null when there is no Intent or no "id" extra.
 */
class HelpCenterDetailPresenter : JmEasyPresenter<HelpCenterDetailActivity>() {

    var id: String? = ""

    override fun initBundle(intent: Intent?) {
        id = intent?.getStringExtra("id")
    }

    private var data: MutableList<HelpValue> = mutableListOf()

    fun loadCenterData(id: String?) {
        if (id.isValid()) {
            requestPrimary(MainApiParams.getArticleList(id), object : RequestCallback<String> {
                override fun onSuccess(response: String) {
                    // The list is reused across loads, so it is emptied first; otherwise a second
                    // load would append to the previous results.
                    data.clear()
                    val entity = getJsonToObject(response, "data")
                    // A parse failure stops at the failing element; items already added are still
                    // shown.
                    try {
                        val ja = entity?.optJSONArray("list")
                        ja?.let {
                            val size = it.length()
                            for (i in 0 until size) {
                                val obj = it.getJSONObject(i)
                                val info = GsonHolder.gsonFor().fromJson(obj.toString(), HelpValue::class.java)
                                data.add(info)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Runs on every successful response, so a missing "data" or "list" shows an
                    // empty list.
                    view.setValues(data)
                }

                override fun onError(msg: String) {
                    view.showShortToast(msg)
                }

                override fun onLoading(msg: String) {

                }

                override fun onComplete() {

                }
            })
        } else {
            view.showErrorStatus()
        }
    }
}
