/*
 * Renders a placeholder panel that switches between a loading spinner, an error panel and a typed
 * empty-data panel, all inflated from one layout into this FrameLayout. Each show method sets the
 * visibility of those child panels and of the view itself, so the last call decides what appears.
 * showEmptyForType records the page type that the empty-state button later reports through
 * placeBtnClickCallback; before it runs, the callback receives 0.
 */
package com.ralvotra.yzy.workbench.view.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ralvotra.yzy.R
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.selrelor.lib.util.network.NetworkUtils
import com.selrelor.mvp.widget.StateButton
import com.pnikosis.materialishprogress.ProgressWheel

class WorkBenchPlaceView : FrameLayout {
    companion object{
        //计划
        const val TYPE_PLAN=1

        //动态
        const val TYPE_DYNAMIC=2

        //日程
        const val TYPE_SCHEDULE=3
    }


    /**
     * 当前页面类型
     */
    private var type:Int=0

    /**
     * 空数据状态点击回调
     */
    var placeBtnClickCallback: OnBtnClickCallback<Int>? = null

    constructor(context: Context):super(context){
        initView()
    }

    constructor(context: Context,attributeSet: AttributeSet):super(context,attributeSet){
        initView()
    }

    private fun btnPlaceClick() {
        findViewById<StateButton>(R.id.btnPlace).setOnClickListener {
            // The listener is attached once and reads type at tap time, so later showEmptyForType
            // calls change the reported value without re-registering.
            if (placeBtnClickCallback != null) {
                placeBtnClickCallback?.onClick(type)
            }
        }
    }

    private fun initView(){
        // Inflating with this as root must come first, because btnPlaceClick looks up btnPlace
        // among the inflated children.
        View.inflate(context, R.layout.workbench_place_view,this)
        btnPlaceClick()
    }

    private fun showNoNetwork(){
        // Writes into the error panel's image and message, not the empty panel's ivPlaceLogo and
        // tvEmptyMsg, so it is only seen once vError is visible.
        val ivImage: ImageView = findViewById(R.id.ivImage)
        ivImage.setImageResource(R.drawable.wifi_empty)
        val tvMessage:TextView=findViewById(R.id.tvMessage)
        tvMessage.text = "网络不给力，请检查设备"
    }

    fun showEmptyForType(typeValue:Int){
        var imageID=0
        var text=""
        var buttonText=""
        type=typeValue

        // An unknown typeValue matches no branch: the logo stays as it was, the message and button
        // text become empty strings, and type still takes the unknown value.
        when(typeValue){
            TYPE_SCHEDULE->{
                imageID=R.drawable.rc_empty_view
                text="添加日程，轻松处理事务"
                buttonText="新建日程"
            }

            TYPE_PLAN->{
                imageID=R.drawable.jh_empty_view
                text="制定周计划,工作更高效"
                buttonText="新增计划"
            }

            TYPE_DYNAMIC->{
                imageID=R.drawable.dt_empty_view
                text="添加动态，跟进更加直观"
                buttonText="新建动态"
            }

        }

        if (imageID!=0){
            findViewById<ImageView>(R.id.ivPlaceLogo).setImageResource(imageID)
        }
        // tvEmptyMsg is shared with setNotice and showDynamicEmpty, so whichever runs last sets
        // the visible message.
        findViewById<TextView>(R.id.tvEmptyMsg).text = text
        findViewById<StateButton>(R.id.btnPlace).text = buttonText
    }

    /**
     * 隐藏
     */
    fun hide() {
        visibility = GONE
    }

    /**
     * 默认显示空的View
     */
    fun showEmptyView(){
        val vError: LinearLayout = findViewById(R.id.vError)
        vError.visibility = View.GONE
        visibility = View.VISIBLE
        val vProgress: ProgressWheel = findViewById(R.id.vProgressWheel)
        vProgress.visibility = View.GONE
        val vEmpty: LinearLayout = findViewById(R.id.planEmptyView)
        vEmpty.visibility = View.VISIBLE
    }

    fun setNotice(msg:String){
        val notice: TextView = findViewById(R.id.tvEmptyMsg)
        notice.text= msg
    }

    fun showDynamicEmpty(isUser:Boolean){
        if (isUser) {
            findViewById<StateButton>(R.id.btnPlace).visibility= View.VISIBLE
            findViewById<TextView>(R.id.tvEmptyMsg).text = "添加动态，跟进更加直观"
        }
        else {
            findViewById<StateButton>(R.id.btnPlace).visibility= View.GONE
            findViewById<TextView>(R.id.tvEmptyMsg).text = "暂无工作动态"
        }
        // Button visibility and message are set first, then showEmptyView reveals the empty panel.
        showEmptyView()
    }

    fun showPlaceBtn(isShow:Boolean){
        if (isShow){
            findViewById<StateButton>(R.id.btnPlace).visibility= View.VISIBLE
        }
        else{
            findViewById<StateButton>(R.id.btnPlace).visibility= View.GONE
        }
    }

    fun showLoading(){
        visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.vError).visibility= View.GONE
        val progress: ProgressWheel = findViewById(R.id.vProgressWheel)
        progress.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.planEmptyView).visibility= View.GONE
    }

    fun onError(msg: String){
        visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.vError).visibility= View.VISIBLE
        findViewById<ProgressWheel>(R.id.vProgressWheel).visibility = View.GONE
        findViewById<LinearLayout>(R.id.planEmptyView).visibility= View.GONE
        // Offline always shows the no-network panel; online, the tests run in order, so "404 Not
        // Found" matches "Not" before "404" and also shows no-network.
        if (NetworkUtils.isNetworkAvailable(context)){
            if (!TextUtils.isEmpty(msg)){
                if (msg.contains("网络")||msg.contains("Not")){
                    showNoNetwork()
                } else if (msg.contains("500")||msg.contains("404")){
                    showMessage(msg)
                } else if (msg.contains("不存在")){
                    // This branch and an empty message both hide the error panel just made visible
                    // and show the empty panel instead.
                    showEmptyView()
                }else{
                    showMessage(msg)
                }
            }else{
                showEmptyView()
            }

        }else{
            showNoNetwork()
        }
    }

    /**
     * 显示空数据错误提示
     */
    private fun showMessage(message: String) {
        val tvMessage: TextView = findViewById(R.id.tvMessage)
        tvMessage.text = message
        val ivImage: ImageView = findViewById(R.id.ivImage)
        ivImage.setImageResource(R.drawable.notlist_empty_view)
    }

}
