/*
 * Shows one level of an organization tree. The department id and title come from the launching
 * Intent, and ApiRequests2.getStructureList returns that department's child departments and users,
 * which are merged into one list drawn by MailUserDepartSearchAdapter. initEvent must run first:
 * it reads the id, binds the adapter to orgList and starts the first load, and reload repeats that
 * load. Tapping a department opens another copy of this activity one level deeper, and tapping a
 * user opens MailUserInfoActivity.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.activity.QuickMultipleStatusActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.usercenter.model.entity.OrganizeEntity
import com.ralvotra.yzy.usercenter.view.adapter.MailUserDepartSearchAdapter
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.mvp.callback.RequestCallback
import kotlinx.android.synthetic.main.organizesearch_activity_layout.*
import org.json.JSONException
import org.json.JSONObject

/**
 * @Desc : 通讯录-组织架构详情（递归使用）
 */
class MailUserDepartSerachActivity : QuickMultipleStatusActivity() {
    /**
     * Department whose contents are requested; it is 0 when the Intent has no "id" extra, and that
     * 0 is still sent.
     */
    private var departId = 0

    private lateinit var adapter: MailUserDepartSearchAdapter
    /**
     * The adapter is built on this same list object, so loadData clears and refills it in place;
     * assigning a new list here would cut it off from the adapter.
     */
    private var orgList: MutableList<OrganizeEntity> = ArrayList()


    override fun initTitle(titleBar: TitleBar): Boolean {
        // The parent level passes the tapped department's name as "title"; a launch without it
        // falls back to the default heading.
        var extra = intent.getStringExtra("title")
        if (TextUtils.isEmpty(extra)) {
            extra = "组织架构"
        }
        titleBar.setTitle(extra)
        return false
    }


    private fun loadData() {
        observeData(ApiRequests2.getStructureList(departId), object : RequestCallback<String> {
            override fun onLoading(msg: String) {

            }

            override fun onError(msg: String) {
                // Switches the page to its error status and also toasts the same message.
                showStatusByError(msg)
                showShortToast(msg)
            }

            override fun onSuccess(response: String) {
                try {
                    // The content view is shown before parsing, so a response that fails to parse
                    // still shows whatever the list holds.
                    showContent()
                    //清空列表
                    orgList.clear()
                    //部门列表
                    // Departments are parsed first and users appended after, so departments always
                    // list above people.
                    var jObj: JSONObject? = response.getJsonToObject("data")
                    if (jObj != null) {
                        try {
                            // optJSONArray gives null when "structurelist" is missing or is not an
                            // array, which just leaves no departments.
                            val jArr = jObj!!.optJSONArray("structurelist")
                            if (jArr != null) {
                                val length = jArr!!.length()
                                for (i in 0 until length) {
                                    val childObj = jArr!!.getJSONObject(i)
                                    val mOrg = GsonHolder.gsonFor().fromJson(childObj.toString(), OrganizeEntity::class.java)
                                    orgList.add(mOrg)
                                }
                            }
                        } catch (e: Exception) {
                            // A bad entry stops the rest of this array, keeps the departments
                            // already added, and parsing goes on to the user list.
                            e.printStackTrace()
                        }

                    }

                    //用户列表
                    val orgUsers = ArrayList<OrganizeEntity>()
                    // The "data" object is parsed again from the same response string to read the
                    // user list.
                    jObj = response.getJsonToObject("data")
                    if (jObj != null) {
                        try {
                            val jArr = jObj!!.optJSONArray("userlist")
                            if (jArr != null) {
                                val length = jArr!!.length()
                                for (i in 0 until length) {
                                    val childObj = jArr!!.getJSONObject(i)
                                    val mOrg = GsonHolder.gsonFor().fromJson(childObj.toString(), OrganizeEntity::class.java)
                                    orgUsers.add(mOrg)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                    if (orgUsers.size > 0) {
                        for (orgUser in orgUsers) {
                            // Users get type 1 so the click handler opens a person's details; the
                            // handler treats only type 0 as a department to descend into.
                            orgUser.type = 1
                        }
                        orgList.addAll(orgUsers)
                    }
                    //展示当前组织架构路径
                    val result = JsonUtil.jsonToJsonObject(response)
                    // The path names are read from the top-level response object, not from "data";
                    // when the array is absent the path label keeps its previous text.
                    val structurelist = JsonUtil.getJsonArray(result, "parentnamelist")
                    if (structurelist != null) {
                        // Names are joined with ">" between them, so ["HQ","Sales","East"] becomes
                        // "HQ>Sales>East" and a single name gets no separator.
                        val parentStr = StringBuilder()
                        for (i in 0 until structurelist.length()) {
                            parentStr.append(structurelist.get(i) as String)
                            if (i != structurelist.length() - 1) {
                                parentStr.append(">")
                            }
                        }
                        tv_company_path.text = parentStr.toString()
                    }
                }catch (e:JSONException){
                    e.printStackTrace()
                }
                // Runs after the try, so the list redraws even when a JSONException cut parsing
                // short.
                adapter.notifyDataSetChanged()
            }

            override fun onComplete() {
            }
        })
    }


    override fun getContentView(): Int {
        return R.layout.organizesearch_activity_layout
    }


    override fun initEvent() {
        showLoadingStatus()
        // The id must be read before loadData, which sends it in the request.
        departId = intent.getIntExtra("id", 0)

        rlv_listview.layoutManager = LinearLayoutManager(context)

        adapter = MailUserDepartSearchAdapter(orgList)
        adapter.bindToRecyclerView(rlv_listview)

        adapter.setOnItemClickListener({ quickAdapter, view, position ->
            val mDepart: OrganizeEntity = orgList[position]
            if (mDepart != null) {
                if (mDepart.type == 0) {
                    //显示下一层部门列表
                    if (mDepart.childcount > 0 || mDepart.usercount > 0) {
                        goToNext(mDepart)
                    } else {
                        showShortToast("当前部门暂无人员数据")
                    }
                } else {
                    //显示个人详情
                    goToDetail(mDepart)
                }
            }
        })

        // This layout appears when orgList is empty after a load.
        adapter.setEmptyView(R.layout.empty_view)
        loadData()
    }


    override fun reload() {
        showLoadingStatus()
        loadData()
    }


    /**
     * @Desc : 查看单人详情
     */
    private fun goToDetail(depart: OrganizeEntity) {
        val userinfo = Intent(this, MailUserInfoActivity::class.java)
        userinfo.putExtra("id", depart.id)
        startActivity(userinfo)
    }

    /**
     * @Desc : 递归查看部门详情
     */
    private fun goToNext(depart: OrganizeEntity) {
        // Starts this same activity for the chosen department, so each level is its own screen and
        // Back climbs the tree.
        val userinfo = Intent(this, MailUserDepartSerachActivity::class.java)
        userinfo.putExtra("id", depart.id)
        userinfo.putExtra("title", depart.name)
        startActivity(userinfo)
    }
}
