/*
 * Loads the app's version entries page by page from a server request and shows them in a
 * refreshable list. initEvent binds a layout manager, the adapter and a listener to the refresh
 * view, then loads the first page. reload does the same. loadData picks the page number from
 * currentPage and totalPages and sends the request through observeData. Its callback parses the
 * JSON reply into VersionItemEntity objects for the list, or hands the list null on error. The
 * page counters are shared state that each successful reply overwrites.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.activity.QuickMultipleStatusActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.YzyLoadmoreView
import com.ralvotra.yzy.usercenter.model.entity.VersionItemEntity
import com.ralvotra.yzy.usercenter.view.adapter.VersionListAdapter
import com.selrelor.lib.f.text.isValid
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.widget.loadmoreview.LoadMoreListener
import kotlinx.android.synthetic.main.version_list_activity.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 功能介绍界面
 */
class SettingAboutVersionListActivity : QuickMultipleStatusActivity() {
    /**
     * Each successful reply replaces both counters with the server's "currentPage" and
     * "total_pages" values, and a missing key gives 0.
     */
    var currentPage = 1
    var totalPages = 1

    /**
     * 展示的数据
     */

    lateinit var versionAdapter: VersionListAdapter

    override fun getContentView() = R.layout.version_list_activity

    override fun initTitle(bar: TitleBar?): Boolean {
        bar?.setTitleText("功能介绍")
        return false
    }

    override fun initEvent() {
        val recyclerUi = LinearLayoutManager(context)
        versionAdapter = VersionListAdapter()
        // onRefresh passes true to loadData and onRefreshEnd passes false, while onLoadMore only
        // switches to the error status.
        srlVersionList.bind(recyclerUi, versionAdapter, object : LoadMoreListener {
            override fun onLoadMore() {
                showErrorStatus()
            }

            override fun onRefresh() {
                loadData(true)
            }

            override fun onRefreshEnd() {
                loadData(false)
            }
        })
        loadData(false)
    }

    override fun reload() {
        loadData(false)
    }

    fun loadData(isLoadMore: Boolean) {
        // With isLoadMore the page advances only while more pages exist; for example, page 2 of 3
        // becomes 3. On the last page the refresh indicator is reset and the same page is
        // requested again. Without isLoadMore the list restarts from page 1.
        if (isLoadMore) {
            if (currentPage < totalPages) {
                currentPage++
            } else {
                srlVersionList.resetRefreshLayout()
            }
        } else {
            currentPage = 1
        }
        val params = ApiRequests2.getAppVersionList(currentPage)
        observeData(params, object : RequestCallback<String> {

            override fun onLoading(s: String?) {
                // The full-screen loading status appears only for a fresh load, so paging keeps
                // the current list visible.
                if (!isLoadMore) {
                    showLoadingStatus()
                }
        }
            @SuppressLint("SimpleDateFormat")
            override fun onSuccess(s: String?) {
                srlVersionList.resetRefreshLayout()
                showContent()
                val dataList = ArrayList<Any>()
                try {
                    val json = JSONObject(s)
                    // Any code other than "1" skips parsing and leaves dataList empty, and that
                    // empty list is still handed to the list view.
                    if (json.optString("code") == "1") {
                        val dataObj: JSONObject? = json.optJSONObject("data")
                        dataObj?.let {
                            currentPage = it.optInt("currentPage")
                            totalPages = it.optInt("total_pages")
                            val aryList: JSONArray? = it.optJSONArray("list")
                            if(aryList!=null&&aryList.length()>0) {
                                val length: Int = aryList.length()
                                for (i in 0 until length) {
                                    val entity = VersionItemEntity()
                                    val itemObject = aryList.optJSONObject(i)
                                    val addtime = itemObject.optString("addtime")
                                    // The server time in "yyyy-MM-dd HH:mm:ss" form is rewritten
                                    // as year, month and day with Chinese unit characters. An
                                    // entry whose addtime fails isValid gets no versionTime.
                                    val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    if (addtime.isValid()) {
                                        val dayFormat = SimpleDateFormat("yyyy年MM月dd日")
                                        val date = timeFormat.parse(addtime)
                                        val timeStr = dayFormat.format(date.time)
                                        entity.versionTime = timeStr

                                    }
                                    val name = itemObject.optString("name")
                                    // The "thumb" field is stored as verIntro.
                                    entity.verIntro = itemObject.optString("thumb")
                                    entity.versionName = name
                                    dataList.add(entity)
                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    // A JSON error stops parsing at that point, and the entries already added are
                    // still shown below.
                    e.printStackTrace()
                }
                // Runs after every successful reply, even when nothing was parsed.
                srlVersionList.setListData(dataList)
            }

            override fun onError(s: String?) {
                srlVersionList.resetRefreshLayout()
                // On error the refresh indicator is reset and the list receives null instead of a
                // parsed list.
                srlVersionList.setListData(null)
            }

            override fun onComplete() {

            }
        })
    }
}
