/*
 * Wraps an inflated layout holding the field etDisscus and the button sbDisscus, and reports each
 * send through onDisCallback with the current huifuid. Callers set the hint and huifuid with
 * setHintType, then read the text with getContent and reset it with clearInput. The callback
 * receives only huifuid, so the text must be read separately.
 */
package com.ralvotra.yzy.workreport.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import com.ralvotra.yzy.R
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.selrelor.lib.date2.ClickThrottle
import com.selrelor.lib.f.text.isValid
import kotlinx.android.synthetic.main.fol_discuss_edit_view.view.*

class WorkReportDisscusEditView(context: Context, attributeSet: AttributeSet):RelativeLayout(context, attributeSet) {

    // For any type other than the two constants, editHint keeps its previous value, which is
    // applied again as the hint.
    var editHint = ""
    var huifuid = ""
    var onDisCallback: OnBtnClickCallback<String>? = null

    // Inflation must run before initView, because the synthetic view references resolve only once
    // the layout is attached.
    init {
        View.inflate(context, R.layout.fol_discuss_edit_view, this)
        initView()
    }

    // Hint types accepted by setHintType
    companion object{
        const val TYPE_COMMENT = 1
        const val TYPE_REPLY = 2
    }

    fun setHintType(type: Int, fromName: String?, huifuid:String?){

        if (type == TYPE_COMMENT){
            editHint = "\u8bf7\u8f93\u5165\u8bc4\u8bba\u5185\u5bb9"
        } else if (type == TYPE_REPLY){
            editHint = "\u56de\u590d$fromName"
        }
        etDisscus.hint = editHint
        // An empty or null id clears huifuid, so a later send carries no reply target.
        if (huifuid.isValid()){
            this.huifuid = huifuid!!
        } else {
            this.huifuid = ""
        }

    }

    fun clearInput(){
        etDisscus.setText("")
    }

    fun initView(){

        sbDisscus.setOnClickListener {
            // Rapid repeat taps are dropped here, but the Enter-key path below has no throttle.
            if (!ClickThrottle.isRapidClick()){
                onDisCallback?.onClick(huifuid)
            }
        }

        etDisscus.setOnKeyListener { v, keyCode, event ->

            if (keyCode == KeyEvent.KEYCODE_ENTER){
                // Only key-down fires, so one Enter press sends once. Returning true consumes it,
                // and other events return false.
                if (event.action == KeyEvent.ACTION_DOWN){
                    onDisCallback?.onClick(huifuid)
                    return@setOnKeyListener true
                }
            }
            false
        }

    }

    fun startInput(){
        etDisscus.isSelected = true
        etDisscus.isFocusable = true
        etDisscus.isFocusableInTouchMode = true
        etDisscus.requestFocus()
    }


    fun getContent():String{
        // Trimming makes input of only spaces yield an empty string.
        return etDisscus.text.toString().trim()
    }

    fun getInput(): EditText {
        return etDisscus
    }



}
