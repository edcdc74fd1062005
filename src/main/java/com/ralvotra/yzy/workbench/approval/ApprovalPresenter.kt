/*
 * Loads the two approval lists for IApprovalView. getMyApprovalResultList pages by an item cursor
 * and reports through refreshApplyList. getApprovalPendingList pages by number, tags its items
 * with multiType 1 and reports through refreshExamineList with a count. Each reply's data.list
 * array is parsed entry by entry with Gson into a reused buffer that holds only the latest batch,
 * and the request's onComplete is forwarded to the view.
 */
package com.ralvotra.yzy.workbench.approval

import android.content.Intent
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.workbench.model.entity.ApprovalEntity
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getGsonToInt
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter

/**
 * Fuction:我的审批和待审批
 */
class ApprovalPresenter : JmEasyPresenter<IApprovalView>() {

    private var resultList: MutableList<ApprovalEntity> = arrayListOf()

    /**
     * Cursor for the next applications page, taken from the last entry of the latest batch; -1
     * when that batch was empty, which the fragment treats as the end of the list.
     */
    val lastid: Int
        get() = if (resultList.size == 0) -1 else resultList[resultList.size - 1].lastid
    fun getMyApprovalResultList(id: Int){
        requestPrimary(ApiRequests2.getMyApprovalResultList(id),object : RequestCallback<String>{

            override fun onComplete() {
                view.onComplete()
            }

            override fun onSuccess(response: String) {
                // Cleared on each reply so the buffer holds only this batch; the view copies the
                // items into its own list, so clearing here does not remove rows already shown.
                resultList.clear()
                val data = response.getJsonToObject("data")
                // A missing data object or list yields zero entries; a parse failure partway
                // through stops the loop, but the entries parsed before it are still delivered.
                try {
                    val list = data?.optJSONArray("list")
                    var i = 0
                    val len = list?.length() ?: 0
                    while (i < len) {
                        val item = list?.getJSONObject(i)
                        resultList.add(GsonHolder.gsonFor().fromJson(item.toString(), ApprovalEntity::class.java))
                        i++
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                view.refreshApplyList(resultList)
            }


            override fun onError(msg: String) {
            }
        })
    }

    private var pendingList: MutableList<ApprovalEntity> = arrayListOf()
    fun getApprovalPendingList(page: Int){
        requestPrimary(ApiRequests2.getApprovalPendingList(page),object : RequestCallback<String>{

            override fun onComplete() {
                view.onComplete()
            }

            override fun onSuccess(response: String) {
                pendingList.clear()
                val data = response.getJsonToObject("data")
                try {
                    val list = data?.optJSONArray("list")
                    var i = 0
                    val len = list?.length() ?: 0
                    while (i < len) {
                        val item = list?.getJSONObject(i)
                        pendingList.add(GsonHolder.gsonFor().fromJson(item.toString(), ApprovalEntity::class.java))
                        i++
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                for (item in pendingList) {
                    // Only pending entries get multiType set to 1 here; application entries keep
                    // whatever Gson parsed.
                    item.multiType = 1
                }
                // num is read from data.
                val num = response.getGsonToInt("num")
                view.refreshExamineList(pendingList, num)
            }


            override fun onError(msg: String) {
            }
        })
    }

    override fun initBundle(intent: Intent) {

    }
}
