/*
 * Creates a passenger-source option, or edits an existing one, from a name and a category of "线上"
 * or "线下". initTitle reads the "selctitem" intent extra. Its presence decides the title and
 * whether submit() adds or edits. When the extra is present, initEvent fills the form from it, but
 * that only happens if seleteEntity was already set by initTitle. The type field holds the chosen
 * category. Taps on the two category views change it, and selectClass() redraws both views to
 * match it. A successful request posts an RxBus message tagged "PassengerSourceOptionActivity" and
 * closes the screen.
 */
package com.ralvotra.yzy.company.view.activity

import android.text.TextUtils
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.company.model.entity.PassengerOptionEntity
import com.ralvotra.yzy.api.ApiRequests2
import com.selrelor.lib.util.isDigits
import com.selrelor.lib.view.ext.getCompatColor
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.params.RequestParams
import kotlinx.android.synthetic.main.add_passenger_layout.*

/**
 * 新增选项
 */
class PassengerSourceAddActivity : QuickCustomBaseActivity() {

    // A null value means add mode. The as? cast leaves it null when the extra is missing or of
    // another type.
    private var seleteEntity: PassengerOptionEntity? = null

    override fun initEvent() {
        seleteEntity?.let { entity ->
            type = entity.type
            et_passenger_name.setText(entity.name)
            // The cursor is moved to the end only for names of at most 10 characters. A
            // 12-character name is still filled in, but its cursor is left where setText puts it.
            if (entity.name.isValid() && entity.name.length <= 10) {
                et_passenger_name.setSelection(entity.name.length)
            }
            selectClass()
        }
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        seleteEntity = intent.getSerializableExtra("selctitem") as? PassengerOptionEntity
        if (seleteEntity != null) {
            titleBar.setTitle("修改客源选项")
        } else {
            titleBar.setTitle("新增客源选项")
        }
        return false
    }

    override fun getContentView(): Int {
        return R.layout.add_passenger_layout
    }

    // The default category is "线上". In add mode selectClass() is not called at start, so the two
    // views look as the layout defines them until one is tapped.
    private var type: String = "线上"

    private fun selectClass() {
        // Any value other than the two known categories, such as a different type from an edited
        // entity, leaves both views drawn unselected.
        when (type) {
            "线上" -> {
                tv_passenger_top.setTextColor(getCompatColor(context, R.color.radio_button_select))
                tv_passenger_top.setBackgroundResource(R.drawable.svg_button_select)

                tv_passenger_bottom.setTextColor(
                    getCompatColor(
                        context,
                        R.color.radio_button_notselect
                    )
                )
                tv_passenger_bottom.setBackgroundResource(R.drawable.tips_not_select)
            }
            "线下" -> {
                tv_passenger_bottom.setTextColor(getCompatColor(context, R.color.radio_button_select))
                tv_passenger_bottom.setBackgroundResource(R.drawable.svg_button_select)

                tv_passenger_top.setTextColor(getCompatColor(context, R.color.radio_button_notselect))
                tv_passenger_top.setBackgroundResource(R.drawable.tips_not_select)
            }
            else -> {
                tv_passenger_bottom.setTextColor(getCompatColor(context, R.color.radio_button_notselect))
                tv_passenger_bottom.setBackgroundResource(R.drawable.tips_not_select)

                tv_passenger_top.setTextColor(getCompatColor(context, R.color.radio_button_notselect))
                tv_passenger_top.setBackgroundResource(R.drawable.tips_not_select)
            }
        }
    }

    fun onAddPassengerClick(view: View) {
        // Three view ids are handled. The two category views set type and redraw, and the save
        // button submits. Any other id is ignored.
        when (view.id) {
            R.id.tv_passenger_top -> {
                type = "线上"
                selectClass()
            }
            R.id.tv_passenger_bottom -> {
                type = "线下"
                selectClass()
            }
            R.id.sb_add_passenger -> {
                submit()
            }
        }
    }

    private fun submit() {
        val name = et_passenger_name.text.toString()
        // The checks run in order and stop at the first failure, each with its own toast: empty
        // name, then a name that isDigits() flags, then a type that fails isValid().
        if (TextUtils.isEmpty(name)) {
            showShortToast("请输入选项描述")
            return
        } else if (name.isDigits()) {
            showShortToast("来源不能是纯数字")
            return
        } else if (!type.isValid()) {
            showShortToast("请选择客源分类")
            return
        }
        showUncancelableLoadingDialog()
        // No selected entity means a new option, otherwise the selected one is edited
        val params: RequestParams = if (seleteEntity == null) {
            ApiRequests2.addKuyuan(name, type)
        } else {
            // The id falls back to 0 only in form, since this branch runs just when seleteEntity
            // is non-null. Note that editKuyuan takes type before name, while addKuyuan takes name
            // before type.
            ApiRequests2.editKuyuan(seleteEntity?.id ?: 0, type, name)
        }
        unobserveData(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                dismissLoadingDialog()
                // The same null check used to build the request picks the toast, so add and edit
                // report differently.
                if (seleteEntity == null) {
                    showShortToast("添加成功")
                } else showShortToast("修改成功")
                // The message is posted before finish(), so it goes out even though this screen
                // closes right after.
                RxBus.getInstance().post("PassengerSourceOptionActivity", "添加客源设置刷新数据")
                finish()
            }

            override fun onError(message: String?) {
                // On error the screen stays open with the form intact, so the user can correct the
                // input and submit again.
                dismissLoadingDialog()
                showShortToast(message)
            }
        })
    }

}
