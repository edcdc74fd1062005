/*
 * Shows one level of a company's organization tree by fetching the child structure list for the
 * intent's id and rendering it in a RecyclerView. Every open screen shares a
 * CompanyActivityHelper, where help.index is used as the current nesting depth and help.ids as a
 * stack of opened ids. RxBus channels keyed by depth let a deeper screen make shallower ones
 * reload, reload a given parent after a delete, and open a deeper screen for a tapped child.
 * initEvent must run before setRxbus, onViewClicked and onDestroy, because they read help.
 */
package com.ralvotra.yzy.company.view.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.company.select.CompanyActivityHelper
import com.ralvotra.yzy.company.view.adapter.CompanyOrganizeAdapter
import com.ralvotra.yzy.usercenter.model.entity.OrganizeEntity
import com.selrelor.lib.date2.ClickThrottle
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.organize_activity_layout.*

/***
 * 公司组织架构
 */
class CompanyOrganizeActivity : QuickCustomBaseActivity(){

    private var id: Int = 0;//传递过来的id
    private lateinit var mAdapter: CompanyOrganizeAdapter;
    private var list: MutableList<OrganizeEntity> = ArrayList()
    private lateinit var help: CompanyActivityHelper;
    // Depth of the screen that last sent a refresh event, used as an upper bound in refreshData;
    // 1000 lets the first broadcast reach every shallower screen.
    private var index: Int = 1000
    private lateinit var refresh: Observable<Int>
    private lateinit var delete: Observable<Int>
    private lateinit var refreshChild: Observable<Int>
    // Set by initEvent, which already loads, so onResume then skips its own load.
    private var isEvent: Boolean = false;

    private fun setRxbus() {
        // Each key ends with the depth at registration; onDestroy rebuilds the same keys because
        // it decrements help.index only after unregistering.
        refresh = RxBus.getInstance().register("新增父级刷新组织架构数据" + help.index)
        refresh.subscribe(object : Consumer<Int> {
            override fun accept(t: Int?) {
                // Recording the sender's depth stops a loop: if depth 2 posts 1 to this screen,
                // index becomes 1, and since the shared help.index is still 2, 2 <= 1 fails and
                // this screen's reload does not rebroadcast.
                index = t!!;
                refreshData(id)
            }
        })
        delete = RxBus.getInstance().register("删除组织架构数据" + help.index)
        delete.subscribe(object : Consumer<Int> {
            override fun accept(t: Int?) {
                // The event carries a parent id, so this reloads that id rather than this screen's
                // own id.
                refreshData(t!!)
            }
        })
        refreshChild = RxBus.getInstance().register("新增子级刷新组织架构数据" + help.index)
        refreshChild.subscribe(object : Consumer<Int> {
            override fun accept(t: Int?) {
                addOrganizeActivity(t!!, help.title)
            }
        })
    }

    fun onViewClicked() {
        cv_add_organize.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener;
            // Index into help.ids only when help.index is in range; e.g. ids [0, 5] with index 1
            // checks parent 5, otherwise parent 0.
            if (help.ids.size > 0 && help.ids.size > help.index && help.index >= 0) {
                addBumen(help.ids[help.index])
            } else {
                addBumen(0)
            }
        };
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getInstance().unregister("新增父级刷新组织架构数据" + help.index, refresh)
        RxBus.getInstance().unregister("删除组织架构数据" + help.index, delete)
        RxBus.getInstance().unregister("新增子级刷新组织架构数据" + help.index, refreshChild)
        // Pops this screen's depth and id, clamping the depth at 0 so an extra destroy cannot make
        // it negative.
        help.index--
        help.ids.remove(id)
        if (help.index < 0) {
            help.index = 0
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isEvent) {
            showLoadingDialog()
            refreshData(id)
        }
    }

    override fun initEvent() {
        help = CompanyActivityHelper.get();
        id = intent.getIntExtra("id", 0);
        // Pushes this screen's id so the add button can find the parent at the current depth.
        help.ids.add(id)
        loadingView.visibility = View.VISIBLE;
        rlvListview.layoutManager = LinearLayoutManager(context)
        mAdapter = CompanyOrganizeAdapter(this);
        rlvListview.adapter = mAdapter;
        isEvent = true;
        refreshData(id)
        setRxbus();
        onViewClicked();

    }


    override fun getContentView(): Int {
        return R.layout.organize_activity_layout
    }

    //检查新建组织
    private fun addBumen(parentId: Int) {
        observeData(com.ralvotra.yzy.api.ApiRequests2.checkSaveNewStructure(parentId), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                val intent: Intent? = Intent(this@CompanyOrganizeActivity, CompanyOrganizeAddActicity::class.java)
                intent!!.putExtra("parentId", parentId);
                intent!!.putExtra("title", "新建部门");
                // Any depth other than 0 marks the new department as a lower-level child.
                if (help.index != 0) {
                    intent!!.putExtra("is_lower_leavel_child", true);
                }
                startActivity(intent)
            }

            override fun onComplete() {}

            override fun onError(msg: String) {
                showShortToast(msg)
            }

            override fun onLoading(msg: String) {
            }
        })
    }

    //刷新数据
    private fun refreshData(parentId: Int) {
        observeData(com.ralvotra.yzy.api.ApiRequests2.getStructureList(parentId), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // A reply arriving after finish() must not touch the views.
                if (isFinishing) {
                    return;
                }
                dismissLoadingDialog()
                loadingView.visibility = View.GONE
                // Cleared before parsing, so a missing or failed "data" payload leaves an empty
                // list.
                list.clear()
                val json = response.getJsonToObject("data")
                if (json != null) {
                    try {
                        val structureList = json.optJSONArray("structurelist")
                        if (structureList != null) {
                            structureList!!.let {
                                (0..structureList.length() - 1).forEach {
                                    val entity: OrganizeEntity = GsonHolder.gsonFor().fromJson(structureList.getJSONObject(it).toString(), OrganizeEntity::class.java)
                                    list.add(entity)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }
                }
                // Only the root level shows the empty placeholder; deeper levels close themselves
                // when empty below.
                if (parentId == 0) {
                    if (list.size == 0) {
                        organ_empty.visibility = View.VISIBLE;
                        rlvListview.visibility = View.GONE;
                    } else {
                        rlvListview.visibility = View.VISIBLE;
                        organ_empty.visibility = View.GONE;
                    }
                }
                mAdapter.setData(list)
                mAdapter.notifyDataSetChanged();
                // Tells every shallower screen, depths 0 to help.index - 1, to reload, each
                // receiving its own depth as the event value.
                if (help.index > 0 && help.index <= index) {
                    for (i in 0..help.index - 1) {
                        RxBus.getInstance().post("新增父级刷新组织架构数据" + i, i);
                    }
                }
                if (list.size == 0 && !isFinishing) {
                    // An empty non-root level finishes, returning the user to its parent.
                    if (help.index != 0) {
                        finish()
                    }
                }
            }

            override fun onComplete() {}

            override fun onError(msg: String) {
                dismissLoadingDialog()
                showShortToast(msg)
            }

            override fun onLoading(msg: String) {
            }
        })
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        var title = intent.getStringExtra("title")
        // Falls back to the default title when none was passed.
        if (TextUtils.isEmpty(title)) {
            title = "组织架构"
        }
        titleBar.setTitle(title);
        return false
    }

    fun addOrganizeActivity(id: Int, title: String) {
        val intent: Intent? = Intent(this, CompanyOrganizeActivity::class.java)
        intent?.putExtra("id", id);
        intent?.putExtra("title", title);
        startActivity(intent)
        // Incremented right after startActivity, so the new screen's initEvent sees the deeper
        // depth when it registers.
        help.index++
    }

}
