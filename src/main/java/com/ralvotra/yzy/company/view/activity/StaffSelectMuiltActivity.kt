/*
 * Shows the current company's users as a checkable list and hands the checked ones to whoever
 * listens on the RxBus. initEvent first reads the preset names from the intent. It then binds the
 * adapter to staffArray, registers the check listener and starts the request. The response fills
 * staffArray and marks preset users by setting their position to their own index. While binding
 * rows, the adapter checks marked items and reports them through OnCheckSelect, which keeps
 * selectArray in step with the check boxes. Tapping the title bar's right view posts selectArray
 * under "muilt_select" and closes the screen.
 */
package com.ralvotra.yzy.company.view.activity

import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.customer.entity.CompanyUserEntity
import com.ralvotra.yzy.usercenter.api.UserCenterParams
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback

import kotlinx.android.synthetic.main.recycler_fragment_layout.*

class StaffSelectMuiltActivity : QuickCustomBaseActivity() {

    // Shared by reference with the adapter, so users appended here appear once
    // notifyDataSetChanged runs.
    var staffArray = mutableListOf<CompanyUserEntity>()
    // Users currently checked; entries are added and removed only through the OnCheckSelect
    // callback.
    private val selectArray = ArrayList<CompanyUserEntity>()
    // Names to preselect, matched against each user's name with a substring test.
    private var headUserName = ""
    lateinit var mAdapter: RadioMulitSelectAdapter

    fun getMCompanyUserList() {
        val params = UserCenterParams.getCompanyUserList(0, "部门负责人设置", "0")

        unobserveData(params, object : RequestCallback<String> {

            override fun onLoading(msg: String) {
            }

            override fun onSuccess(response: String) {
                //拉取当前公司下所有人
                val data = response.getJsonToObject("data")
                if (data != null) {
                    try {

                        // A missing "list" leaves staffArray unchanged; each element is turned
                        // back into text so Gson can map it to CompanyUserEntity.
                        val listJson = data.optJSONArray("list")
                        if (listJson != null) {
                            for (i in 0 until listJson.length()) { // 遍历 jsonarray 数组，把每一个对象转成 json 对象
                                val jsonObject = listJson.getJSONObject(i)
                                // Users are appended, and the list is not cleared first.
                                staffArray.add(
                                        GsonHolder.gsonFor().fromJson(
                                                jsonObject.toString(),
                                                CompanyUserEntity::class.java
                                        )
                                )
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        // A parse failure ends the loop, and the users added before it stay in the
                        // list.
                        e.printStackTrace()
                    }
                }
                //名字包含在 headUserName 中的人预先选中
                staffArray.forEachIndexed { index, item ->
                    if (headUserName.isValid() && headUserName.contains(item.name)) {
                        // The position field doubles as a checked marker: the row index when
                        // checked, -1 otherwise. For example, with headUserName "Ann,Bo", the user
                        // named "Bo" at index 3 gets position 3, because contains only tests for a
                        // substring.
                        item.position = index
                    } else {
                        item.position = -1
                    }
                }

                // Rebinding the rows runs convert, and that is what moves preselected users into
                // selectArray.
                mAdapter.notifyDataSetChanged()

            }

            override fun onError(msg: String) {
            }

            override fun onComplete() {
            }

        })
    }

    override fun initEvent() {
        // Must be read before the request starts, since the response handler uses it for
        // preselection.
        headUserName = intent.getStringExtra("data")
        val linearLayoutManager = LinearLayoutManager(context)
        mAdapter = RadioMulitSelectAdapter(staffArray)
        rlvListview.layoutManager = linearLayoutManager
        mAdapter.bindToRecyclerView(rlvListview)
        mAdapter.setEmptyView(R.layout.empty_view)

        // Registered before getMCompanyUserList so that the bindings triggered by the response can
        // report preselected rows.
        mAdapter.setonCheckSelect(object : OnCheckSelect {
            override fun onItemChecked(item: CompanyUserEntity, isChecked: Boolean, position: Int) {
                if (isChecked) {
                    item.position = position
                    // The identity check stops a row that is bound again, for example after
                    // scrolling, from being added twice.
                    if (selectArray.none { it === item }) selectArray.add(item)
                } else {
                    item.position = -1
                    selectArray.remove(item)
                }
            }
        })
        getMCompanyUserList()
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        val title = intent.getStringExtra("title")
        titleBar.setTitle(
                title,
                "完成"
        )

        titleBar.rightView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Posts the live list, so a preselected user is included only if its row has been
                // bound at least once.
                RxBus.getInstance().post("muilt_select",selectArray)
                finish()
            }

        })
        return false
    }


    inner class RadioMulitSelectAdapter(data: List<CompanyUserEntity>) :
            BaseQuickAdapter<CompanyUserEntity, BaseViewHolder>(R.layout.staff_user_layout, data) {

        private var listener: OnCheckSelect? = null
        override fun convert(helper: BaseViewHolder, item: CompanyUserEntity) {
            helper.setGone(R.id.imgHead, false)
            helper.setText(R.id.tvName, item.name)
            helper.setText(R.id.tvDepartment, item.post + "/" + item.structurename)
            val checkBox = helper.getView<AppCompatCheckBox>(R.id.cbState)
            // 预先选中的条目在绑定时勾选并回调
            if (item.position != -1 && item.position == helper.adapterPosition) {
                checkBox.isChecked = true
                if (listener != null) {
                    listener!!.onItemChecked(item, checkBox.isChecked, helper.adapterPosition)
                }
            }
            if (checkBox.isChecked) {
                checkBox.setBackgroundResource(R.drawable.push_select)
            } else {
                checkBox.setBackgroundResource(R.drawable.push_not_select)
            }
            // By the time onClick runs, the check box has already toggled itself, so isChecked
            // holds the new state.
            checkBox.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (listener != null) {
                        listener!!.onItemChecked(
                                item,
                                checkBox.isChecked,
                                helper.adapterPosition
                        )
                    }
                    if (checkBox.isChecked) {
                        checkBox.setBackgroundResource(R.drawable.push_select)
                    } else {
                        checkBox.setBackgroundResource(R.drawable.push_not_select)
                    }
                }

            })
            helper.getView<View>(R.id.clCustomView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A tap on the row toggles the box by hand, then reports and restyles it just
                    // as a direct tap on the box does.
                    checkBox.isChecked = !checkBox.isChecked
                    if (listener != null) {
                        listener?.onItemChecked(
                                item,
                                checkBox.isChecked,
                                helper.adapterPosition
                        )
                    }
                    if (checkBox.isChecked) {
                        checkBox.setBackgroundResource(R.drawable.push_select)
                    } else {
                        checkBox.setBackgroundResource(R.drawable.push_not_select)
                    }
                }

            })

        }

        fun setonCheckSelect(listener: OnCheckSelect) {
            this.listener = listener
        }
    }

    // Receives every check change with the row's adapter position, which the activity stores in
    // item.position.
    interface OnCheckSelect {
        fun onItemChecked(item: CompanyUserEntity, isChecked: Boolean, adapterPosition: Int)
    }

    // Supplies the rlvListview that initEvent attaches the adapter to.
    override fun getContentView(): Int {
        return R.layout.recycler_fragment_layout
    }

}
