/*
 * Shows a post-call dialog for one client. Tapping one of six preset buttons saves that button's
 * label as a quick follow-up note, and the intention link opens the full follow-up editor instead.
 * The client is parsed once in initEvent from the JSON string stored under "ClientValue" in
 * appHelper, and both actions read that parsed entity. A successful quick save posts an RxBus
 * event tagged "CustomerDetailActivity" and then closes the dialog.
 */
package com.ralvotra.yzy.customer.view.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.customer.addFollowupLog.AddFollowUpLogActivity
import com.ralvotra.yzy.customer.entity.ClientEntity
import com.ralvotra.yzy.receiver.callLog.CallLog as CallLogManager
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.widget.StateButton

class CallDialogActivity : QuickCustomBaseActivity(), View.OnClickListener {

    /**
     * Null until initEvent parses it, and it can stay null if the stored JSON yields nothing;
     * every use reads it through ?., so the id travels as null in the editor extra.
     */
    var clientEntity: ClientEntity? = null

    override fun initEvent() {
        CallLogManager.resetToast()

        val clientValue = appHelper.getString("ClientValue", "")
        clientEntity = JsonUtil.getInstance(null).fromJson(clientValue, ClientEntity::class.java)

        // The six preset buttons share this activity as listener. onClick tells them apart by view
        // id and sends the tapped button's own text, so changing a label in the layout changes the
        // saved note.
        findViewById<StateButton>(R.id.sb_position1).setOnClickListener(this)
        findViewById<StateButton>(R.id.sb_position2).setOnClickListener(this)
        findViewById<StateButton>(R.id.sb_position3).setOnClickListener(this)
        findViewById<StateButton>(R.id.sb_position4).setOnClickListener(this)
        findViewById<StateButton>(R.id.sb_position5).setOnClickListener(this)
        findViewById<StateButton>(R.id.sb_position6).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_intention_goto).setOnClickListener(this)
    }

    override fun getContentView(): Int = R.layout.call_dialog_layout

    /**
     * Takes a View so it has the signature Android requires for a layout onClick handler; it
     * closes the dialog without saving anything.
     */
    fun callClose(v: View) = finish()

    override fun initTitle(bar: TitleBar?): Boolean = true

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_intention_goto -> {
                // Passes the client both as its id and as the whole entity, and marks the editor
                // as adding a new entry with phone as the contact type. The dialog then finishes
                // so it does not remain under the editor.
                val intent = Intent(context, AddFollowUpLogActivity::class.java).let {
                    it.putExtra("client_id", clientEntity?.itemid)
                    it.putExtra("entity", clientEntity)
                    it.putExtra("title", "新增跟进日志")
                    it.putExtra("isAdd", true)
                    it.putExtra("linkuptype", "电话")
                    it
                }
                startActivity(intent)
                finish()
            }
            R.id.sb_position1 ->
                addFollowLog(findViewById<StateButton>(R.id.sb_position1).text.toString())
            R.id.sb_position2 ->
                addFollowLog(findViewById<StateButton>(R.id.sb_position2).text.toString())
            R.id.sb_position3 ->
                addFollowLog(findViewById<StateButton>(R.id.sb_position3).text.toString())
            R.id.sb_position4 ->
                addFollowLog(findViewById<StateButton>(R.id.sb_position4).text.toString())
            R.id.sb_position5 ->
                addFollowLog(findViewById<StateButton>(R.id.sb_position5).text.toString())
            R.id.sb_position6 ->
                addFollowLog(findViewById<StateButton>(R.id.sb_position6).text.toString())
        }
    }

    /**
     * 添加跟进日志
     */
    private fun addFollowLog(content: String) {
        // The loading dialog opens here rather than in onLoading, and both outcomes dismiss it. On
        // error the dialog stays open so another button can be tried. A null client is sent as id
        // 0.
        showLoadingDialog()

        observeData(ApiRequests2.saveClientFollowQuick(clientEntity?.itemid ?: 0, content),
                object : RequestCallback<String?> {
                    override fun onSuccess(data: String?) {
                        dismissLoadingDialog()
                        showShortToast("新增成功")
                        RxBus.getInstance().post("CustomerDetailActivity", "拨打电话刷新跟进日志")
                        finish()
                    }

                    override fun onError(msg: String?) {
                        dismissLoadingDialog()
                        showShortToast(msg)
                    }

                    override fun onLoading(msg: String?) {
                    }

                    override fun onComplete() {
                    }

                })
    }
}
