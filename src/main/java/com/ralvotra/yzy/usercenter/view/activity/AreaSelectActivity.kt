/*
 * Shows a list of areas with check boxes and lets the user browse into sub-levels, select areas
 * and filter by search text. The flow starts in initEvent: it registers with EventBus, builds the
 * adapter with the presenter's view type and asks the presenter to fill the area data. notifyData
 * then swaps the adapter's data on the UI thread. Tapping a row opens another instance of this
 * screen one level deeper, and checking a row updates the stored selection. On destroy it posts
 * the "refrsh_area" tag, which subscribers such as reload answer by reloading their list with the
 * current search text.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.model.db.selectArea
import com.ralvotra.yzy.app.model.db.setSelectAll
import com.ralvotra.yzy.app.model.db.setUnselectAll
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.usercenter.model.entity.AreaEntity
import com.ralvotra.yzy.usercenter.presenter.AreaSelectPresenter
import com.ralvotra.yzy.customer.sort.openAreaSelect
import com.ralvotra.yzy.usercenter.view.adapter.AreaSelectAdapter
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.widget.text.SimpleTextWatcher

import kotlinx.android.synthetic.main.area_select_activity.*

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class AreaSelectActivity : CustomBaseActivity<AreaSelectPresenter>() {
    /**
     * Assigned in initAdapter during initEvent, so calling notifyData before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var areaAdapter: AreaSelectAdapter

    /**
     * A true argument fetches the structure, while false loads the whole area list with a null
     * (unfiltered) query.
     */
    fun loadData(isStruct: Boolean) {
        if(isStruct){
            presenter.getStructure()
        }else{
            presenter.getListData(null)
        }
    }

    /**
     * The adapter is replaced and redrawn inside runOnUiThread, so this may be called from a
     * background thread.
     */
    fun notifyData(list:  MutableList< AreaEntity>){
        runOnUiThread {
            areaAdapter.setData(list)
            areaAdapter.notifyDataSetChanged()
        }
    }


    override fun getContentView(): Int = R.layout.area_select_activity

    override fun initTitle(titleBar: com.ralvotra.yzy.app.view.widget.TitleBar): Boolean {
        titleBar.setTitle("区域选择","保存")
        titleBar.getRightView().setOnClickListener({
            // Only view type TYPE_PROVINCE hands the checked areas to the presenter. Every other type just
            // closes the screen.
            if (presenter.type == AreaSelectPresenter.TYPE_PROVINCE){
                presenter.saveSelecteData(areaAdapter.getSelectedAreas())

            }else{
                finish()
            }
        })
        return false
    }

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posted before unregistering, with a payload of 0 that reload ignores.
        EventBus.getDefault().post(0, "refrsh_area")
        EventBus.getDefault().unregister(this)
    }

    override fun initEvent() {
        EventBus.getDefault().register(this)
        initAdapter()
        rlvListview.requestFocus()
        // Fills the area table from the server (or the cached answer) first, then loads the list.
        presenter.saveAreaDataToSp()
    }

    private fun initAdapter() {
        rlvListview.layoutManager = LinearLayoutManager(context)
        areaAdapter = AreaSelectAdapter()
        // The view type is set before the adapter is attached, so the first bind already uses
        // presenter.type.
        areaAdapter.setViewType(presenter.type)
        rlvListview.adapter = areaAdapter

        areaAdapter.setOnItemClickListener(object : OnBtnClickCallback<AreaEntity>{
            override fun onClick(data: AreaEntity) {
                // The "全国" row never opens a sub-level. A row with parentid "0" is top level and
                // opens the city list, and any other row opens the county list only when
                // childCount > 0. Leaf rows ignore taps.
                if ("全国" != data.areaname) {
                    if ("0" == data.parentid) {
                        openAreaSelect(
                            AreaSelectPresenter.TYPE_CITY,
                            "",
                            presenter.sturctureid,
                            "",
                            data.areaid
                        )
                    } else if (data.childCount > 0) {
                        openAreaSelect(
                            AreaSelectPresenter.TYPE_COUNTY,
                            "",
                            presenter.sturctureid,
                            "",
                            data.areaid
                        )
                    }
                }
            }
        })
        areaAdapter.setOnSelectListener(object : OnBtnClickCallback<AreaEntity>{
            override fun onClick(data: AreaEntity) {
                // Checking "全国" sets isAll and departAllcity to the row's new state and selects or
                // clears every area. It then reloads with a null query, so the list comes back
                // unfiltered whatever is in the search box.
                if ("全国" == data.areaname) {
                    presenter.isAll = data.isSelect
                    presenter.departAllcity = data.isSelect
                    if (data.isSelect) {
                        setSelectAll()
                    } else {
                        setUnselectAll(
                            presenter.sturctureid.isValid(),
                            presenter.sturctureid
                        )
                    }
                    presenter.getListData(null)
                } else {
                    // A single row only updates its own selection and redraws, without reloading
                    // the list.
                    selectArea(data.areaid, data.isSelect)
                    areaAdapter.notifyDataSetChanged()
                }
            }
        })
        et_mail_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                // Each edit reloads the list. An empty box loads everything and hides the cancel
                // button, and any other text is passed as the search query.
                if (TextUtils.isEmpty(s)) {
                    presenter.getListData(null)
                    tv_right_cancel.setVisibility(View.GONE)
                } else {
                    presenter.getListData(s.toString())
                    tv_right_cancel.setVisibility(View.VISIBLE)
                }
            }
        })
        tv_right_cancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Clearing the text fires onTextChanged with an empty value, which reloads the
                // full list and hides this button.
                et_mail_search.setText("")
            }
        })
    }

    /**
     * Reloads while keeping the current search text, with an empty box sending null.
     */
    @Subscriber(tag = "refrsh_area")
    private fun reload(tag: Int) {
        val query = et_mail_search.text
        presenter.getListData(if (TextUtils.isEmpty(query)) null else query.toString())
    }

    override fun createPresenter()= AreaSelectPresenter()


}
