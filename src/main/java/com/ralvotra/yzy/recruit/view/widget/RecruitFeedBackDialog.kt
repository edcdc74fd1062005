/*
 * Shows a bottom popup holding a four-column grid of action buttons, where the set of buttons
 * comes from a rights-check request. setBtnData asks the server which buttons are enabled and
 * loads their names into the adapter. A tap closes the popup and looks the name up in btnsUrlmap.
 * If a URL is found it is requested, with progress reported through requestCallback and the tapped
 * name passed to viewClickCallback on success. btnsUrlmap and both callbacks are read at tap time,
 * so they should be set before the user taps.
 */
package com.ralvotra.yzy.recruit.view.widget

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.request.RequestFactory
import com.ralvotra.yzy.app.view.widget.pop.BaseBottomPopWindow
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.listener.OnViewClickListener
import com.ralvotra.yzy.listener.OnRequestCallback
import com.ralvotra.yzy.recruit.adapter.RecruitBtnAdapter
import com.selrelor.lib.f.text.isValid
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor
import org.json.JSONObject

class RecruitFeedBackDialog(context : Context) : BaseBottomPopWindow(context){

    private lateinit var btnAdapter : RecruitBtnAdapter
    private lateinit var rclBtnList : RecyclerView

    var viewClickCallback : OnViewClickListener<String>? = null
    /**
     * Maps a button name to the URL requested when that button is tapped; names with no valid
     * entry fall through to the 跟进反馈 check.
     */
    var btnsUrlmap: HashMap<String,String>? = null
    var requestCallback : OnRequestCallback<String>? = null


    /*======================================BTN点击==================================================*/

    private val itmeClickCallback = object : OnBtnClickCallback<String> {
        override fun onClick(item: String) {
            // Closes the popup before handling the tap, whether or not a request follows.
            dismiss()
            var url = btnsUrlmap?.get(item)
            if (url.isValid()){
                requesetRigth(url!!,item)
            }else if (item == "跟进反馈"){
                viewClickCallback?.onViewClick(item,View(context))
            }
        }
    }


    /**
     * Runs after itmeClickCallback is initialized, because that property is declared above this
     * block; initEvent hands it to the adapter.
     */
    init {
        initEvent()
    }

    override fun getLayoutId(): Int = R.layout.recruit_feedback_dialog


    override fun isCloseKeyboard(): Boolean = true

    private fun initEvent() {
        findViewById(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        val layoutManager = GridLayoutManager(context,4)
        rclBtnList = findViewById(R.id.rclBtnList) as RecyclerView
        rclBtnList.layoutManager = layoutManager
        btnAdapter = RecruitBtnAdapter()
        btnAdapter.onItemClickCallback = itmeClickCallback
        rclBtnList.adapter = btnAdapter

    }

    fun bindBtnRigth(brandid: String?, agentid: String?,hangye: String?){
        setBtnData(brandid,agentid,hangye)
    }

    fun setBtnData(brandid: String?, agentid: String?, hangye: String?){
        RequestExecutor().execute(RequestFactory.checkRightRequest(
            brandid,agentid,hangye
        ),object :RequestCallback<String> {
            override fun onSuccess(response: String) {
                try {
                    // If "data" is absent, data is null and the next line throws; the catch clears
                    // the buttons.
                    val data = JSONObject(response).optJSONObject("data")
                    val btnsName = ArrayList<String>()
                    // A missing flag defaults to true, which hides the button. For data
                    // {"repeatbtn_disable":false} only 重名单申报 is added, and names always appear in
                    // the order of these three checks.
                    if (!(data.optBoolean("repeatbtn_disable",true))){
                        btnsName.add("重名单申报")
                    }
                    if (!(data.optBoolean("successbtn_disable",true))){
                        btnsName.add("成功提报")
                    }
                    if (!(data.optBoolean("uselessbtn_disable",true))){
                        btnsName.add("异议名单申报")
                    }
                    btnAdapter.rightArray = btnsName.toTypedArray()
                    btnAdapter.notifyDataSetChanged()
                }catch (e : Exception){
                    e.printStackTrace()
                    // An empty array hides every button, so a bad response leaves no stale actions
                    // from an earlier call.
                    btnAdapter.rightArray = arrayOf<String>()
                    btnAdapter.notifyDataSetChanged()
                }
            }

            override fun onError(msg: String) {
                btnAdapter.rightArray = arrayOf<String>()
                btnAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Calls onStart before the request, then onSuccess or onError depending on which
     * RequestExecutor callback fires.
     */
    fun requesetRigth(url: String, btnName : String){
        requestCallback?.onStart()
        RequestExecutor().execute(RequestFactory.urlRequest(
           url
        ), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // The response body is not passed on: listeners get an empty string here and then
                // the tapped button name.
                requestCallback?.onSuccess("")
                viewClickCallback?.onViewClick(btnName,View(context))
            }

            override fun onError(msg: String) {
                requestCallback?.onError(msg)
            }
        })
    }

}
