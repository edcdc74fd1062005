/*
 * Reads the user's message push settings into MessageGroupEntity rows for SettingNoticeActivity
 * and saves a change to one row. loadMessageTypes builds the rows from the "list" array under
 * "data". saveAddStatus sends one row's id and state, shows a loading dialog until the reply
 * comes, then asks the view to refresh that position.
 */
package com.ralvotra.yzy.usercenter.presenter

import android.content.Intent
import com.ralvotra.yzy.message.model.entity.MessageGroupEntity
import com.ralvotra.yzy.usercenter.api.UserCenterParams
import com.ralvotra.yzy.usercenter.view.activity.SettingNoticeActivity
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import com.selrelor.mvp.callback.RequestCallback
import org.json.JSONObject

class SettingNoticePresenter : JmEasyPresenter<SettingNoticeActivity>() {

    fun loadMessageTypes() {
        requestSecondary(UserCenterParams.getMessagePushSettingList(), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                val list = mutableListOf<MessageGroupEntity>()
                try {
                    val obj = JSONObject(response)
                    val data = obj.optJSONObject("data")
                    data?.let {
                        val ja = data.optJSONArray("list")
                        // A missing or empty "list" shows the no-data message; the elvis after the
                        // let block shows the same message when "data" itself is missing.
                        if (ja != null && ja.length() > 0) {
                            val size = ja.length()
                            for (i in 0 until size) {
                                val job = ja.optJSONObject(i)

                                val entity = MessageGroupEntity().apply {
                                    id = job.optString("id")
                                    msgTypeName = job.optString("name")
                                    subsubtitle = job.optString("indtrduce")
                                    // A "status" of 1 marks the type as switched on; any other
                                    // value, or a missing field, gives false.
                                    isSelect = job.optInt("status") == 1
                                }

                                list.add(entity)

                                view.initAdapter(list)
                            }
                        } else {
                            view.showMessage("暂无数据")
                        }
                    } ?: view.showMessage("暂无数据")
                } catch (e: Exception) {
                    // Malformed JSON lands here and shows a parse-error message instead of rows.
                    e.printStackTrace()
                    view.showMessage("数据解析异常")
                }
            }

            override fun onError(msg: String) {
                view.showMessage(msg)
            }
        })
    }

    fun saveAddStatus(item: MessageGroupEntity, position: Int) {
        view.showLoadingDialogWithMessage("正在保存")
        // Sends the item's current isSelect, so the new state must already be set on the item
        // before the call: true gives "1" and false gives "0".
        val operateType = if (item.isSelect) "1" else "0"
        requestSecondary(UserCenterParams.saveMessagePushSetting(item.id, operateType), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                view.dismissLoadingDialog()
                view.showCustomToast("修改成功")
                view.notifiItem(item, position)
            }

            override fun onError(msg: String) {
                // The dialog is dismissed in both callbacks, so a failed save does not leave it on
                // screen.
                view.dismissLoadingDialog()
                view.showCustomToast(msg)
            }
        })
    }

    override fun initBundle(intent: Intent?) {

    }
}
