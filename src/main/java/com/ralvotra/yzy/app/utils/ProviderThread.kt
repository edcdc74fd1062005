/*
 * Loads the device's phone contacts on a background thread and streams each row as a MailModel
 * over RxBus, then posts one completion event. The constructor registers a ContentObserver on the
 * phone-data URI so that any contact change triggers a full reload. It also registers an activity
 * lifecycle callback that removes both registrations when the given Activity is destroyed. Each
 * call to getPhoneNumberFromMobile starts its own thread, and nothing orders or cancels
 * overlapping calls.
 */
package com.ralvotra.yzy.app.utils

import android.app.Activity
import android.app.Application
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.text.TextUtils
import com.ralvotra.yzy.customer.entity.MailModel
import com.ralvotra.yzy.customer.utils.isRightMobile
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.rxjava.RxBus

class ProviderThread(context: Activity) {
    private var mContext = context
    init {
        // Handler() with no arguments binds to the Looper of the thread that builds this object,
        // so onChange runs there; each change reloads all contacts, with no key, on a new thread.
        val mContentObserver = object : ContentObserver(Handler()) {
            override fun onChange(selfChange: Boolean) {
                getPhoneNumberFromMobile()
            }
        }
        // Passing true also reports changes to URIs beneath the phone-data URI.
        mContext.contentResolver.registerContentObserver(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,    //监听联系人数据库的变化情况
                true,
                mContentObserver
        )
        mContext.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // The identity check means only the Activity given to the constructor ends the
                // registrations; without it, the observer and callback would outlive that
                // Activity.
                if (activity === mContext) {
                    mContext.contentResolver.unregisterContentObserver(mContentObserver)
                    mContext.application.unregisterActivityLifecycleCallbacks(this)
                }
            }
        })
    }

    companion object {
        const val NOTICE_EVENT = "mial_notice"
        const val SORT_EVENT = "mial_sourt"
    }

    /**
     * Returns the upper-cased first character when it is A–Z and "#" otherwise: "zs" gives "Z",
     * while "1x" and "" give "#".
     */
    private fun getSortkey(sortKeyString: String): String {
        var key: String = "#"

        if (sortKeyString.isNotEmpty()) {
            val sortKey = sortKeyString.substring(0, 1).toUpperCase()
            if (Regex("[A-Z]").matches(sortKey)) {
                key = sortKey
            }
        }

        return key
    }


    public fun getPhoneNumberFromMobile(key: String? = null) {
        Thread(Runnable {
            try {
                // With a valid key, a row matches when the name or the number contains the key
                // anywhere (both args are "%key%"); otherwise the null selection returns every
                // phone row.
                var selector = if (key.isValid()) {
                    "${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} like ?" +
                                " or " +
                                "${ContactsContract.CommonDataKinds.Phone.NUMBER} like ?"
                } else null
                val selectorArgs = if (key.isValid()) arrayOf("%$key%", "%$key%") else null
                val cursor = mContext.contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        arrayOf(
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                                ContactsContract.CommonDataKinds.Phone.NUMBER
                        ),    //姓名、联系人ID、电话号码
                        selector,
                        selectorArgs,
                        null
                )
                // A null cursor or zero rows posts no NOTICE_EVENT, but SORT_EVENT at the end
                // still follows.
                cursor?.use {
                    if (cursor.count > 0) {
                        var notice = 0
                        while (cursor.moveToNext()) {
                            notice++
                            //取得联系人姓名
                            val name = cursor.getString(cursor.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                            ))
                            //取得电话号码
                            var number = cursor.getString(
                                    cursor.getColumnIndex(
                                            ContactsContract.CommonDataKinds.Phone.NUMBER
                                    )
                            )

                            // "138-0000 0000" becomes "13800000000", which is kept only if
                            // isRightMobile accepts it; otherwise it is blanked, yet the row is
                            // still posted.
                            if (!TextUtils.isEmpty(number)) {
                                if (number.contains("-"))  number = number.replace("-".toRegex(), "")
                                if (number.contains(" "))  number = number.replace(" ".toRegex(), "")
                                if (!number.isRightMobile()) number = ""
                            }
                            var py: String? = ""
                            if (name.isValid())
                                // Only the name's first character is converted, and it feeds the
                                // letter group.
                                py = PinyinUtils.toPinyinInitials(name.substring(0, 1))
                            val sortKey = if (py.isNullOrEmpty()) "#" else getSortkey(py)

                            val mailModel = MailModel()
                            mailModel.mobile = number
                            mailModel.name = name
                            mailModel.letters = sortKey
                            mailModel.contactID = cursor.getLong(cursor.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
                            )
                            // The full name's pinyin is stored alongside the letter group.
                            mailModel.nameSpare = PinyinUtils.toPinyin(name)
                            mailModel.isNotice = notice % 20 == 0
                            mailModel.isSearch = key.isValid()
                            RxBus.getInstance().post(NOTICE_EVENT, mailModel)
                        }
                    }
                    cursor.close()
                }

                // This is posted once, after all rows from this call, and carries a different
                // string for a search than for a full load; an exception in the try skips it.
                RxBus.getInstance().post(SORT_EVENT, if (key.isValid()) "搜索" else "加载")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }).start()
    }

}
