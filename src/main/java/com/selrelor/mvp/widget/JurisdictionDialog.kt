/*
 * Shows the given text in a dialog that touches outside it do not close. The confirm button
 * dismisses it, and the dismiss listener set in initView finishes the activity passed in, so
 * closing the dialog in any way also closes that activity.
 */
package com.selrelor.mvp.widget

import android.app.Activity
import android.widget.TextView
import com.selrelor.lib.base.BaseDialog
import com.selrelor.mvp.R

class JurisdictionDialog(private var activity: Activity, private var content: String?) : BaseDialog(activity) {


    override fun getLayoutID(): Int {
        return R.layout.jurisdiction_layout
    }

    override fun initView() {
        setCanceledOnTouchOutside(false)
        var tvContent = findViewById(R.id.tv_content) as TextView
        tvContent.text = content
        var sbConfirm = findViewById(R.id.sb_confirm) as StateButton
        sbConfirm.setOnClickListener {
            dismiss()
        }

        setOnDismissListener {
            activity.finish()
        }
    }

    override fun initEvent() {
    }


}
