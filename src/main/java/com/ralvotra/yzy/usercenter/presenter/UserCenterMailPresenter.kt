/*
 * Fetches company users for a key and id from ApiRequests2.getMCompanyUserList and gives each one
 * an index letter taken from the pinyin of its name. It then sorts them with CompanyUserComparator
 * and passes them to MailUserListActivity. loadMailList parses the reply and calls refreshMailList
 * only when at least one user came through; otherwise it shows the error status.
 */
package com.ralvotra.yzy.usercenter.presenter

import android.content.Intent
import android.text.TextUtils
import com.ralvotra.yzy.app.utils.PinyinUtils
import com.ralvotra.yzy.customer.entity.CompanyUserEntity
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.customer.sort.CompanyUserComparator
import com.ralvotra.yzy.usercenter.view.activity.MailUserListActivity
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import com.selrelor.mvp.callback.RequestCallback
import java.util.Collections
import java.util.Locale

class UserCenterMailPresenter : JmEasyPresenter<MailUserListActivity>() {

    fun loadMailList(key: String, id: Int, isexcludestructureparent: Int) {
        val params = ApiRequests2.getMCompanyUserList(key, id, isexcludestructureparent)
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                val list = mutableListOf<CompanyUserEntity>()
                val entity = response.getJsonToObject("data")
                try {
                    val ja = entity?.optJSONArray("list")
                    ja?.let {
                        val size = it.length()
                        for (i in 0 until size) {
                            val obj = it.getJSONObject(i)
                            val info = GsonHolder.gsonFor().fromJson(obj.toString(), CompanyUserEntity::class.java)
                            list.add(info)
                        }
                    }
                } catch (e: Exception) {
                    // A failing entry ends parsing, yet users parsed before it are still sorted
                    // and shown.
                    e.printStackTrace()
                }

                // An empty or missing "list" is treated the same way as a reply that could not be
                // parsed at all.
                if (list.size > 0) {
                    refreshMailList(list)
                } else {
                    view.showErrorStatus()
                }
            }

            override fun onError(msg: String) {
                view.showStatusByError(msg)
            }

            override fun onLoading(msg: String) {
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * 排序
     * @param data MutableList<CompanyUserEntity>
     */
    fun refreshMailList(data: MutableList<CompanyUserEntity>) {
        // Sets letters on each element in place, so the caller's list is changed and then sorted
        // as the same object that goes to the view.
        val size = data.size
        for (i in 0 until size) {
            val pinyin = PinyinUtils.toPinyin(data[i].name)
            if (!TextUtils.isEmpty(pinyin)) {
                // Only the first character of the pinyin is used; for example "zhang" gives "Z",
                // while a pinyin starting with a digit or a symbol fails the [A-Z] check below and
                // gets "#".
                val sortString = pinyin?.substring(0, 1)?.uppercase(Locale.getDefault())
                //正则表达式，判断首字母是否是英文字母
                val p = "[A-Z]"
                if (sortString?.matches(Regex(p)) == true) {
                    data[i].letters = sortString.uppercase(Locale.getDefault())
                } else {
                    data[i].letters = "#"
                }
            } else {
                // Names whose pinyin is null or empty also fall into the "#" group.
                data[i].letters = "#"
            }
        }
        // 根据a-z进行排序
        Collections.sort(data, CompanyUserComparator())
        view.setData(data)
    }

    override fun initBundle(intent: Intent) {

    }

}
