/*
 * Prepares tab titles and filter options for RecruitClientListActivity. initBundle sets the
 * ischoose and isfavorite flags from the title text and builds tabs from the Intent.
 * checkRecuitAuto runs checkIsOverdue and, when that passes, getSelectOption sends brandid and
 * both flags and parses the response's data field into selectEntity. For titles containing 历史推荐,
 * the pager is set up only after options arrive, with tabs replaced by choosetypes. For other
 * titles, initBundle sets it up at once.
 */
package com.ralvotra.yzy.recruit.present

import android.content.Intent
import com.ralvotra.yzy.api.request.RequestFactory
import com.ralvotra.yzy.callback2.onChecked
import com.ralvotra.yzy.callback2.checkIsOverdue
import com.ralvotra.yzy.customer.entity.ProxyDemandEntity
import com.ralvotra.yzy.recruit.model.entity.RecruitSelectEntity
import com.ralvotra.yzy.recruit.view.activity.RecruitClientListActivity
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToString
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import java.util.WeakHashMap

class RecruitClientListPresenter : JmEasyPresenter<RecruitClientListActivity>() {

    var selectEntity: RecruitSelectEntity? = null
    var title: String = ""
    var ischoose = 0      //是否是已采 0否、1是
    var isfavorite = 0    // 是否是历史推荐 0否、1是
    var tabs = mutableListOf<String>()
    internal var list = mutableListOf<ProxyDemandEntity>()
    var brandid = ""
    var toastMap = WeakHashMap<Int, Boolean>()

    fun checkRecuitAuto() {
        checkIsOverdue(object : onChecked {
            override fun onSuccess() {
                getSelectOption()
            }

            override fun onError(errorMsg: String) {
                view.showError(errorMsg)
            }
        })
    }

    override fun initBundle(intent: Intent) {
        title = intent.getStringExtra("title")

        if (title.contains("已采集")) {
            ischoose = 1
        }

        if (title.contains("历史推荐")) {
            isfavorite = 1
        }

        brandid = intent.getStringExtra("brandid")
        // ["X"] gives tabs ["X"], ["X","Y"] gives ["全部","X","Y"], and an empty array gives ["全部"].
        val taglist = intent.getStringArrayExtra("tabs").toMutableList()
        if (taglist.size > 1) {
            tabs.add("全部")
        }
        tabs.addAll(taglist)
        if (tabs.size == 0) {
            tabs.add("全部")
        }
        if (!title.contains("历史推荐")) {
            view?.setupViewPager()
        }
    }

    fun getSelectOption() {
        requestPrimary(RequestFactory.optionsRequest(brandid, ischoose, isfavorite), object : RequestCallback<String> {
            override fun onLoading(msg: String) {}

            override fun onComplete() {}

            override fun onSuccess(response: String) {
                // Becomes null when the data field cannot be read or parsed.
                selectEntity = try {
                    val jsonEntity = response.getJsonToString("data")
                    GsonHolder.gsonFor("").fromJson<RecruitSelectEntity>(jsonEntity, RecruitSelectEntity::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                if (title.contains("历史推荐")) {
                    tabs.clear()
                    // When choosetypes is null, tabs stay empty and setupViewPager is not called.
                    selectEntity?.choosetypes?.let {
                        tabs = it.toMutableList()
                        view.setupViewPager()
                    }
                }
            }

            override fun onError(msg: String) {}
        })
    }

    override fun disAttachView() {
        super.disAttachView()
        // Both lists are emptied when the view detaches.
        list.clear()
        tabs.clear()
    }
}
