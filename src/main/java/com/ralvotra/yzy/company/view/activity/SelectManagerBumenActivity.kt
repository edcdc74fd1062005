/*
 * Shows the structure entries for one organize id, fetched from the server, and keeps the
 * selection in the shared OrganizeSelectionHolder object rather than in the activity. Each
 * instance registers itself with the holder in initViews and leaves it in onDestroy. Only the
 * instance that finds itself the single registered activity seeds the selected ids from the
 * intent. Adapter check callbacks add or remove entities and display names in the holder, and the
 * bottom bar then shows the count and joined names. The list's bottom margin follows that bar's
 * height, which changes when the bar is expanded or collapsed.
 */
package com.ralvotra.yzy.company.view.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.company.select.OrganizeSelectionHolder
import com.ralvotra.yzy.company.view.adapter.SelectManagerAdapter
import com.ralvotra.yzy.listener.OnResultCallback
import com.ralvotra.yzy.usercenter.model.entity.OrganizeEntity
import com.selrelor.lib.anim.AnimHelper
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor

import org.json.JSONObject

class SelectManagerBumenActivity : QuickCustomBaseActivity() {

    /**
     * True while the tips text shows all lines; false while it is clamped to one line.
     */
    private var expanded = false
    /**
     * The lazy adapter is built from whatever this field holds when adapter is first read in
     * initViews. loadData passes that same list into JsonUtil.getListData before reassigning the
     * field.
     */
    private var list: List<OrganizeEntity> = mutableListOf()
    private var organizeId = 0
    private val adapterDelegate = lazy { SelectManagerAdapter(list) }
    private var selectHelper: OrganizeSelectionHolder = OrganizeSelectionHolder

    private fun loadData() {
        this.showLoadingDialog()
        // Requests the structure list for the organizeId taken from the intent in initViews.
        val requestExt = ApiRequests2.getStructureList(this.organizeId)
        RequestExecutor().execute(requestExt, object : RequestCallback<String> {
            override fun onLoading(info: String?) {
            }

            override fun onSuccess(data: String?) {
                this@SelectManagerBumenActivity.dismissLoadingDialog()
                this@SelectManagerBumenActivity.list =
                    JsonUtil.getListData(data, OrganizeEntity::class.java, list, "structurelist")
                // mark the entries whose ids are already selected
                this@SelectManagerBumenActivity.list.forEach { entity ->
                    OrganizeSelectionHolder.getIds().forEachIndexed { _, s ->
                        if (s.isNotEmpty() && entity.id == s.toInt()) {
                            entity.isSelect = true
                        }
                    }
                }
                // Runs after the flags are set, so the rows first drawn show the prior selection.
                adapter.notifyDataSetChanged()
            }

            override fun onResponseJson(json: JSONObject) {
                super.onResponseJson(json)
            }

            // Hides the loading dialog and shows the error message as a toast.
            override fun onError(message: String?) {
                this@SelectManagerBumenActivity.dismissLoadingDialog()
                this@SelectManagerBumenActivity.showShortToast(message)
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Sets the Save label, its click handler and the title, then returns false.
     */
    override fun isTitleBarHidden(titleBar: TitleBar): Boolean {
        titleBar.tvCommonRightTitle.text = "保存"
        titleBar.rightView.setOnClickListener(SaveClickListener)
        titleBar.setTitle("选择管理部门")
        return false
    }

    override fun getContentLayoutId(): Int {
        return R.layout.select_manager_bumen_layout
    }

    override fun initViews() {
        // Registers before the count check, so the first instance sees a count of exactly 1.
        OrganizeSelectionHolder.addActivity(this)
        organizeId = getIntent().getIntExtra("id", 0)
        if (OrganizeSelectionHolder.getActivityCount() == 1) {
            // A comma-separated extra such as "3,7" becomes ["3", "7"]. An empty extra yields
            // [""], which the isNotEmpty check in loadData skips.
            val checkedIds = getIntent().getStringExtra("defultids")?.split(",")
            if (checkedIds is MutableList<*>) {
                OrganizeSelectionHolder.setIds(checkedIds)
            }
        }
        findViewById<RecyclerView>(R.id.rlv_listview).layoutManager =
            LinearLayoutManager(this@SelectManagerBumenActivity.context)
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rlv_listview))
        //监听
        adapter.setOnResultCallback(object : OnResultCallback<OrganizeEntity> {
            // The same display name is used for add and remove, so unchecking removes exactly the
            // name that checking added.
            override fun onResult(isCheck: Boolean, data: OrganizeEntity) {
                if (isCheck) {
                    OrganizeSelectionHolder.addOrganize(data)
                    OrganizeSelectionHolder.addName(getDisplayName(data))
                } else  {
                    OrganizeSelectionHolder.removeOrganize(data)
                    OrganizeSelectionHolder.removeName(getDisplayName(data))
                }
                updateSelectionText()
            }
        })
        loadData()
        // Toggles the tips text between full and one line and rotates the arrow over 300 ms. It
        // then re-measures the bar, because its height changes with the line count.
        findViewById<LinearLayout>(R.id.llSelectBottom).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if (!expanded) {
                    findViewById<TextView>(R.id.tvSelectBumenTips).maxLines = Integer.MAX_VALUE
                    AnimHelper.rotate180Anim(findViewById<ImageView>(R.id.ivSelect), 300)
                    expanded = true
                } else {
                    findViewById<TextView>(R.id.tvSelectBumenTips).maxLines = 1
                    AnimHelper.rotate180ResetAnim(findViewById<ImageView>(R.id.ivSelect), 300)
                    expanded = false
                }
                adjustListBottomMargin()
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // The holder is shared, so the text is refreshed to reflect changes made while another
        // screen was in front.
        updateSelectionText()
        adjustListBottomMargin()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances addActivity in initViews, so the holder's activity count covers only live
        // instances.
        OrganizeSelectionHolder.removeActivity(this)
    }

    private fun adjustListBottomMargin() {
        val bottomContainer = findViewById<LinearLayout>(R.id.llSelectBottom)
        // Deferred with post so the height is read after layout applies the new maxLines. The
        // margin is the bar height plus 5 dp, and the cast requires a FrameLayout parent.
        bottomContainer.post {
            val height = bottomContainer.height
            val recyclerView = findViewById<RecyclerView>(R.id.rlv_listview)
            val params = recyclerView.layoutParams as FrameLayout.LayoutParams
            params.bottomMargin = height + DensityUtils.dp2px(5)
            recyclerView.layoutParams = params
        }
    }

    fun updateSelectionText() {
        // With no joined names, shows a zero count and the placeholder text.
        if (!TextUtils.isEmpty(OrganizeSelectionHolder.joinNames())) {
            findViewById<TextView>(R.id.tvSelectNums).text =
                "已选择(${OrganizeSelectionHolder.getNameCount()}):"
            findViewById<TextView>(R.id.tvSelectBumenTips).text = OrganizeSelectionHolder.joinNames()
        } else {
            findViewById<TextView>(R.id.tvSelectNums).text = "已选择(0):"
            findViewById<TextView>(R.id.tvSelectBumenTips).text = "请选择"
        }
    }

    fun getDisplayName(data: OrganizeEntity): String {
        // Returns the bare name when parentname is empty or equals the company-wide label.
        // Otherwise it returns "parent-name", so parent "A" and name "B" give "A-B".
        return if (TextUtils.isEmpty(data.parentname) || "全公司" == data.parentname) {
            data.name
        } else {
            "${data.parentname}-${data.name}"
        }
    }

    /**
     * Reading this property creates the adapter on first access.
     */
    val adapter: SelectManagerAdapter
        get() = adapterDelegate.value
}
