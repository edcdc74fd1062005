/*
 * Drives the sign-in screen: it loads an existing sign record, gets the device location, validates
 * the form and saves a new or edited sign-in. initBundle reads the id from the intent, and id 0
 * means a new sign-in, which triggers the permission request and location lookup. Fields such as
 * lat, lon, type, client_id, imagelist and record are shared state that the location callback or
 * the view fills in. saveCompanyUserSign copies them into ToDaySignParams when it is called.
 * disAttachView releases the MapHelper and the animation.
 */
package com.ralvotra.yzy.workbench.presenter

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.amap.api.location.AMapLocation
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.map.MapHelper
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.params.ToDaySignParams
import com.ralvotra.yzy.workbench.model.entity.SignEntity
import com.ralvotra.yzy.workbench.view.activity.SignTodayActivity
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonDataString
import com.selrelor.lib.util.getJsonToString
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import com.selrelor.mvp.callback.RequestCallback
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

class SignTodayPresenter : JmEasyPresenter<SignTodayActivity>() {

    /**
     * Zero marks a new sign-in. Any other value is the record being edited, which selects the
     * toast text after saving and stops location from starting automatically.
     */
    var id = 0

    var client_id=0

    private var animation: Animation? = null

    /**
     * lat and lon stay 0.0 until a location fix succeeds, and they are sent as they are when
     * saving.
     */
    var lat = 0.0

    var lon = 0.0

    var imagelist: String? =null

    /**
     * The first label is the value checkData compares type against to decide whether a client is
     * required.
     */
    var selectTab = arrayOf("拜访签到", "外勤签到", "其他")

    var record = ""

    var type=""

    var helper: MapHelper? = null

    /**
     * Set to true when the location permissions are granted and back to false when they are
     * denied.
     */
    var isLocationPromiss = false

    fun getCompanyUserSignModel(){
        view.showLoadingDialog()
        val request=ApiRequests2.getCompanyUserSignModel(id)

        requestSecondary(request, object : RequestCallback<String> {
            override fun onSuccess(response: String) {

                val datastr = response.getJsonDataString()

                // If the model cannot be parsed, entity becomes null and is still passed to the
                // view. The FAQ string is read separately, so it does not depend on this parse.
                val entity = try {
                    val modelJson = datastr.getJsonToString("model")
                    GsonHolder.gsonFor("").fromJson(modelJson,SignEntity::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

                val faq=datastr.getJsonToString("companyusersignclientFAQ")

                // When the view is already detached, this returns early without touching the view
                // at all.
                if (view == null) return

                view.initDefult(entity,faq)

                view.dismissLoadingDialog()
            }

            override fun onError(msg: String) {
                // On failure the loading dialog is only dismissed and no message is shown.
                view?.dismissLoadingDialog()
            }

            override fun onLoading(msg: String) {}

            override fun onComplete() {}
        })
    }

    /**
     * 定位
     */
    fun initLocation() {
        if (view == null) return
        // The animation is loaded before the permission request so that loactionAnim has something
        // to start once location begins.
        animation = AnimationUtils.loadAnimation(view.context, R.anim.location_rotate)
        AndPermission.with(view.context)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE)
                .onGranted(object : Action {
                    override fun onAction(permissions: MutableList<String>?) {
                        helper = MapHelper()
                        isLocationPromiss = true
                        // The listener is attached before startLocation so that a location result
                        // always has a receiver.
                        helper?.setLocationListener(object : MapHelper.LocationListener {
                            override fun onLocationSuccess(location: AMapLocation, address: String, poiName: String) {
                                lat = location.latitude
                                lon = location.longitude
                                view.setAddress(address)
                                loactionAnim(false)
                            }

                            override fun onError(errorMsg: String) {
                                view.showShortToast(errorMsg)
                            }
                        })
                        if (helper?.isLocationEnabled() == true) {
                            // Only a new sign-in starts locating, and the spinning animation
                            // starts together with it.
                            if (id == 0) {
                                loactionAnim(true)
                                helper?.startLocation()
                            }
                        } else {
                            // When location services are off, a dialog is shown and no lookup
                            // starts.
                            view.showLocationInfoDialog()
                        }
                    }
                }
                ).onDenied(object : Action {
                    override fun onAction(permissions: MutableList<String>?) {
                        view.showLongToast("定位权限被禁用,定位失败,请手动授权")
                        isLocationPromiss = false
                    }
                }).start()
    }

    fun loactionAnim(start: Boolean) {
        // Does nothing before initLocation has loaded the animation.
        animation?.let {
            if (start) {
                view?.startAnim(it)
            } else {
                it.cancel()
            }
        }
    }

    fun saveCompanyUserSign(address: String, followContent: String, recordsTimes: String?){
        view.showLoadingDialog()
        // Takes the field values as they are at call time. For example, with id 0 the success
        // toast is the new sign-in message, and with any other id it is the edit message.
        val params=ToDaySignParams(id,address,type,client_id,followContent,imagelist,record,lat,lon,recordsTimes)
        val req=ApiRequests2.saveCompanyUserSign(params)
        requestSecondary(req,object :RequestCallback<String>{
            override fun onSuccess(response: String) {
                if(view==null) return
                if(params.id==0){
                    view.showShortToast("签到成功")
                }else{
                    view.showShortToast("修改成功")
                }
                view.dismissLoadingDialog()
                // Posts a refresh event tagged for the workbench. isExit is set before finish().
                RxBus.getInstance().post("WorkBenchFragment","动态刷新")
                view.isExit = true
                view.finish()
            }

            override fun onError(msg: String) {
                view?.dismissLoadingDialog()
            }

            override fun onLoading(msg: String) {}

            override fun onComplete() {}
        })

    }

    /**
     * Runs the checks in order, and the first one that fails shows its toast and returns false.
     * For example, type "拜访签到" with client_id 5 and a blank clientName passes the first three
     * checks and fails the last.
     */
    fun checkData(address: String,clientName:String):Boolean{
        if(TextUtils.isEmpty(type)){
            view.showShortToast("请选择签到类型")
            return false
        }
        if(TextUtils.isEmpty(address)){
            view.showShortToast("定位失败,请重试")
            return false
        }
        // The address text still holds the locating placeholder while a lookup is in progress.
        if(address.contains("正在定位")){
            view.showShortToast("正在定位中,请稍后再试~")
            return false
        }
        if("拜访签到" == type&&(client_id==0||!clientName.isValid())){
            view.showShortToast("请选择一个拜访客户")
            return false
        }
        return true
    }

    override fun initBundle(intent: Intent) {
        // A missing extra defaults to 0, which is treated as a new sign-in.
        id=intent.getIntExtra("id",0)
        // no id means a new sign-in, which needs the current location
        val isAdd=id==0
        view?.let {
            it.initDefuliUi(isAdd)
            if(isAdd){
                initLocation()
            }
        }
    }

    override fun disAttachView() {
        super.disAttachView()
        // Releases the location helper and stops any running animation after the view is detached.
        helper?.destroy()
        animation?.cancel()
    }
}
